/*
 * Builds a click listener that shows a confirmation dialog with the given message and an OK
 * button, on the activity returned by the getter at click time.
 */
package com.dorvedor.mon.data.objects.card.action

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

class DialogAction(
        val message: String?,
        val additionalInfo: String?,
        private val activityGetter: () -> Activity?
) : Action {
    override fun toClickListener(): View.OnClickListener? {
        return View.OnClickListener {
            val activity = activityGetter()
            activity ?: return@OnClickListener
            // A host that is not a BaseActivity is logged at debug level and gets no dialog, so
            // the cast below only runs on a BaseActivity.
            if (activity !is BaseActivity) {
                AppLog.debug("com.dorvedor.mon.ui", "Invalid context for dialog action")
                return@OnClickListener
            }
            val dialog = DialogFactory.createConfirmationWithMessage(
                    message, R.string.ok, null)
            dialog.show(
                    activity as AppCompatActivity
            )
        }
    }
}
