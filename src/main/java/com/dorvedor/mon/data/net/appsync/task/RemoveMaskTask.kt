/*
 * Sends RemoveMaskMutation for one mask and reports the masks that remain as MyEquipmentData. The
 * reply is handled in two passes. On the first successful reply, handleResponse passes control to
 * updateCache. updateCache reads GetEquipmentQuery from the cache only, replaces its mask list
 * with the list the mutation returned, writes it back and calls handleResponse again. Because
 * cacheUpdatePending is cleared before that read, the second pass sends the result to the
 * callback. A reply that still lists the mask is reported as invalid data, and the cache is not
 * touched.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.GraphQLCall.Callback
import com.apollographql.apollo.GraphQLCall.StatusEvent
import com.apollographql.apollo.exception.ApolloException
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import type.RemoveMaskInput
import unnamed.GetEquipmentQuery
import unnamed.RemoveMaskMutation

class RemoveMaskTask(
    private val removeMaskInput: RemoveMaskInput,
    callback: ResponseCallback<MyEquipmentData>?,
    appComponent: AppServices = RMONApplication.requireFactory()
): AppSyncRequest<RemoveMaskMutation.Data, RemoveMaskMutation.Data, RemoveMaskMutation.Variables, MyEquipmentData>(null, callback, appComponent) {

    /**
     * Stays true until updateCache starts; it decides whether handleResponse hands off to the
     * cache step or finishes the request.
     */
    private var cacheUpdatePending = true
    override val operation: Operation<RemoveMaskMutation.Data, RemoveMaskMutation.Data, RemoveMaskMutation.Variables>
        get() = RemoveMaskMutation(removeMaskInput)
    override val operationKey: RemoveMaskMutation.Data?
        get() = null

    override fun handleResponse(response: Response<RemoveMaskMutation.Data>) {
        val data = response.data()
        val removeMaskList = data?.removeMask
        // The removal succeeded when the removed mask is no longer in the returned list
        val success = removeMaskList?.none { it.maskCode == removeMaskInput.maskCode() } ?: false

        // Only the first successful pass gets here; after updateCache clears the flag, the same
        // reply falls through to the callback.
        if( success && cacheUpdatePending ) {
            updateCache(response)
            return
        }

        // Reached on a failed reply or on the second pass after the cache step.
        status = StatusEvent.COMPLETED

        // For example, a successful removal gives 0, and a list that still holds the mask gives
        // the INVALID_DATA http code.
        val errorCode = if( success ) 0 else ErrorType.INVALID_DATA.httpCode

        // Each returned mask becomes a MyEquipmentData.Mask with manufacturer name, code,
        // localized name and image URL, in that order.
        val responseData = if( success ) MyEquipmentData(
            masks = removeMaskList?.map {
                MyEquipmentData.Mask(it.maskManufacturerName, it.maskCode, it.localizedName, it.imageUrl)
            } ?: listOf()
        ) else null

        responseCallback?.apply {
            onResponse(AppSyncResponse(status = status, successful = success, errorCode = errorCode, stringErrorCode = "", errorMessage = "", content = responseData))
        }
    }

    /**
     * GetEquipmentQuery is the query whose cached result updateCache rewrites.
     */
    override val queries: Array<Query<*, *, *>> get() = arrayOf(GetEquipmentQuery())

    override fun updateCache(response: Response<RemoveMaskMutation.Data>?) {
        // Without mutation data the cache can't be updated, so the request is cancelled
        if (response?.data() == null) {
            // The error passed is the TIMEOUT http code as a string, and cacheUpdatePending stays
            // true.
            cancelRequest(error = ErrorType.TIMEOUT.httpCode.toString())
            return
        }

        // Cleared before the cache read, so the handleResponse calls in the callback below finish
        // the request instead of starting another cache update.
        cacheUpdatePending = false

        val getQuery = GetEquipmentQuery()

        appComponent.defaultAppSyncApi?.apply {
            // CACHE_ONLY reads the stored GetEquipmentQuery result without a network call.
            query(getQuery, AppSyncResponseFetchers.CACHE_ONLY, object : Callback<GetEquipmentQuery.Data>(){
                override fun onFailure(e: ApolloException) {
                    logMessage("Update cache failure::$e")
                    handleException(e)
                }

                override fun onResponse(cacheResponse: Response<GetEquipmentQuery.Data>) {
                    val cacheData = cacheResponse.data()

                    // With no cached patient wrapper there is nothing to rewrite, so the result is
                    // reported straight away.
                    val patientWrapper = cacheData?.patientWrapper ?: return handleResponse(response)

                    // The non-null assertion holds because the check at the top returns when the
                    // mutation data is null.
                    val updatedMasks = response.data()!!.removeMask.map {
                        GetEquipmentQuery.Mask(
                            AppSyncUtils.Types.MASK.typeName,
                            it.maskManufacturerName,
                            it.maskCode,
                            it.localizedName,
                            it.imageUrl
                        )
                    }
                    // fgDevices and the typename are kept from the cache, and only the mask list
                    // is replaced.
                    val updatedPatientWrapper = GetEquipmentQuery.Data(
                        GetEquipmentQuery.GetPatientWrapper(patientWrapper.typename, patientWrapper.fgDevices, updatedMasks)
                    )

                    // The merged result is written under the same query, so later reads of
                    // GetEquipmentQuery see the reduced list.
                    storeWrite(getQuery, updatedPatientWrapper, null)
                    logMessage("Update cache success")
                    handleResponse(response)
                }
            })
        }
    }
}
