package com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.base

import android.annotation.SuppressLint
import androidx.annotation.Nullable
import androidx.annotation.StringRes
import com.dorvedor.bluetooth.arch.request.AccessoryResponse
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.ipc.ResponseError
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory
import com.dorvedor.devices.rad.shared.notification.RMONSubscriptionNotification
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

/**
 * Helper to show and manage device connection dialogs.
 */
internal class DeviceConnectionDialogHelper {
	enum class TimeoutDialog(@param:StringRes private val messageId: Int) {
		NONE(-1),
		DEFAULT(R.string.error_fg_timeout_other),
		USER_ACTION(R.string.error_fg_timeout_user_action);

		fun show(baseActivity: BaseActivity) {
			// NONE carries -1, so a negative id means no dialog.
			if (this.messageId < 0) {
				return  // No dialog
			}

			val errorMessage = baseActivity.getString(this.messageId)
			val errorDialog = DialogFactory.createErrorDialog(errorMessage)
			errorDialog.show(baseActivity)
		}
	}

	/**
	 * Closes the dialog on OK and finishes the activity only when finishOnDismiss is true.
	 */
	internal class DismissClickListener(
		private val dialog: ConfirmDialog,
		private val finishOnDismiss: Boolean,
		private val activity: BaseActivity
	) : ConfirmDialog.AlertDialogClickListener() {
		override fun onClick() {
			dialog.dismiss()
			if (finishOnDismiss) {
				activity.finish()
			}
		}
	}

	/**
	 * Returns the serialized name of the first event's value type, or null when that event has no
	 * value.
	 */
	fun getValueTypeName(subsNotification: RMONSubscriptionNotification): String? {
		val firstEvent = subsNotification.firstEvent
		val error: SubscriptionNotification.ValueType? = firstEvent.value
		return error?.serializedName
	}

	@StringRes
	fun getErrorMessageRes(response: RMONResponse<AccessoryResponse>, isSystemError: Boolean): Int {
		// The system-error text is used only for a timeout during a system error. Every other case
		// gets the general text.
		return if (isSystemError && IpcResponseFactory.isTimeout(response)) {
			R.string.generic_fg_system_error
		} else {
			R.string.error_fg_general
		}
	}

	/**
	 * Resolves and handles the error dialog based on the incoming notification.
	 *
	 * @return either new created dialog, currentErrorDialog or null
	 */
	fun resolveErrorDialog(
		subsNotification: RMONSubscriptionNotification?,
		currentErrorDialog: ConfirmDialog?
	): ConfirmDialog? {
		if (subsNotification == null) {
			// Nothing to do. Don't even show a dialog
			return null
		}

		var errorString: String? = null
		if (subsNotification.isRecoverable) {
			// Handles the convenient cases of hose disconnected
			errorString = if (subsNotification.isHoseDisconnected)
				RMONApplication.getString(R.string.hose_disconnected_error)
			else
				RMONApplication.getString(R.string.generic_fg_system_error)
		} else if (!subsNotification.isNoErrorNotification) {
			// Non-recoverable notification, so build a dialog with a value from the notification
			errorString = RMONApplication.getString(R.string.generic_fg_system_error)
		}

		if (currentErrorDialog == null) {
			if (subsNotification.isNoErrorNotification) {
				// No error received, and no error already shown, so don't do anything
				return null
			}

			return buildErrorDialog(subsNotification, errorString)
		}

		if (subsNotification.isNoErrorNotification) {
			// A null result here means the caller drops the shown dialog. That happens only when
			// the no-error notification and the shown dialog agree on recoverability.
			if (subsNotification.isRecoverable == currentErrorDialog.isRecoverable) {
				// No error received, so dismiss an existing dialog (device has recovered), but do not finish the activity
				return null
			}

			// Otherwise no error received, but the flags don't agree, so keep the current dialog
			return currentErrorDialog
		} else {
			// A recoverable notification never replaces a non-recoverable dialog. A
			// non-recoverable one replaces any current dialog.
			if (!currentErrorDialog.isRecoverable && subsNotification.isRecoverable) {
				// Never allow a recoverable error to replace non-recoverable errors
				return currentErrorDialog
			}
		}

		return buildErrorDialog(subsNotification, errorString)
	} //resolveErrorDialog

