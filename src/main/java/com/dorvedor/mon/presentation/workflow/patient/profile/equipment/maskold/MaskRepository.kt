/*
 * Keeps the state behind fetching and adding masks, along with the callbacks that answer those
 * requests. Each callback carries a token and acts only while pendingRequest still holds that same
 * object, so clearing or replacing pendingRequest silences replies already in flight. A successful
 * fetch flattens manufacturers, families and models into maskAssets and a model-id-to-code map,
 * which addMask later reads to build its input. Listeners registered through the observe methods
 * receive every accepted outcome.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.maskold

import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.net.appsync.task.AddMaskTask
import com.dorvedor.mon.data.objects.MaskAsset
import com.dorvedor.mon.data.objects.MaskAssetsResponse
import com.dorvedor.mon.data.objects.MaskDataResponse
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import type.AddMaskInput

/**
 * Holds the mask picker's request state: the masks of the last fetch, one per model of the
 * manufacturer data (MaskDataTask), the listeners of the view model and the token of the request
 * in flight.
 */
class MaskRepository : BaseRepository(SharedId.GET_EQUIPMENT) {
    /**
     * Null until a fetch succeeds, and left as it was through later failed fetches.
     */
    @JvmField var maskAssets: List<MaskAsset>? = null
    /**
     * Keyed by model id. It is empty until a successful fetch and again after a reset.
     */
    var maskCodes: Map<Int, String> = emptyMap()
    @JvmField var maskAssetsListener: ResponseCallback<MaskAssetsResponse>? = null
    @JvmField var addMaskListener: ResponseCallback<MyEquipmentData>? = null
    @JvmField var pendingRequest: Any? = null

    fun observeAssets(listener: ResponseCallback<MaskAssetsResponse>) {
        maskAssetsListener = listener
    }

    fun observeAddMask(listener: ResponseCallback<MyEquipmentData>) {
        addMaskListener = listener
    }

    /**
     * Adds the mask by its manufacturer and the code its model carries in the manufacturer data.
     */
    fun addMask(mask: MaskAsset, callback: AddMaskCallback) {
        // A missing manufacturer or code becomes an empty string, so build's null checks never
        // fire here. A model absent from maskCodes is sent with an empty code.
        val input = AddMaskInput.builder()
            .manufacturer(mask.manufacturerName ?: "")
            .maskCode(maskCodes[mask.maskModelTypeId] ?: "")
            .build()
        // The task starts on the disk I/O executor rather than on the caller's thread.
        appExecutors.diskIO.execute { AddMaskTask(input, callback).execute() }
    }

    /**
     * Clearing pendingRequest makes any callback still in flight return without effect.
     */
    override fun resetAdditionalFields() {
        maskAssets = null
        maskCodes = emptyMap()
        pendingRequest = null
    }
}

/**
 * Answers the fetch whose token the repository still holds: it ends the loading, keeps one mask
 * per model and hands the listener the outcome with those masks.
 */
class MaskSyncCallback(private val repository: MaskRepository, private val token: Any) : ResponseCallback<MaskDataResponse> {

    override fun onResponse(response: RMONResponse<MaskDataResponse>) {
        // Identity, not equality, is compared, so only the exact token object of the current
        // request passes.
        if (repository.pendingRequest !== token) return
        repository.isLoading = false
        val manufacturers = response.content?.entity?.availableMasks?.manufacturers
        // On failure, or on a reply without manufacturers, the previous maskAssets and maskCodes
        // stay as they were.
        if (response.isSuccessful && manufacturers != null) {
            // Example: manufacturer X with families A (2 models) and B (1 model), and manufacturer
            // Y with family C (3 models), give 3 pairs here, 6 triples below and 6 assets.
            val families = manufacturers.flatMap { manufacturer -> manufacturer.maskFamilies.map { manufacturer to it } }
            val models = families.flatMap { (manufacturer, family) -> family.models.map { Triple(manufacturer, family, it) } }
            repository.maskAssets = models.map { (manufacturer, family, model) ->
                MaskAsset(manufacturer.manufacturerName, model.modelName, family.maskType, manufacturer.manufacturerId,
                    model.maskModelId, maskTypeId = family.maskTypeId)
            }
            // associate keeps the last code when two models share an id.
            repository.maskCodes = models.associate { it.third.maskModelId to it.third.maskCode }
        }
        // The listener always gets the stored masks, wrapped with this reply's success flag and
        // error fields. After a failure those masks are the ones from the last successful fetch,
        // or null.
        val assets = MaskAssetsResponse(MaskAssetsResponse.Entity(availableMasks = repository.maskAssets?.toTypedArray()))
        repository.maskAssetsListener?.onResponse(
            RMONResponse(response.isSuccessful, response.errorCode, response.stringErrorCode, response.errorMessage, assets))
    }
}

/**
 * Answers the add whose token the repository still holds: it ends the loading and hands the
 * listener the outcome.
 */
class AddMaskCallback(private val repository: MaskRepository, private val token: Any) : ResponseCallback<MyEquipmentData> {

    override fun onResponse(response: RMONResponse<MyEquipmentData>) {
        if (repository.pendingRequest !== token) return
        // Loading ends before the listener runs, so the listener sees the repository idle.
        repository.isLoading = false
        repository.addMaskListener?.onResponse(response)
    }
}
