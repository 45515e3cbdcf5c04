/*
 * Sends the add-mask mutation for addMaskInput and reports the returned masks as MyEquipmentData
 * through the response callback. A response is accepted when exactly one returned mask has the
 * input's mask code and manufacturer name. An accepted response goes to updateCache, which
 * replaces the cached mask list with the returned masks. updateCache then calls handleResponse
 * again with cacheUpdatePending cleared, so that second pass reports the result. A response with
 * no match is reported at once with the invalid-data code.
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
import type.AddMaskInput
import unnamed.AddMaskMutation
import unnamed.GetEquipmentQuery

class AddMaskTask(
    val addMaskInput: AddMaskInput,
    callback: ResponseCallback<MyEquipmentData>,
    appComponent: AppServices = RMONApplication.requireFactory()
) : AppSyncRequest<AddMaskMutation.Data, AddMaskMutation.Data, AddMaskMutation.Variables, MyEquipmentData>(responseCallback = callback, appComponent = appComponent) {

    /**
     * Cleared in updateCache before the cache read, so the handleResponse call at its end takes
     * the reporting branch.
     */
    private var cacheUpdatePending = true
    override val operation: Operation<AddMaskMutation.Data, AddMaskMutation.Data, AddMaskMutation.Variables> get() = AddMaskMutation(addMaskInput)

    override fun handleResponse(response: Response<AddMaskMutation.Data>) {
        // Exactly one returned mask has to match the added one
        val device = response.data()?.addMask()?.singleOrNull {
            // Example: an input of M1 from one maker against returned masks M1 and M2 from that
            // maker gives one match; two matching M1 entries, or none, give null.
            addMaskInput.maskCode() == it.maskCode() && addMaskInput.maskManufacturerName() == it.maskManufacturerName()
        }

        val isResponseOK = device != null

        // A matching response first updates the local cache, which then calls back here
        if (isResponseOK && cacheUpdatePending) {
            updateCache(response)
        } else {

            status = GraphQLCall.StatusEvent.COMPLETED

            // 0 marks success; a failed match sends the invalid-data code with null data.
            val errorCode = if (!isResponseOK) ErrorType.INVALID_DATA.httpCode else 0


            val data: MyEquipmentData? = if (!isResponseOK) {
                null
            } else {
                // All returned masks are reported, not only the matching one.
                val masks = response.data()?.addMask()?.map {
                    MyEquipmentData.Mask(it.maskManufacturerName(), it.maskCode(), it.localizedName(), it.imageUrl())
                } ?: emptyList()

                MyEquipmentData(masks = masks)
            }

            responseCallback?.onResponse(AppSyncResponse(status, isResponseOK, errorCode, "", "", data))
        }
    }

    override val queries: Array<Query<*, *, *>> get() {
        return arrayOf(GetEquipmentQuery())

    }

    override fun updateCache(returnResponse: Response<AddMaskMutation.Data>?) {
        // The later data()!! on this same response relies on this check of its data.
        if (returnResponse?.data() == null) {
            cancelRequest(ErrorType.TIMEOUT.httpCode.toString())
            return
        }

        cacheUpdatePending = false

        val mQuery = GetEquipmentQuery()
        val cache = appComponent.defaultAppSyncApi ?: return

        cache.query(mQuery, AppSyncResponseFetchers.CACHE_ONLY, object : GraphQLCall.Callback<GetEquipmentQuery.Data>() {
            override fun onResponse(response: Response<GetEquipmentQuery.Data>) {
                val equipmentData = response.data()?.patientWrapper

                // With no cached equipment, the response is reported without a cache write.
                if (equipmentData == null) {
                    handleResponse(returnResponse)
                    return
                }


                // The cached mask list is replaced by the masks the mutation returned rather than
                // appended to, and fgDevices are kept as cached.
                val newMasks = returnResponse.data()!!.addMask().map {
                    GetEquipmentQuery.Mask(AppSyncUtils.Types.MASK.typeName, it.maskManufacturerName(), it.maskCode(), it.localizedName(), it.imageUrl())
                }


                val patient = equipmentData.typename.let {
                    GetEquipmentQuery.GetPatientWrapper(
                        it, equipmentData.fgDevices, newMasks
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

    override val operationKey: AddMaskMutation.Data? get() {

        return null

    }

}