	@Nullable
	fun createErrorDialog(isSystemErrorDialog: Boolean, dialogMessage: String, currentErrorDialog: ConfirmDialog?): ConfirmDialog? {
		// A system error always builds a new dialog. Other errors build one only when no dialog is
		// shown or the shown one is recoverable, so a non-recoverable dialog is never replaced by
		// this path.
		if (isSystemErrorDialog || currentErrorDialog == null || currentErrorDialog.isRecoverable) {
			// ok to show non-recoverable error dialogs and replace recoverable ones
			val errorDialog = DialogFactory.createOkDialog(R.style.LightDialogErrorStyle, dialogMessage, null)
			// The new dialog is recoverable exactly when it is not a system error.
			errorDialog.isRecoverable = !isSystemErrorDialog

			return errorDialog;
		}

		// Leave the non-recoverable error dialog
		return null
	}

	fun showErrorDialog(activity: BaseActivity, isSystemErrorDialog: Boolean, dialogMessage: String) {
		val errorDialog = createErrorDialog(isSystemErrorDialog, dialogMessage, activity.currentErrorDialog)
		if (errorDialog != null) {
			presentDialog(activity, errorDialog)
		}
	}

	/**
	 * Dismisses the current error dialog and then presents the provided one. Passes the
	 * finishOnDismiss boolean on to showDialog.
	 *
	 * @param activity the activity being shown
	 * @param dialog the dialog being shown
	 * @param finishOnDismiss true if the activity should finish on dismiss
	 */
	fun presentDialog(activity: BaseActivity, dialog: ConfirmDialog, finishOnDismiss: Boolean = true) {
		// The current error dialog is dismissed first, so only one error dialog is on screen at a
		// time.
		activity.dismissCurrentErrorDialog()
		showDialog(activity, dialog, finishOnDismiss)
	}

	/**
	 * Sets up the dialog with a ClickAction, OnDismissListener, cancellability, then shows it
	 *
	 * @param activity the activity being shown
	 * @param dialog the dialog being shown
	 * @param finishOnDismiss true if the activity should finish on dismiss
	 */
	@SuppressLint("CheckResult")
	fun showDialog(activity: BaseActivity, dialog: ConfirmDialog, finishOnDismiss: Boolean) {
		dialog.setOnPositive(DismissClickListener(dialog, finishOnDismiss, activity))
		dialog.withDismissListener { di -> activity.onDismiss(di) }
		// Explicitly making the dialog not cancelable
		dialog.isCancelable = false
		activity.showDialogFragment(dialog)

		AppFileLog.log(AppFileLog.LogType.Dialog, "${dialog.tag} [OK]")
	}

	/**
	 * Builds the error dialog ensuring that it is never null and sets the recoverable value.
	 *
	 * @param subsNotification the notification used to build the dialog message and see if it is recoverable
	 * @param defaultErrorString the default message used when subsNotification does not contain a value
	 * @return a fully built, non-null ConfirmDialog
	 */
	fun buildErrorDialog(
		subsNotification: RMONSubscriptionNotification,
		defaultErrorString: String?
	): ConfirmDialog {
		var defaultErrorString = defaultErrorString
		val errorString = getValueTypeName(subsNotification)
		// The "HoseDisconnected" value name is skipped so the hose message chosen by the caller
		// stays. Any other value name replaces the default text.
		if (errorString != null && errorString != "HoseDisconnected") {
			defaultErrorString = errorString
		}
		// Falls back to the general error text when there is neither a value name nor a default
		// message.
		if (defaultErrorString == null) {
			defaultErrorString = RMONApplication.getInstance().getString(R.string.error_general)
		}
		val dialog = DialogFactory.createOkDialog(R.style.LightDialogErrorStyle, defaultErrorString, null)
		dialog.isRecoverable = subsNotification.isRecoverable
		return dialog
	}

	/**
	 * Handles a device response when the response is failure.
	 *
	 * @param activity activity that will launch the dialog
	 * @param response optional response data
	 * @param timeoutDialog dialog enum shown if a timeout occurred
	 */
	fun handleResponseError(activity: BaseActivity, response: RMONResponse<AccessoryResponse>?, timeoutDialog: TimeoutDialog) {
		// Handle a null message or timeout message here
		if (response == null || response!!.errorCode == ResponseError.TIMEOUT.code) {
			activity.runOnUiThread { timeoutDialog.show(activity) }
			return  // Don't try to get the FgState if a timeout occured
		}

		val fgState = IpcResponseFactory.getFgState(response, RMONApplication.requireFactory().modelController)
		val isSystemError = fgState != null && fgState.fgState === FgState.SYSTEM_ERROR
		val message = activity.getString(getErrorMessageRes(response, isSystemError))

		// Posted through runOnUiThread so this method can be called from any thread.
		activity.runOnUiThread { showErrorDialog(activity, isSystemError, message) }
	}
}
