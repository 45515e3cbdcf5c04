/*
 * Queries the patient's flow generators and masks, reports them to the callback as
 * MyEquipmentData, and keeps local state in step with them. Only a COMPLETED status is handled.
 * When both lists are non-empty, the first flow generator is saved in the local database for the
 * current user and the shared equipment repository's missing list is cleared. Otherwise the lists
 * are reported as they are and the repository is told which kinds are missing. A response without
 * a patient wrapper is reported as an INVALID_DATA error.
 */
package com.dorvedor.mon.data.net.appsync.task

import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.api.AppSyncRequest
import com.dorvedor.mon.data.net.appsync.api.AppSyncResponse
import com.dorvedor.mon.data.net.appsync.api.AppSyncUtils
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.objects.AdditionalInfo
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import unnamed.GetEquipmentQuery

/**
 * Patient equipment query class
 */
class MyEquipmentTask(

    responseFetcherType: ResponseFetcher,
    callback: ResponseCallback<MyEquipmentData>?,
    appComponent: AppServices = RMONApplication.requireFactory()

) : AppSyncRequest<GetEquipmentQuery.Data, GetEquipmentQuery.Data, Operation.Variables, MyEquipmentData>(
    responseFetcherType, callback, appComponent) {


    override val operation: Operation<GetEquipmentQuery.Data, GetEquipmentQuery.Data, Operation.Variables> get() {
        return GetEquipmentQuery()
    }

    override val operationKey: GetEquipmentQuery.Data get() {
        return GetEquipmentQuery.Data(null)
    }

    override fun updateCache(response: Response<GetEquipmentQuery.Data>?) {

    }

    override fun handleResponse(response: Response<GetEquipmentQuery.Data>) {

        // Any other status event returns here without calling the callback, so the caller hears
        // nothing from this method for such events.
        if (status != GraphQLCall.StatusEvent.COMPLETED) {
            return
        }

        val patientWrapper = response.data()?.getPatientWrapper()

        // The cast throws if the entry registered under GET_EQUIPMENT is not a
        // GetEquipmentSharedRepository. It is looked up on every completed response but used only
        // when a patient wrapper is present.
        val equipmentRepo = appComponent.sharedRepositories.getRepository(SharedId.GET_EQUIPMENT) as EquipmentRepository

        // The error carries the INVALID_DATA HTTP code and string code with an empty message and
        // no body, and no local state is touched.
        if (patientWrapper == null) {
            responseCallback?.onResponse(
                    AppSyncResponse.error(
                            status,
                            ResponseError.INVALID_DATA.errorType.httpCode,
                            ResponseError.INVALID_DATA.stringErrorCode,
                            "",
                            null
                    ))
            return
        } else if (!patientWrapper.fgDevices.isEmpty() && !patientWrapper.masks.isEmpty()){
            val localDatabase = appComponent.databaseController

            // Pick the first Flow Generator
            val flowGenerator = patientWrapper.fgDevices.first()
            // This time is parsed from the first device only, and the mapping below gives this
            // same time to every device, while the else branch parses each device's own time.
            val lastSleepReportTime = AppSyncUtils.parseAwsDatetime(flowGenerator.lastSleepDataReportTime)

            val account = appComponent.syncController.getCurrentUser()
            // With no signed-in account the database write is skipped, but the callback and the
            // repository update still run.
            if (account != null){
                localDatabase.updateEquipment(flowGenerator.serialNumber,
                        flowGenerator.deviceType,
                        lastSleepReportTime,
                        flowGenerator.imageUrl,
                        account) }

            responseCallback?.onResponse(
                    AppSyncResponse.success(
                            status,
                            MyEquipmentData(
                                    patientWrapper.fgDevices.map {
                                        MyEquipmentData.FgDevice(
                                                it.serialNumber,
                                                it.deviceType,
                                                it.localizedName,
                                                it.imageUrl,
                                                lastSleepReportTime
                                        )
                                    },
                                    patientWrapper.masks.map {
                                        MyEquipmentData.Mask(
                                                it.maskManufacturerName,
                                                it.maskCode,
                                                it.localizedName,
                                                it.imageUrl
                                        )
                                    }
                            ))
            )

            // An empty list marks nothing as missing, and it is set only after the callback has
            // been called.
            equipmentRepo.setMissingEquipment(ArrayList())
        }
        else {

            // This branch is reached when either list is empty, or both are; each device gets its
            // own parsed report time and the local database is not updated.
            responseCallback?.onResponse(
                    AppSyncResponse.success(
                        status,
                        MyEquipmentData(
                            patientWrapper.fgDevices.map {
                                MyEquipmentData.FgDevice(
                                        it.serialNumber,
                                        it.deviceType,
                                        it.localizedName,
                                        it.imageUrl,
                                        AppSyncUtils.parseAwsDatetime(it.getLastSleepDataReportTime())
                                )
                            },
                            patientWrapper.masks.map {
                                MyEquipmentData.Mask(
                                        it.maskManufacturerName,
                                        it.maskCode,
                                        it.localizedName,
                                        it.imageUrl
                                )
                            }
                        )))

            // Find Missing Equipment
            val missingEquipment: ArrayList<AdditionalInfo.MissingEquipmentType> = ArrayList()

            // For example, one flow generator and no masks gives [MASK], and no devices and no
            // masks gives [FG, MASK], in that order.
            if (patientWrapper.fgDevices.isEmpty()) {
                missingEquipment.add(AdditionalInfo.MissingEquipmentType.FG)
            }

            if (patientWrapper.masks.isEmpty()) {
                missingEquipment.add(AdditionalInfo.MissingEquipmentType.MASK)
            }

            // This is called after the callback. When both lists are present, the other branch
            // clears the repository's missing list.
            equipmentRepo.setMissingEquipment(missingEquipment)
        }

    }

}
