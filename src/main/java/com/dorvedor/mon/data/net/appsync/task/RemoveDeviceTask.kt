/*
 * Sends the remove-device mutation and judges success by whether the device list it returns no
 * longer holds the removed serial number. On success it also removes that device from the locally
 * cached equipment query before reporting. A successful result passes through handleResponse
 * twice. The first pass hands off to updateCache, which clears needsCacheUpdate, reads
 * GetEquipmentQuery from the cache only, writes back the filtered list and calls handleResponse
 * again to deliver the callback. A failed result skips the cache step and is reported at once with
 * INVALID_DATA.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import type.RemoveFgDeviceInput
import unnamed.GetEquipmentQuery
import unnamed.RemoveFgDeviceMutation
import unnamed.RemoveFgDeviceMutation.RemoveFgDeviceData
import unnamed.RemoveFgDeviceMutation.Variables

/**
 * deviceToRemove supplies the mutation input, and its serial number is used both to judge success
 * and to filter the cache.
 */
class RemoveDeviceTask(private val deviceToRemove: RemoveFgDeviceInput,
                       responseCallback: ResponseCallback<MyEquipmentData>?,
                       appComponent: AppServices = RMONApplication.requireFactory()) : AppSyncRequest<RemoveFgDeviceData, RemoveFgDeviceData, Variables, MyEquipmentData>(responseCallback = responseCallback, appComponent = appComponent) {

    /**
     * Starts true so the first successful handleResponse goes through updateCache; updateCache
     * sets it false, so the next handleResponse call reports instead of starting another cache
     * update.
     */
    private var needsCacheUpdate = true

    override val operationKey: RemoveFgDeviceData? get() {
        return null
    }

    override val operation: Operation<RemoveFgDeviceData, RemoveFgDeviceData, Variables> get() {
        return RemoveFgDeviceMutation(deviceToRemove)
    }

    override val queries: Array<Query<*, *, *>> get() {
        return arrayOf(GetEquipmentQuery())
    }

    override fun handleResponse(response: Response<RemoveFgDeviceData>) {
        // The removal succeeded when the returned devices no longer contain the removed serial number
        val isSuccessful = response.data() != null &&
                response.data()!!.removeFgDevices.none { it.serialNumber == deviceToRemove.serialNumber() }
        // Example: removing serial X and getting back devices [Y, Z] makes isSuccessful true, so
        // on the first pass reporting waits until the cache is patched; getting back [X, Y] or no
        // data skips the cache and reports failure.
        if (isSuccessful && needsCacheUpdate) {
            updateCache(response)
            return
        }

        status = GraphQLCall.StatusEvent.COMPLETED
        val errorCode = if (!isSuccessful) ErrorType.INVALID_DATA.httpCode else 0
        // On success only serial and type are mapped; name and image URL get "".
        responseCallback?.onResponse(AppSyncResponse(
                status,
                isSuccessful,
                errorCode,
                "",
                "",
                if (!isSuccessful) null else MyEquipmentData(
                        response.data()?.removeFgDevices?.map { fgDevice ->
                            MyEquipmentData.FgDevice(
                                    fgDevice.serialNumber,
                                    fgDevice.deviceType,
                                    "",
                                    ""
                            )
                        } ?: listOf()
                )
        ))
    }

    override fun updateCache(response: Response<RemoveFgDeviceData>?) {
        // A null response is treated as a timeout: the request is cancelled with that code as
        // text, and the cache is left as it is.
        if (response == null) {
            cancelRequest(ErrorType.TIMEOUT.httpCode.toString())
            return
        }
        needsCacheUpdate = false

        val query = GetEquipmentQuery()
        val appSyncApi = appComponent.defaultAppSyncApi ?: return

        // CACHE_ONLY reads the stored equipment locally; how this callback ends decides how
        // handleResponse is re-entered.
        appSyncApi.query(query, AppSyncResponseFetchers.CACHE_ONLY, object : GraphQLCall.Callback<GetEquipmentQuery.Data>() {
            override fun onFailure(exception: ApolloException) {
                logMessage("Update cache failure::$exception")
                // A cache read failure goes to the base exception handling rather than back to
                // handleResponse.
                handleException(exception)
            }

            override fun onResponse(cacheResponse: Response<GetEquipmentQuery.Data>) {
                val patient = cacheResponse.data()?.patientWrapper
                // With nothing cached there is nothing to prune, so the result is reported as it
                // is; needsCacheUpdate is already false, so this pass reaches the callback.
                if (patient == null) {
                    handleResponse(response)
                    return
                }
                // Rebuilds the cached patient wrapper with every device except the removed serial,
                // keeping the typename and masks unchanged.
                val data = GetEquipmentQuery.Data(GetEquipmentQuery.GetPatientWrapper(
                        patient.typename,
                        patient.fgDevices
                                .filter { fgDevice -> fgDevice.serialNumber != deviceToRemove.serialNumber() },
                        patient.masks
                ))
                // Writes the pruned data back under the same query, so later cache reads of
                // equipment no longer include the device.
                appSyncApi.storeWrite(query, data, null)
                logMessage("Update cache success")

                handleResponse(response)
            }
        })
    }
}
