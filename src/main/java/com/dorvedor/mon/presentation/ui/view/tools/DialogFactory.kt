/*
 * Builds ConfirmDialog fragments by collecting display options as keyed entries in a Bundle and
 * listeners in fields, then handing both to a new ConfirmDialog in build(). Each factory function
 * is a preset chain of the builder. It picks the theme, message or title, buttons, image and
 * listeners for one kind of dialog: confirmation, OK, error, toast, item picker or digit picker.
 * Message and button resource ids are resolved to text when set, so those entries carry strings,
 * while theme and image entries stay as ints. Listeners go to the fragment through its setters,
 * not through the arguments.
 */
package com.dorvedor.mon.presentation.ui.view.tools

import android.content.Context
import android.os.Bundle
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog.AlertDialogClickListener
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog.OnDialogItemSelectedListener
import com.dorvedor.myair.canada.R

object DialogFactory {
    /**
     * Fluent builder. Every setter stores one value and returns this same instance so calls chain.
     * Calling a setter again replaces its earlier Bundle entry or listener.
     */
    class DialogBuilder {
        private var itemListener: OnDialogItemSelectedListener? = null
        private var negativeListener: AlertDialogClickListener? = null
        private var positiveListener: AlertDialogClickListener? = null
        private var args: Bundle = Bundle()
        /**
         * Application instance taken when the builder is created. It is used only by the
         * resource-id setters to turn string ids into text at the moment they are called.
         */
        private val context: Context = RMONApplication.getInstance()

        fun setSelectedItem(selectedItem: Int): DialogBuilder {
            args.putInt("com.dorvedor.mon.ui.fragment.dialog.item_selected", selectedItem)
            return this
        }

        fun setNegativeListener(button: AlertDialogClickListener?): DialogBuilder {
            negativeListener = button
            return this
        }

        fun setPositiveListener(button: AlertDialogClickListener?): DialogBuilder {
            positiveListener = button
            return this
        }

        /**
         * Stores resolved text under the same key as setMessage, so whichever of the two runs last
         * decides the message.
         */
        fun setMessageRes(id: Int): DialogBuilder {
            return setMessage(context.getString(id))
        }

        /**
         * A null message is stored as a null entry under the key.
         */
        fun setMessage(message: CharSequence?): DialogBuilder {
            args.putCharSequence("com.dorvedor.mon.ui.fragment.dialog.msg2", message)
            return this
        }

        fun setToast(toast: Boolean): DialogBuilder {
            args.putBoolean("com.dorvedor.mon.ui.fragment.dialog.toast_type", toast)
            return this
        }

        /**
         * Stores the resolved label, not the id. The click listener is set separately through
         * setPositiveListener, so a label can exist without a listener and the reverse.
         */
        fun setPositiveButton(id: Int): DialogBuilder {
            args.putString("com.dorvedor.mon.ui.fragment.dialog.button_positive", context.getString(id))
            return this
        }

        fun setNegativeButton(id: Int): DialogBuilder {
            args.putString("com.dorvedor.mon.ui.fragment.dialog.button_negative", context.getString(id))
            return this
        }

        /**
         * createConfirmationWithoutImage and createConfirmationWithMessage pass 0 here. In
         * Android, 0 is the null resource id.
         */
        fun setImage(id: Int): DialogBuilder {
            args.putInt("com.dorvedor.mon.ui.fragment.dialog.image", id)
            return this
        }

        fun setDigitPickerValues(digitPickerValues: DigitPickerValues?): DialogBuilder {
            args.putSerializable("com.dorvedor.mon.ui.fragment.dialog.picker_values", digitPickerValues)
            return this
        }

        fun setItems(items: Array<String>): DialogBuilder {
            args.putStringArray("com.dorvedor.mon.ui.fragment.dialog.items", items)
            return this
        }

        fun setItemListener(listener: OnDialogItemSelectedListener?): DialogBuilder {
            itemListener = listener
            return this
        }

        fun setTheme(id: Int): DialogBuilder {
            args.putInt("com.dorvedor.mon.ui.fragment.dialog.theme", id)
            return this
        }

