/*
 * Builds and fills a custom alert dialog layout, taking colours, text sizes and button backgrounds
 * from attributes of the given theme resource. A Builder gathers the title, messages, icon,
 * buttons, list items or digit picker, and apply copies them into the controller. show then sets
 * the layout on the AppCompatDialog, and setupContent wires the title, messages, list or custom
 * view, and buttons into the inflated views. Button clicks become Messages that ButtonHandler
 * delivers, each followed by a dismiss message. Setters called before show only store values;
 * called after show, they also update any views already found.
 */
package com.dorvedor.mon.presentation.ui.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.SimpleCursorAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.R.styleable
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.core.graphics.drawable.DrawableCompat

import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.tools.DigitPickerValues
import com.dorvedor.mon.presentation.ui.view.widget.DigitPickerController
import com.dorvedor.myair.canada.R

import java.lang.ref.WeakReference

/**
 * Every colour, size or flag is read from the themeResId style when it is needed. Every view
 * lookup goes through window, so when it is null all lookups yield null and setup leaves the views
 * untouched.
 */
class AlertController(private val context: Context, private val themeResId: Int, private val dialog: AppCompatDialog, private val window: Window?) {
    /**
     * Set by Builder.createListView and attached to mListView at the end of setupContent.
     */
    private var adapter: ListAdapter? = null
    /**
     * Row to check and scroll to once the list is shown; -1, the Builder's default, means no row
     * is checked.
     */
    private var checkedItem = -1
    private val defaultItemLayout: Int
    private val digitPickerLayout = R.layout.item_digit_picker
    /**
     * Built with the controller, so the no-argument Handler binds to the looper of the
     * constructing thread; button and dismiss messages are delivered there.
     */
    private val handler: ButtonHandler = ButtonHandler(dialog)
    private val layoutResId = R.layout.common_dialog_monaco
    private val listLayout: Int
    /**
     * One listener is shared by all three buttons; onButtonClick tells them apart by comparing the
     * clicked view with the stored button references.
     */
    private val mButtonClickListener = View.OnClickListener { view -> onButtonClick(this@AlertController, view) }
    private var mButtonNegative: Button? = null
    /**
     * The stored messages act as templates: each click sends a copy, so the same button can fire
     * more than once.
     */
    private var mButtonNegativeMessage: Message? = null
    private var mButtonNegativeText: CharSequence? = null
    private var mButtonNeutral: Button? = null
    private var mButtonNeutralMessage: Message? = null
    private var mButtonNeutralText: CharSequence? = null
    private var mButtonPositive: Button? = null
    private var mButtonPositiveMessage: Message? = null
    private var mButtonPositiveText: CharSequence? = null
    private var mCustomView: LinearLayout? = null
    private var mIcon: ImageView? = null
    /**
     * 0 means no icon; setupMessages then hides the icon view and removes it.
     */
    private var mIconId = 0
    private var mIndeterminate = false
    private var mListView: ListView? = null
    private var mMessage: CharSequence? = null
    private var mMessage2: TextView? = null
    /**
     * 0 means no gravity was requested, and the secondary message keeps the gravity from its
     * layout.
     */
    private var mMessageGravity = 0
    private var mMessageView: TextView? = null
    private var mProgress: ProgressBar? = null
    private var mScrollView: ScrollView? = null
    private var mSecondaryMessage: CharSequence? = null
    private var mTitle: CharSequence? = null
    private var mTitleView: TextView? = null
    private var multiChoiceItemLayout: Int
    private val singleChoiceItemLayout = R.layout.item_dialog_single_choice


    init {
        // Reads the list layouts from the theme's alertDialogStyle; any attribute the style lacks
        // resolves to 0.
        val attrs = context.obtainStyledAttributes(null, styleable.AlertDialog, R.attr.alertDialogStyle, 0)
        this.listLayout = attrs.getResourceId(styleable.AlertDialog_listLayout, 0)
        this.multiChoiceItemLayout = attrs.getResourceId(styleable.AlertDialog_multiChoiceItemLayout, 0)
        this.defaultItemLayout = attrs.getResourceId(styleable.AlertDialog_listItemLayout, 0)
        this.multiChoiceItemLayout = attrs.getResourceId(styleable.AlertDialog_multiChoiceItemLayout, 0)
        attrs.recycle()
    }

    /**
     * Binds the button1 view in the inflated button layout to the shared click listener, the
     * stored text and the theme colour. The theme's background drawable is applied only when one
     * is set. Returns bit 1 of the mask summed in setupButtons; negative is 2 and neutral is 4.
     */
    private fun setupPositiveButton(parentButtonsView: View, buttonTextColor: Int, buttonResource: Int): Int {
        this.mButtonPositive = parentButtonsView.findViewById<View>(R.id.button1) as Button?
        this.mButtonPositive?.setOnClickListener(this.mButtonClickListener)
        this.mButtonPositive?.setText(this.mButtonPositiveText)
        this.mButtonPositive?.setTextColor(buttonTextColor)

        if (buttonResource != 0) {
            mButtonPositive?.setBackgroundResource(buttonResource)
        }

        return 1
    }

