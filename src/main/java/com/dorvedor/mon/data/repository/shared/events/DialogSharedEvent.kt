/*
 * One-shot event that shows an OK dialog with a string-resource message in the given style, and
 * runs completionBlock when OK is clicked.
 */
package com.dorvedor.mon.data.repository.shared.events

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.repository.base.ActivityCallback
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

class DialogSharedEvent(
    @StyleRes
    private val styleId: Int = R.style.LightDialogErrorStyle,

    @StringRes
    private val messageId: Int,

    val completionBlock: () -> Unit,

    override var hasBeenHandled: Boolean = false
) : ActivityCallback {

    /**
     * The handled flag is set before the dialog is built, so the event shows its dialog only once
     * even if it is attached to another activity.
     */
    override fun attachToActivity(baseActivity: BaseActivity) {
        if (hasBeenHandled) return
        hasBeenHandled = true

        val messageString =  RMONApplication.getString(messageId)
        val dialog = DialogFactory.createOkDialog(styleId, messageString, object : ConfirmDialog.AlertDialogClickListener() {
            override fun onClick() {
                completionBlock()
            }
        })
        dialog.show(baseActivity)

        // Logs the resolved message text rather than the resource id.
        AppLog.debug("com.dorvedor.mon.ui", "Dialog with text \"$messageString\" shown from DialogSharedEvent")
    }
}