        /**
         * The title goes in through putSerializable rather than putString. A String is
         * Serializable, and a null title is stored as a null entry.
         */
        fun setTitle(title: String?): DialogBuilder {
            args.putSerializable("com.dorvedor.mon.ui.fragment.dialog.title", title)
            return this
        }

        fun setProgressBar(useProgressBar: Boolean): DialogBuilder {
            args.putBoolean("com.dorvedor.mon.ui.fragment.dialog.progress_bar", useProgressBar)
            return this
        }

        /**
         * Creates a fresh ConfirmDialog on each call. It attaches the collected Bundle as the
         * fragment arguments, then passes the three listeners, any of which may be null.
         */
        fun build(): ConfirmDialog {
            val fragment = ConfirmDialog()
            fragment.arguments = args
            fragment.setItemListenerClick(itemListener)
            fragment.setOnPositive(positiveListener)
            fragment.setOnNegative(negativeListener)
            return fragment
        }
    }

    /**
     * Single-button dialog: the message and the positive label come from string resources and the
     * image from a drawable id. The listener serves that one button, and no negative button is
     * set.
     */
    fun createConfirmationWithImage(
            imageResource: Int,
            resMessage: Int,
            resStringButton1: Int,
            onClickDialogButton1: AlertDialogClickListener?
    ): ConfirmDialog {
        return DialogBuilder()
                .setTheme(R.style.ConfirmationDialogStyle)
                .setImage(imageResource)
                .setMessageRes(resMessage)
                .setPositiveButton(resStringButton1)
                .setPositiveListener(onClickDialogButton1)
                .build()
    }

    fun createConfirmationWithoutImage(
            resMessage: Int,
            resStringButton1: Int,
            onClickDialogButton1: AlertDialogClickListener?
    ): ConfirmDialog {
        // Same settings as the image variant except that the image entry holds 0.
        return createConfirmationWithImage(0, resMessage, resStringButton1, onClickDialogButton1)
    }

    /**
     * Two-button confirmation: button 1 becomes the positive button and button 2 the negative one.
     * No image entry is written at all, unlike the 0 stored by createConfirmationWithoutImage.
     */
    @JvmStatic
    fun createConfirmationDialog(
            resMessage: Int,
            resStringButton1: Int,
            onClickDialogButton1: AlertDialogClickListener?,
            resStringButton2: Int,
            onClickDialogButton2: AlertDialogClickListener?
    ): ConfirmDialog {
        return DialogBuilder()
                .setTheme(R.style.ConfirmationDialogStyle)
                .setMessageRes(resMessage)
                .setPositiveButton(resStringButton1)
                .setPositiveListener(onClickDialogButton1)
                .setNegativeButton(resStringButton2)
                .setNegativeListener(onClickDialogButton2)
                .build()
    }

    /**
     * Same chain as createConfirmationDialog plus a title, which may be null.
     */
    @JvmStatic
    fun createTitledConfirmationDialog(
            title: String?,
            resMessage: Int,
            resStringButton1: Int,
            onClickDialogButton1: AlertDialogClickListener?,
            resStringButton2: Int,
            onClickDialogButton2: AlertDialogClickListener?
    ): ConfirmDialog {
        return DialogBuilder()
                .setTheme(R.style.ConfirmationDialogStyle)
                .setTitle(title)
                .setMessageRes(resMessage)
                .setPositiveButton(resStringButton1)
                .setPositiveListener(onClickDialogButton1)
                .setNegativeButton(resStringButton2)
                .setNegativeListener(onClickDialogButton2)
                .build()
    }

    /**
     * Like createConfirmationWithoutImage, but the message is ready text rather than a resource
     * id.
     */
    fun createConfirmationWithMessage(
            message: String?,
            resStringButton1: Int,
            onClickDialogButton1: AlertDialogClickListener?
    ): ConfirmDialog {
        return DialogBuilder()
                .setTheme(R.style.ConfirmationDialogStyle)
                .setImage(0)
                .setMessage(message)
                .setPositiveButton(resStringButton1)
                .setPositiveListener(onClickDialogButton1)
                .build()
    }