    /**
     * Shows the title only when it is non-null and non-empty. In that case the text, panel tint
     * and divider are coloured from the theme, falling back to black text and a white background
     * and divider. Otherwise the whole top panel is hidden. The result tells setupContent and
     * setupMessages whether a title is present, which decides the spacers and the separator.
     */
    private fun setupTitle(topPanel: ViewGroup?): Boolean {
        var hasTextTitle = false

        if (!TextUtils.isEmpty(this.mTitle)) {
            hasTextTitle = true
        }

        if (hasTextTitle) {
            this.mTitleView = window?.findViewById<View>(R.id.dialogTitle) as TextView?
            this.mTitleView?.text = mTitle

            val colors = context.theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogTitleTextColor))
            val textColor = colors.getColor(0, Color.BLACK)

            val backgroundColor = context.theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogTitleBackground))
            val background = backgroundColor.getColor(0, Color.WHITE)

            val dividerColor = context.theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogTitleDividerColor))
            val divider = dividerColor.getColor(0, Color.WHITE)

            // MULTIPLY blends the tint with the panel's existing background drawable rather than
            // replacing it.
            topPanel?.background?.setTint(background)
            topPanel?.background?.setTintMode(PorterDuff.Mode.MULTIPLY)
            topPanel?.findViewById<View>(R.id.dialogTitleDivider)?.setBackgroundColor(divider)


            if (this.mTitleView != null) {
                mTitleView?.setTextColor(textColor)
            }
        } else if (topPanel != null) {
            topPanel.visibility = View.GONE
        }

        return hasTextTitle
    }

    /**
     * The title is set up first because its result feeds setupMessages. The list adapter is
     * attached last, after setupMessages has put mListView into the view tree.
     */
    private fun setupContent() {
        val theme = context.theme

        val contentPanel = window?.findViewById<ViewGroup>(R.id.contentPanel)


        val hasTitle = setupTitle(window?.findViewById(R.id.topPanel))

        val contentColor = theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogContentColor))
        val contentBackground = contentColor.getColor(0, Color.TRANSPARENT)
        // The same colour is passed to setupMessages so the list, custom view or separator matches
        // the content panel.
        contentPanel?.setBackgroundColor(contentBackground)

        setupMessages(hasTitle, contentBackground)


        //Dialog background color
        val dialogBackgroundColor = theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogBackgroundColor))
        val background = dialogBackgroundColor.getColor(0, Color.TRANSPARENT)
        window?.findViewById<View>(R.id.dialogBackground)?.setBackgroundColor(background)

        // Install custom buttons, if necessary.
        val buttonPanel = window?.findViewById<ViewGroup>(R.id.buttonPanel)

        val hasButtons = setupButtons(buttonPanel)

        // With no buttons, the panel is removed from the layout and a spacer view is shown in its
        // place.
        if (!hasButtons) {
            buttonPanel?.visibility = View.GONE
            window?.findViewById<View>(R.id.textSpacerNoButtons)?.visibility = View.VISIBLE
        }

        // Handle the ListView
        if (this.mListView != null && this.adapter != null) {
            // Both the list and its adapter must exist; they are set together by
            // Builder.createListView, so a controller without a list skips this block.
            this.mListView!!.adapter = this.adapter
            if (this.checkedItem > -1) {
                // setSelection also scrolls the checked row into view.
                this.mListView!!.setItemChecked(this.checkedItem, true)
                this.mListView!!.setSelection(this.checkedItem)
            }
        }
    }

    fun show() {
        // FEATURE_NO_TITLE must be requested before setContentView, which is why these steps run
        // in this order. show must follow Builder.apply or the setters, since setupContent reads
        // the stored fields only once.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutResId)
        setupContent()
    }

    /**
     * Forwards a key down event to the underlying scrolling text box.

     * Key down should be handled separately and forwarded as follows:
     * <pre class="prettyprint">@Override
     * public boolean onKeyDown(int keyCode, KeyEvent event) {
     * if (controller.onKeyDown(keyCode, event)) {
     * return true;
     * }
     * return super.onKeyDown(keyCode, event);
    }</pre> *
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returns false before show, or when the layout has no scroll view, so the caller falls
        // back to its default key handling.
        return mScrollView != null && mScrollView!!.executeKeyEvent(event)
    }

    /**
     * Sets key up event to be forwarded to the underlying scrolling text box.
     * See [.onKeyDown].
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Follows the same rule as onKeyDown.
        return mScrollView != null && mScrollView!!.executeKeyEvent(event)
    }

    /**
     * Sets a click listener or a message to be sent when the button is clicked.
     * You only need to pass one of {@code listener} or {@code msg}.

     * @param whichButton Which button, can be one of
     * *                    {@link DialogInterface#BUTTON_POSITIVE},
     * *                    {@link DialogInterface#BUTTON_NEGATIVE}, or
     * *                    {@link DialogInterface#BUTTON_NEUTRAL}
     * *
     * @param text        The text to display in the button.
     * *
     * @param listener    The {@link DialogInterface.OnClickListener} to use.
     * *
     * @param msg         The {@link Message} to be sent when clicked.
     */
    fun setButton(whichButton: Int, text: CharSequence?, listener: DialogInterface.OnClickListener?, msg: Message?) {

        // A message passed in by the caller wins. Only when none is given is the listener wrapped
        // into a handler message, with what set to the button constant and obj set to the
        // listener; ButtonHandler.handleMessage unpacks both later.
        var msg = msg

        if (msg == null && listener != null) {
            msg = this.handler.obtainMessage(whichButton, listener)
        }

        // Example: BUTTON_NEGATIVE with the text "Cancel" stores both values in the negative slot.
        // Any value other than the three DialogInterface constants throws
        // IllegalArgumentException.
        when (whichButton) {

            DialogInterface.BUTTON_POSITIVE -> {
                mButtonPositiveText = text
                mButtonPositiveMessage = msg
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                mButtonNegativeText = text
                mButtonNegativeMessage = msg
            }

            DialogInterface.BUTTON_NEUTRAL -> {
                mButtonNeutralText = text
                mButtonNeutralMessage = msg
            }

            else -> throw IllegalArgumentException("Button does not exist")
        }
    }

    /**
     * ID of a drawable to use for the icon.
     * @param resId the resource identifier of the drawable to use as the icon, or 0
     * *              if no icon is to be used.
     */
    fun setIcon(resId: Int) {
        mIconId = resId
        // Before show, mIcon is null, so only the id is stored and setupMessages applies it.
        if (mIcon != null) {
            mIcon!!.setImageResource(mIconId)
        }
    }

    /**
     * Text for the dialog.
     * @param message String for the message to show
     */
    fun setMessage(message: CharSequence?) {
        mMessage = message
        // mMessageView is found during setup. If the message was null at that time, the view has
        // already been hidden and removed from the scroll view, so setting text afterwards does
        // not make it visible.
        if (this.mMessageView != null) {
            this.mMessageView!!.text = message
        }
    }

    fun setSecondaryMessage(message: CharSequence?) {
        mSecondaryMessage = message
        // Follows the same rule as setMessage: a secondary message that was null during setup has
        // already had its view hidden and removed.
        if (mMessage2 != null) {
            mMessage2!!.text = message
        }
    }

    fun setMessageGravity(gravity: Int) {
        mMessageGravity = gravity
        // Only the secondary message view takes this gravity; the primary message keeps its layout
        // gravity.
        if (mMessage2 != null) {
            mMessage2!!.gravity = gravity
        }
    }

    /**
     * Sets the title to be shown in the dialog's content view.

     * @param title the text to use as the title
     */
    fun setTitle(title: CharSequence?) {
        mTitle = title
        // mTitleView is looked up only when setup saw a non-empty title, so a title set after show
        // on a dialog that had none is only stored.
        if (mTitleView != null) {
            mTitleView!!.text = title
        }
    }

    fun setIndeterminate (indeterminate : Boolean){
        // No view is touched here; setupMessages reads the value, so it takes effect only when set
        // before show.
        this.mIndeterminate = indeterminate
    }

    private fun setupButtons(buttonPanel: ViewGroup?): Boolean {
        // Counts the buttons with non-empty text, inflates a one-, two- or three-button layout
        // into the panel, and wires the needed buttons while hiding unused slots. The theme
        // attributes are read even when the count turns out to be zero. Returns whether any button
        // was wired, judged from the bit mask summed from the setup helpers.
        var numButtons = 0


        // A button that has a listener but empty text is not counted and never shown.
        if (!TextUtils.isEmpty(mButtonPositiveText)) {
            numButtons++
        }

        if (!TextUtils.isEmpty(mButtonNegativeText)) {
            numButtons++
        }

        if (!TextUtils.isEmpty(mButtonNeutralText)) {
            numButtons++
        }
        val theme = context.theme
        //Detect button text color
        val buttonTextColor = theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogButtonTextColor)).getColor(0, Color.WHITE)


        //Detect button background color
        val buttonContentColor = theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogButtonContentColor)).getColor(0, Color.BLUE)


        //Detect divider color
        val buttonDividerColor = theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogButtonDividerColor)).getColor(0, Color.BLUE)

        //Detect button resource
        val buttonResource = theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogButtonResource)).getResourceId(0, 0)

        //Enable space fitting for two buttons
        val fitSpace = theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogButtonFitSpace)).getBoolean(0, false)

        // With zero buttons nothing is inflated, and setupContent hides the panel.
        if (numButtons == 0) {
            return false
        }

        var whichButtons = 0


        // Example: positive "OK" and negative "Cancel" give numButtons 2. Without fitSpace, the
        // three-button layout is used with button3 hidden, and whichButtons becomes 1 + 2 = 3.
        when (numButtons) {

            1 -> {

                // With a single button, the positive slot is used when it has text; otherwise the
                // three-button layout shows only the negative or neutral button. With two
                // buttons, positive and negative are wired.
                if (!TextUtils.isEmpty(mButtonPositiveText)) {
                    val rootView = View.inflate(context, R.layout.item_dialog_monaco_single_button, buttonPanel)
                    whichButtons += setupPositiveButton(rootView, buttonTextColor, buttonResource)
                } else {
                    // The three-button layout is reused for a lone negative or neutral button,
                    // with button1 and the other unused slot set to GONE.
                    val rootView = View.inflate(context, R.layout.item_dialog_monaco_three_buttons, buttonPanel)
                    rootView.findViewById<View>(R.id.button1)?.visibility = View.GONE
                    if (!TextUtils.isEmpty(mButtonNegativeText)) {
                        whichButtons += setupNegativeButton(rootView, buttonTextColor, buttonResource)
                        rootView.findViewById<View>(R.id.button3)?.visibility = View.GONE
                    } else {
                        whichButtons += setupNeutralButton(rootView, buttonTextColor, buttonResource)
                        rootView.findViewById<View>(R.id.button2)?.visibility = View.GONE
                    }
                }


            }

            2 -> {
                var rootView: View? = null

                if (fitSpace) {
                    rootView = View.inflate(context, R.layout.item_dialog_monaco_two_buttons, buttonPanel)
                } else {
                    rootView = View.inflate(context, R.layout.item_dialog_monaco_three_buttons, buttonPanel)
                    rootView!!.findViewById<View>(R.id.button3)!!.visibility = View.GONE
                }

                whichButtons += setupPositiveButton(rootView, buttonTextColor, buttonResource)
                whichButtons += setupNegativeButton(rootView, buttonTextColor, buttonResource)
            }

            3 -> {

                val rootView = View.inflate(context, R.layout.item_dialog_monaco_three_buttons, buttonPanel)
                whichButtons += setupPositiveButton(rootView, buttonTextColor, buttonResource)
                whichButtons += setupNegativeButton(rootView, buttonTextColor, buttonResource)
                whichButtons += setupNeutralButton(rootView, buttonTextColor, buttonResource)


            }
        }

        // The panel tint and divider colour are applied only after at least one button has been
        // inflated.
        buttonPanel?.background?.setTint(buttonContentColor)
        buttonPanel?.background?.setTintMode(PorterDuff.Mode.MULTIPLY)
        window?.findViewById<View>(R.id.dialogButtonDivider)?.setBackgroundColor(buttonDividerColor)


        return whichButtons != 0
    }

    /**
     * Fills each item in the scroll view (progress bar, primary message, icon and secondary
     * message), or hides it and removes it. A list, if present, then replaces the scroll view in
     * its parent. Without a list, a custom view replaces the scroll view's children. Otherwise,
     * the separator is shown only for an icon or secondary message when there is no title.
     */
    private fun setupMessages(hasTitle: Boolean, contentColor: Int) {


        // The scroll view is made non-focusable, and onKeyDown and onKeyUp forward key events to
        // it explicitly.
        mScrollView = window?.findViewById<View>(R.id.scrollView) as ScrollView?
        mScrollView?.isFocusable = false

        val resources = this.context.resources
        val theme = context.theme

        //Data from theme
        val messageColor = theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogContentTextColor)).getColor(0, Color.WHITE)
        val defaultSize = resources.getDimension(R.dimen.text_size_normal)
        // The size is in pixels: the attribute's dimension if set, otherwise text_size_normal. It
        // is applied with COMPLEX_UNIT_PX to both messages.
        val messageSize = theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogContentTextSize)).getDimension(0, defaultSize)

        // When set, only the primary message is made bold; the secondary message keeps its normal
        // style.
        val bold = theme.obtainStyledAttributes(themeResId, intArrayOf(R.attr.dialogContentMessage1Bold)).getBoolean(0, false)

        // Without a title, show the spacer above the content
        if (!hasTitle) {
            window?.findViewById<View>(R.id.textSpacerNoTitle)?.visibility = View.VISIBLE
        }

        mProgress = window?.findViewById<View>(R.id.dialogProgressBar) as ProgressBar?
        mProgress?.visibility = if (mIndeterminate) View.VISIBLE else View.GONE

        if (mIndeterminate) {
            // The spinner colour comes from the application's resources rather than from the
            // dialog theme.
            this.mProgress?.indeterminateDrawable?.setTint(RMONApplication.getInstance().resources.getColor(R.color.grey_43))
        }


        this.mMessageView = window?.findViewById<View>(R.id.dialogMessage1) as TextView?

        if (mMessage != null) {
            this.mMessageView?.text = this.mMessage
            this.mMessageView?.setTextColor(messageColor)
            this.mMessageView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize)

            if (bold) {
                // Keeps the current typeface family and only adds the bold style.
                this.mMessageView?.setTypeface(mMessageView?.typeface, Typeface.BOLD)
            }

        } else {
            this.mMessageView?.visibility = View.GONE
            // Hidden views are also removed from the scroll view. When a list follows, the whole
            // scroll view is replaced, so these removals no longer matter.
            mScrollView?.removeView(mMessageView)
        }

        var haveIconMessage = false

        mIcon = window?.findViewById<View>(R.id.dialogImageMessage) as ImageView?

        if (mIconId != 0) {
            mIcon?.setImageResource(mIconId)
            haveIconMessage = true
        } else {
            mIcon?.visibility = View.GONE
            mScrollView?.removeView(mIcon)
        }

        mMessage2 = window?.findViewById<View>(R.id.dialogMessage2) as TextView?

        if (mMessageGravity != 0 && mMessage2 != null) {
            // The gravity is applied whether or not a secondary message exists.
            mMessage2!!.gravity = mMessageGravity
        }


        // A non-null but empty secondary message still counts as present here, unlike the title
        // and button checks, which use isEmpty.
        if (mSecondaryMessage != null) {
            mMessage2?.text = mSecondaryMessage
            mMessage2?.setTextColor(messageColor)
            mMessage2?.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize)

        } else {
            mMessage2?.visibility = View.GONE
            mScrollView?.removeView(mMessage2)

        }

        val separator = window?.findViewById<View>(R.id.dialogTopMessage)

        if (mListView != null) {
            // The list takes the scroll view's child index in the same parent, keeping its
            // position among the panel's children, and fills it with MATCH_PARENT.
            val parentPanel = mScrollView?.parent as ViewGroup
            val parentIndex = parentPanel.indexOfChild(mScrollView)
            parentPanel.removeViewAt(parentIndex)
            parentPanel.addView(mListView, parentIndex, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))

            mListView!!.setBackgroundColor(contentColor)

        } else if (mCustomView != null) {

            // The custom view, set from a digit picker, replaces everything inside the scroll
            // view, including the messages and icon filled above. A list takes precedence over it.
            mScrollView?.removeAllViews()
            mScrollView?.addView(mCustomView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            mScrollView?.setBackgroundColor(contentColor)
        } else if ((haveIconMessage || mSecondaryMessage != null) && !hasTitle) {
            // Example: an icon with no title shows the separator, tinted with the content colour.
            // With a title present, the separator stays hidden.
            separator?.visibility = View.VISIBLE
            separator?.background?.setTint(contentColor)
            separator?.background?.setTintMode(PorterDuff.Mode.MULTIPLY)
        } else {
            separator?.visibility = View.GONE
        }
    }

    /**
     * Does what setupPositiveButton does, for the button2 view; returns bit 2.
     */
    private fun setupNegativeButton(parentButtonsView: View, buttonTextColor: Int, buttonResource: Int): Int {
        mButtonNegative = parentButtonsView.findViewById<View>(R.id.button2) as Button?
        mButtonNegative?.setOnClickListener(mButtonClickListener)
        mButtonNegative?.text = mButtonNegativeText
        mButtonNegative?.setTextColor(buttonTextColor)


        if (buttonResource != 0) {
            mButtonNegative?.setBackgroundResource(buttonResource)
        }

        return 2
    }

    /**
     * Does what setupPositiveButton does, for the button3 view; returns bit 4.
     */
    private fun setupNeutralButton(parentButtonsView: View, buttonTextColor: Int, buttonResource: Int): Int {
        mButtonNeutral = parentButtonsView.findViewById<View>(R.id.button3) as Button?
        mButtonNeutral?.setOnClickListener(mButtonClickListener)
        mButtonNeutral?.text = mButtonNeutralText
        mButtonNeutral?.setTextColor(buttonTextColor)


        if (buttonResource != 0) {
            mButtonNeutral?.setBackgroundResource(buttonResource)
        }

        return 4
    }


    /**
     * Runs button actions on the looper it was created on. It holds the dialog only through a weak
     * reference, so a pending message does not keep the dialog alive. If the dialog has been
     * collected, the listener receives null as its dialog.
     */
    private class ButtonHandler(dialog: DialogInterface) : Handler() {
        private val dialogRef: WeakReference<DialogInterface>

        init {
            this.dialogRef = WeakReference(dialog)
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {

                // For button messages, obj is the listener stored by setButton, and what is the
                // button constant, passed back as the which argument.
                DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL ->
                    (msg.obj as DialogInterface.OnClickListener).onClick(this.dialogRef.get(), msg.what)

                // The dismiss message carries the dialog itself in obj, as sent by onButtonClick.
                MSG_DISMISS_DIALOG -> (msg.obj as DialogInterface).dismiss()
            }
        }

        companion object {
            /**
             * Matches the literal 1 that onButtonClick sends. It stays distinct from the BUTTON_*
             * constants, which are negative.
             */
            private val MSG_DISMISS_DIALOG = 1
        }
    }

    /**
     * Collects dialog settings before a controller exists. apply copies them into an
     * AlertController and must be called before that controller's show.
     */
    class Builder(val context: Context) {
        val inflater: LayoutInflater
        @JvmField var title: CharSequence? = null
        @JvmField var message: CharSequence? = null
        @JvmField var iconId: Int = 0
        @JvmField var indeterminate: Boolean = false
        @JvmField var secondaryMessage: CharSequence? = null
        @JvmField var messageGravity: Int = 0
        var positiveButtonText: CharSequence? = null
        var positiveButtonClickListener: DialogInterface.OnClickListener? = null
        var negativeButtonText: CharSequence? = null
        var negativeButtonClickListener: DialogInterface.OnClickListener? = null
        private var neutralButtonText: CharSequence? = null
        private var neutralButtonClickListener: DialogInterface.OnClickListener? = null
        var cancelable = true
            private set
        var cancelListener: DialogInterface.OnCancelListener? = null
            private set
        var dismissListener: DialogInterface.OnDismissListener? = null
            private set
        var keyListener: DialogInterface.OnKeyListener? = null
            private set
        /**
         * Plain item labels. When these are set, or a cursor or adapter is set, apply builds a
         * ListView.
         */
        @JvmField var items: Array<CharSequence>? = null
        /**
         * When set, apply turns it into the controller's custom view.
         */
        @JvmField var digitPicker: DigitPickerValues? = null
        private var adapter: ListAdapter? = null
        @JvmField var itemClickListener: DialogInterface.OnClickListener? = null


        /**
         * Per-item state for multi-choice lists, updated on each multi-choice click; null means no
         * state is tracked.
         */
        var checkedItems: BooleanArray? = null
            private set
        private var multiChoice: Boolean = false
        /**
         * Selects the single-choice row layout and choice mode, and keeps the dialog open when an
         * item is clicked.
         */
        @JvmField var singleChoice: Boolean = false
        private var multiChoiceClickListener: DialogInterface.OnMultiChoiceClickListener? = null
        private var cursor: Cursor? = null
        var labelColumn: String? = null
            private set
        var valueColumn: String? = null
            private set
        private var itemSelectedListener: AdapterView.OnItemSelectedListener? = null

        /**
         * An interface to allow the user to inject customizations to the
         * [ListView] after [Builder] has finished with it.
         */
        interface ListViewCallback {
            fun initListView(listView: ListView)
        }

        private var listViewCallback: ListViewCallback? = null

        private var enabled: Boolean = false

        /**
         * init sets this to -1, meaning no pre-checked row; createListView copies it to the
         * controller.
         */
        var checkedItem: Int = 0

        init {
            this.iconId = 0
            this.enabled = true
            this.cancelable = true
            this.indeterminate = false
            this.multiChoice = false
            this.singleChoice = false
            this.checkedItem = -1
            // This inflater is used for the list view, the multi-choice cursor rows and the digit
            // picker.
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }


        fun setNegativeText(name: CharSequence?) {
            this.negativeButtonText = name
        }

        fun setItemClickListener(listener: DialogInterface.OnClickListener?) {
            this.itemClickListener = listener
        }

        fun setPositiveListener(positiveButtonClickListener: DialogInterface.OnClickListener?) {
            this.positiveButtonClickListener = positiveButtonClickListener
        }

        fun setPositiveText(buttonText: CharSequence?) {
            this.positiveButtonText = buttonText
        }

        fun setSingleChoice(singleChoice: Boolean) {
            this.singleChoice = singleChoice
        }

        fun setTitle(title: CharSequence?) {
            this.title = title
        }

        fun setIndeterminate (indeterminate : Boolean){
            this.indeterminate = indeterminate
        }

        fun setDigitPicker(digitPicker: DigitPickerValues?) {
            this.digitPicker = digitPicker
        }

        fun setIconId(iconId: Int) {
            this.iconId = iconId
        }

        fun setItems(items: Array<CharSequence>?) {
            this.items = items
        }

        /**
         * Apply the arguments to the dialog
         *
         * @param dialog the dialog to apply the attributes to.
         */
        fun apply(dialog: AlertController) {
            // Only non-default values are copied, so values already set on the controller survive;
            // indeterminate is always copied. Each button with text goes through setButton, which
            // wraps its listener into a message. The list is built before the digit picker, but if
            // both exist, setupMessages lets the list win.
            if (title != null) {
                dialog.setTitle(title)
            }
            if (message != null) {
                dialog.setMessage(message)
            }
            if (iconId != 0) {
                dialog.setIcon(iconId)
            }
            if (secondaryMessage != null) {
                dialog.setSecondaryMessage(secondaryMessage)
            }
            if (messageGravity != 0) {
                dialog.setMessageGravity(messageGravity)
            }

            dialog.setIndeterminate(indeterminate)


            if (positiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonClickListener, null)
            }
            if (negativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonClickListener, null)
            }
            if (neutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonClickListener, null)
            }

            if (this.items != null || this.cursor != null || this.adapter != null) {
                createListView(dialog)
            }

            if (digitPicker != null) {
                applyDigitPicker(dialog)
            }

        }

        /**
         * Sets the message to display.

         * @param message The message to display.
         */
        fun setMessage(message: CharSequence?) {
            this.message = message
        }

        fun setSecondaryMessage(message: CharSequence?) {
            this.secondaryMessage = message
        }

        fun setMessageGravity(gravity: Int) {
            this.messageGravity = gravity
        }

        /**
         * Sets the click listener of the neutral button.

         * @param listener The [DialogInterface.OnClickListener].
         */
        fun setNeutralListener(listener: DialogInterface.OnClickListener?) {
            this.neutralButtonClickListener = listener
        }

        /**
         * Inflates the digit picker from the stored values and hands its root layout to the
         * controller as the custom view. setupMessages later places that view into the dialog.
         */
        private fun applyDigitPicker(dialog: AlertController) {
            val digitPickerContoller = DigitPickerController(digitPicker!!)
            val rootDigitPicker = digitPickerContoller.inflate(inflater)
            dialog.mCustomView = rootDigitPicker

        }

        /**
         * Inflates the theme's list layout and picks an adapter. For multi-choice it uses an
         * ArrayAdapter or a CursorAdapter over multiChoiceItemLayout. Otherwise it uses a
         * caller-set adapter, or else a CheckedItemAdapter over the items, or a
         * SimpleCursorAdapter showing labelColumn. Example: items set, singleChoice true and no
         * cursor or adapter give a CheckedItemAdapter with item_dialog_single_choice rows and
         * CHOICE_MODE_SINGLE.
         */
        private fun createListView(dialog: AlertController) {
            val listView = inflater.inflate(dialog.listLayout, null) as ListView
            listView.setSelector(R.drawable.dialog_list_selector)

            val listAdapter: ListAdapter
            if (multiChoice) {
                if (cursor == null) {
                    listAdapter = createArrayAdapter(dialog, listView)
                } else {
                    listAdapter = createCursorAdapter(dialog, listView)
                }

            } else {


                val layout = if (singleChoice) dialog.singleChoiceItemLayout else dialog.defaultItemLayout
                if (cursor == null) {

                    // A caller-set adapter is used as is; the CheckedItemAdapter needs non-null
                    // items.
                    listAdapter = adapter ?: CheckedItemAdapter(context, dialog.themeResId, layout,
                            android.R.id.text1,
                            items)

                } else {
                    // Maps the single labelColumn onto text1 in each row.
                    listAdapter = SimpleCursorAdapter(context, layout, cursor, arrayOf(labelColumn), intArrayOf(android.R.id.text1))
                }
            }

            if (this.listViewCallback != null) {
                // The callback runs before the click listeners and choice mode below are set, so
                // those assignments override any it makes.
                listViewCallback!!.initListView(listView)
            }


            // The controller stores the adapter and attaches it in setupContent; checkedItem is
            // copied as the row to pre-check.
            dialog.adapter = listAdapter
            dialog.checkedItem = checkedItem

            // Only one click listener is installed, and an item listener takes precedence over a
            // multi-choice listener.
            if (itemClickListener != null) {
                listView.onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id -> onItemClick(this, dialog, parent, v, position, id) }
            } else if (multiChoiceClickListener != null) {
                listView.onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id -> onMultiItemClick(this, listView, dialog, parent, v, position, id) }
            }


            itemSelectedListener?.let {
                listView.onItemSelectedListener = itemSelectedListener
            }

            if (singleChoice) {
                listView.choiceMode = ListView.CHOICE_MODE_SINGLE
            } else if (multiChoice) {
                listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
            }
            dialog.mListView = listView

        }

        /**
         * Rows are marked checked from checkedItems as they are drawn. A false entry never
         * unchecks a row, and items must be non-null here.
         */
        private fun createArrayAdapter(dialog: AlertController, listView: ListView): ListAdapter {
            return object : ArrayAdapter<CharSequence>(context, dialog.multiChoiceItemLayout,
                    android.R.id.text1, items!!) {
                public override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent)
                    if (checkedItems != null) {
                        val isItemChecked = checkedItems!![position]
                        if (isItemChecked) {
                            listView.setItemChecked(position, true)
                        }
                    }
                    return view
                }
            }
        }

        private fun createCursorAdapter(dialog: AlertController, listView: ListView): ListAdapter {
            return object : CursorAdapter(context, cursor, false) {
                private val labelIndex: Int
                private val valueIndex: Int


                /**
                 * Both column indexes are resolved once when the adapter is built.
                 * getColumnIndexOrThrow throws IllegalArgumentException if either column is
                 * missing.
                 */
                init {

                    val cursor = getCursor()
                    labelIndex = cursor.getColumnIndexOrThrow(labelColumn)
                    valueIndex = cursor.getColumnIndexOrThrow(valueColumn)
                }


                override fun bindView(view: View, context: Context, cursor: Cursor) {
                    val text = view.findViewById<View>(android.R.id.text1) as CheckedTextView
                    text.text = cursor.getString(labelIndex)
                    // A value column holding exactly 1 checks the row; any other value unchecks
                    // it.
                    listView.setItemChecked(cursor.position, cursor.getInt(valueIndex) == 1)

                }

                public override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
                    return inflater.inflate(dialog.multiChoiceItemLayout, parent, false)
                }
            }
        }

        companion object {

            /**
             * Passes the item position as the which argument. Unless singleChoice is set, the
             * dialog is dismissed right after the listener returns.
             */
            private fun onItemClick(builder: Builder, dialog: AlertController, parent: AdapterView<*>?, v: View?, position: Int, id: Long) {

                builder.itemClickListener!!.onClick(dialog.dialog, position)

                if (!builder.singleChoice) {
                    dialog.dialog.dismiss()
                }

            }

            /**
             * Reads the list's own checked state, which CHOICE_MODE_MULTIPLE has already toggled.
             * It stores that state in checkedItems when the array exists, then reports it to the
             * listener.
             */
            private fun onMultiItemClick(builder: Builder, listView: ListView, dialog: AlertController, parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                if (builder.checkedItems != null) {
                    builder.checkedItems!![position] = listView.isItemChecked(position)
                }
                builder.multiChoiceClickListener!!.onClick(dialog.dialog, position, listView.isItemChecked(position))
            }
        }

    }

    /**
     * Row adapter for plain and single-choice lists that colours each row from the dialog theme
     * given as style.
     */
    class CheckedItemAdapter(private val mContext: Context, private val style: Int, resource: Int, textViewResourceId: Int, objects: Array<CharSequence>?) :
            ArrayAdapter<CharSequence>(mContext, resource, textViewResourceId, objects!!) {

        /**
         * Theme attributes are read again for every row. The row must be an
         * AppCompatCheckedTextView with a left compound drawable, because drawables[0] is wrapped
         * and tinted with the check-mark colour state list.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            val theme = mContext.theme
            val textColor = theme.obtainStyledAttributes(style, intArrayOf(R.attr.dialogContentTextColor)).getColor(0, Color.WHITE)
            val checkMarkColor = theme.obtainStyledAttributes(style, intArrayOf(R.attr.dialogListCheckMarkColor))
                    .getResourceId(0, R.color.dark_dialog_single_item_color)
            val checkedTextView: CheckedTextView = view.findViewById<View>(android.R.id.text1) as AppCompatCheckedTextView
            checkedTextView.setTextColor(textColor)
            // Hide the default check mark; the left compound drawable is tinted instead
            checkedTextView.checkMarkDrawable.alpha = 0
            val drawables = checkedTextView.compoundDrawables
            val drawable = DrawableCompat.wrap(drawables[0])
            // setCompoundDrawables keeps each drawable's own bounds, so the wrapper takes the
            // original's bounds to keep the same size.
            drawable.bounds = drawables[0].bounds
            DrawableCompat.setTintList(drawable, AppCompatResources.getColorStateList(mContext, checkMarkColor))
            checkedTextView.setCompoundDrawables(drawable, null, null, null)
            return view
        }

        /**
         * Item ids equal positions, which is what hasStableIds promises to the list.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }
    }

    companion object {

        /**
         * Sends a copy of the stored message for whichever button was clicked, so the template
         * survives later clicks. It then always posts a dismiss message, even when the button had
         * no action. When the button message wraps a listener, both messages go to the same
         * handler, so the listener runs before the dismiss.
         */
        private fun onButtonClick(controller: AlertController, view: View) {
            var message: Message? = null
            val positive = controller.mButtonPositiveMessage
            val negative = controller.mButtonNegativeMessage
            val neutral = controller.mButtonNeutralMessage

            if (view === controller.mButtonPositive && positive != null) {
                message = Message.obtain(positive)
            } else if (view === controller.mButtonNegative && negative != null) {
                message = Message.obtain(negative)
            } else if (view === controller.mButtonNeutral && neutral != null) {
                message = Message.obtain(neutral)
            }

            message?.sendToTarget()

            // Post a message to dismiss the dialog
            controller.handler.obtainMessage(1, controller.dialog).sendToTarget()
        }
    }


}
