/*
 * Sends a change-password request for the logged-in user on the network executor and passes the
 * reply to one replaceable callback. Each request gets a fresh token object, so replies from
 * requests that were reset or replaced are dropped. isLoading blocks overlapping calls.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changepassword

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.database.local.RMON_User
import com.dorvedor.mon.data.net.patient.task.ChangePasswordTask
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ChangePasswordRepository constructor(appComponent: AppServices = RMONApplication.requireFactory()) : BaseRepository(appComponent) {

	val currentUser: RMON_User?
		get() = loginManager.getCurrentUser()
	var callback: ResponseCallback<GenericServerResponse>? = null

	private var requestToken: Any? = null

	/**
	 * Clearing requestToken makes the reply of any pending request fail the identity check, so
	 * that reply is dropped.
	 */
	override fun resetAdditionalFields() {
		isLoading = false
		callback = null
		requestToken = null
	}

	fun updatePassword(currentPassword: String, newPassword: String) {
		// A call made while a request is pending is ignored rather than queued.
		if (isLoading) {
			return
		}

		isLoading = true
		// The token is compared by identity with !==, so only the reply of the latest request
		// passes the check.
		val token = Any().also { requestToken = it }
		val newCallback: ResponseCallback<GenericServerResponse> =
			ResponseCallback {
				// Ignore responses of superseded or reset requests
				if (token !== requestToken) {
					return@ResponseCallback
				}

				isLoading = false
				callback?.onResponse(it)
			}

		val user = currentUser ?: return
		appExecutors.networkIO.submitTask(
			ChangePasswordTask(
				callback = newCallback,
				userName = user.email,
				oldPassword = currentPassword,
				newPassword = newPassword
			)
		)
	}
}
