/*
 * Sends the add-flow-generator mutation for addDeviceInput and reports the outcome as
 * MyEquipmentData through the response callback. A response whose first device matches the input
 * passes through handleResponse twice. On the first pass it goes to updateCache, which appends the
 * device to the cached equipment query. updateCache then calls handleResponse again with
 * cacheUpdatePending now false, so the second pass reports the result. A response that does not
 * match skips the cache and is reported at once with the invalid-data code.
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
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import type.AddDeviceInput
import unnamed.AddFgDeviceMutation
import unnamed.GetEquipmentQuery

class AddFgDeviceTask(
    val addDeviceInput: AddDeviceInput,
    callback: ResponseCallback<MyEquipmentData>,
    appComponent: AppServices = RMONApplication.requireFactory()
) : AppSyncRequest<AddFgDeviceMutation.Data, AddFgDeviceMutation.Data, AddFgDeviceMutation.Variables, MyEquipmentData>(responseCallback = callback, appComponent = appComponent) {

    /**
     * Cleared by updateCache before it calls back into handleResponse, so a matching response
     * updates the cache once instead of looping.
     */
    private var cacheUpdatePending = true
    override val operation: Operation<AddFgDeviceMutation.Data, AddFgDeviceMutation.Data, AddFgDeviceMutation.Variables> get() = AddFgDeviceMutation(addDeviceInput)

    override fun handleResponse(response: Response<AddFgDeviceMutation.Data>) {
        // Only the first returned device is checked; an empty or missing list yields null, and the
        // check fails.
        val device = response.data()?.addFlowGenerator()?.firstOrNull()

        // Example: input serial A1 with type X matches a first device A1/X, while a first device
        // B2/X makes the response invalid.
        val isResponseOK = device != null && addDeviceInput.serialNumber() == device.serialNumber &&
                addDeviceInput.deviceType() == device.deviceType

        // A matching response first updates the local cache, which then calls back here
        if (isResponseOK && cacheUpdatePending) {
            updateCache(response)
        } else {

            // Stops a second report once the request is marked completed.
            if (status == GraphQLCall.StatusEvent.COMPLETED) return
            status = GraphQLCall.StatusEvent.COMPLETED

            val errorCode = if (!isResponseOK) ErrorType.INVALID_DATA.httpCode else 0


            val data: MyEquipmentData? = if (!isResponseOK) {
                null
            } else {
                // Every returned device is reported, not only the one that was checked.
                val fgDevices = response.data()?.addFlowGenerator()?.map {
                    MyEquipmentData.FgDevice(
                        it.serialNumber(), it.deviceType()
                    )
                } ?: emptyList()

                MyEquipmentData(fgDevices)
            }

            responseCallback?.onResponse(AppSyncResponse(status, isResponseOK, errorCode, "", "", data))
        }
    }

    override val queries: Array<Query<*, *, *>> get() {
        return arrayOf(GetEquipmentQuery())

    }

    override fun updateCache(returnResponse: Response<AddFgDeviceMutation.Data>?) {
        // With no mutation response, the request is cancelled with the timeout code and the cache
        // is left alone.
        if (returnResponse == null) {
            cancelRequest(ErrorType.TIMEOUT.httpCode.toString())
            return
        }

        cacheUpdatePending = false

        val mQuery = GetEquipmentQuery()
        val cache = appComponent.defaultAppSyncApi ?: return

        cache.query(mQuery, AppSyncResponseFetchers.CACHE_ONLY, object : GraphQLCall.Callback<GetEquipmentQuery.Data>() {
            override fun onResponse(response: Response<GetEquipmentQuery.Data>) {
                val equipmentData = response.data()?.patientWrapper

                // With no cached equipment there is nothing to merge, so the response is reported
                // without a cache write.
                if (equipmentData == null) {
                    handleResponse(returnResponse)
                    return
                }


                val newFgDevices = equipmentData.fgDevices.toMutableList()

                // The cached entry takes only the serial number and device type from the input;
                // the other fields are empty or null.
                val newFgDevice = GetEquipmentQuery.FgDevice(
                    AppSyncUtils.Types.FG_DEVICE.typeName,
                    addDeviceInput.serialNumber(),
                    addDeviceInput.deviceType(),
                    "", null, ""
                )

                newFgDevices.add(newFgDevice)


                val patient = equipmentData.typename.let {
                    GetEquipmentQuery.GetPatientWrapper(
                        it, newFgDevices, equipmentData.masks
                    )
                }

                val updatedData = GetEquipmentQuery.Data(patient)

                cache.storeWrite(mQuery, updatedData, null)
                logMessage("Update cache success")
                handleResponse(returnResponse)
            }

            override fun onFailure(e: ApolloException) {
                logMessage("Update cache failure::$e")
                // A failed cache read goes to the exception path instead of being reported through
                // handleResponse.
                handleException(e)

            }

        })
    }

    override val operationKey: AddFgDeviceMutation.Data? get() {

        return null

    }

}
