package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail

import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.patient.task.ChangeEmailTask
import com.dorvedor.mon.data.net.patient.task.ResendChangeEmailTask
import com.dorvedor.mon.data.objects.ChangeEmailResponse
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class ChangeEmailRepository(
	appComponent: AppServices = RMONApplication.requireFactory(),
) : BaseRepository(appComponent) {

	/**
	 * Identifies the latest request; clearing it makes late callbacks from older requests get
	 * dropped.
	 */
	private var requestToken: Any? = null

	fun getCurrentUserEmail(): String {
		// With no logged-in user this returns an empty string.
		return loginManager.getCurrentUser()?.email ?: ""
	}

	fun resendChangeEmailLink(resendLink:String, callback: ResponseCallback<GenericServerResponse>? = null) {
		// isLoading is shared by both requests, so only one runs at a time; a call made while one
		// is pending is dropped and its callback never runs.
		if (isLoading) return else isLoading = true

		val localToken = Any()
		requestToken = localToken

		val resendLinkCallback = ResponseCallback<GenericServerResponse> { response ->
			// Ensure we have not been reset. We don't know what state the caller would be in when we come back,
			// so just discard if we happen to finish a request after being canceled.
			if (localToken !== requestToken) return@ResponseCallback

			isLoading = false
			callback?.onResponse(response)
		}

		// The task runs on the network executor; the callback runs on whatever thread the task
		// uses.
		appExecutors.networkIO.execute(ResendChangeEmailTask(resendLink, resendLinkCallback, RMONApplication.requireFactory()))
	}

	fun updateEmailAddress(newEmail: String, callback: ResponseCallback<ChangeEmailResponse>? = null) {
		if (isLoading) return else isLoading = true

		val localToken = Any()
		requestToken = localToken

		val updateCallback = ResponseCallback<ChangeEmailResponse> { response ->
			// Ensure we have not been reset. We don't know what state the caller would be in when we come back,
			// so just discard if we happen to finish a request after being canceled.
			if (localToken !== requestToken) return@ResponseCallback

			isLoading = false
			callback?.onResponse(response)
		}

		appExecutors.networkIO.execute(ChangeEmailTask(newEmail, updateCallback, RMONApplication.requireFactory()))
	}

	/**
	 * Clearing the token makes any in-flight response be discarded.
	 */
	override fun resetAdditionalFields() {
		requestToken = null
	}
}