    /**
     * The caller chooses the theme. The only button is the positive one, always labelled from
     * R.string.ok.
     */
    @JvmStatic
    fun createOkDialog(style: Int, message: String?, onClickDialogButton1: AlertDialogClickListener?): ConfirmDialog {
        return DialogBuilder()
                .setTheme(style)
                .setMessage(message)
                .setPositiveButton(R.string.ok)
                .setPositiveListener(onClickDialogButton1)
                .build()
    }

    /**
     * The listener defaults to null, so Kotlin callers may omit it.
     */
    fun createOkImageDialog(style: Int, imageResource: Int, message: String?, onClickDialogButton1: AlertDialogClickListener? = null): ConfirmDialog {
        return DialogBuilder()
                .setTheme(style)
                .setImage(imageResource)
                .setMessage(message)
                .setPositiveButton(R.string.ok)
                .setPositiveListener(onClickDialogButton1)
                .build()
    }

    @JvmStatic
    fun createErrorDialog(message: String): ConfirmDialog {
        // The message is written to the file log under the Dialog type before the dialog is built.
        // The cloud error variants below do not log.
        AppFileLog.log(AppFileLog.LogType.Dialog, message)
        return createOkDialog(R.style.LightDialogErrorStyle, message, null as AlertDialogClickListener?)
    }

    @JvmStatic
    fun createCloudErrorDialogWithListener(message: String?, listener: AlertDialogClickListener?): ConfirmDialog {
        // Same error style as createErrorDialog plus a fixed cloud error drawable. Unlike
        // createErrorDialog it accepts a null message and does not log.
        return createOkImageDialog(R.style.LightDialogErrorStyle, R.drawable.alert_cloud_error, message, listener)
    }

    @JvmStatic
    fun createCloudErrorDialog(message: String?): ConfirmDialog {
        return createOkImageDialog(R.style.LightDialogErrorStyle, R.drawable.alert_cloud_error, message, null as AlertDialogClickListener?)
    }

    /**
     * Sets the progress-bar flag and no buttons or listeners. The toast flag is not set here.
     */
    fun createToastDialog(resMessage: Int): ConfirmDialog {
        return DialogBuilder()
                .setTheme(R.style.ToastDialog)
                .setProgressBar(true)
                .setMessageRes(resMessage)
                .build()
    }

    /**
     * Sets the toast flag and an image instead of the progress-bar flag. Like createToastDialog,
     * it sets no buttons.
     */
    fun createToastDialogWithImage(resMessage: Int, drawable: Int): ConfirmDialog {
        return DialogBuilder()
                .setTheme(R.style.ToastDialog)
                .setImage(drawable)
                .setMessageRes(resMessage)
                .setToast(true)
                .build()
    }

    @JvmStatic
    fun createItemPickerDialog(style: Int, title: String?, selectedItem: Int, items: Array<String>, onItemSelectedListener: OnDialogItemSelectedListener?): ConfirmDialog {
        // selectedItem is stored as given, with no check against items.size. Selection goes to the
        // item listener, while the OK and Cancel buttons get no click listeners here.
        return DialogBuilder()
                .setTheme(style)
                .setTitle(title)
                .setSelectedItem(selectedItem)
                .setItems(items)
                .setItemListener(onItemSelectedListener)
                .setPositiveButton(R.string.ok)
                .setNegativeButton(R.string.cancel)
                .build()
    }

    fun createDigitPickerDialog(style: Int, title: String?, digitPickerValues: DigitPickerValues?, onItemSelectedListener: OnDialogItemSelectedListener?): ConfirmDialog {
        // The values object may be null, in which case a null entry is stored under the picker
        // key.
        return DialogBuilder()
                .setTheme(style)
                .setTitle(title)
                .setDigitPickerValues(digitPickerValues)
                .setItemListener(onItemSelectedListener)
                .setPositiveButton(R.string.ok)
                .setNegativeButton(R.string.cancel)
                .build()
    }
}
