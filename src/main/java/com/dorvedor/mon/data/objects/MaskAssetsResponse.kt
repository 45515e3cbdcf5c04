/*
 * Turns a mask assets server reply into a MaskDataResponse. The maskDataResponse getter rebuilds
 * its result on every read. It groups the entity's masks by manufacturer id into manufacturers,
 * and each asset becomes one family holding a single model. It then pairs that with serverResult,
 * which is this reply's result converted to the other response's result type. Entity compares its
 * mask array by content.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil
import java.util.Arrays

data class MaskAssetsResponse(

    @SerializedName("Entity")
    val entity: Entity? = null,

    @SerializedName("Result")
    val result: GenericHTTPResponse.Result? = null

) : JsonSerializable {

    /**
     * Rebuilt on every access, not cached. Any exception during building, such as a null
     * manufacturer name or id reaching the !! operators, yields a response with no entity but the
     * same server result.
     */
    val maskDataResponse: MaskDataResponse
        get() = try {
            MaskDataResponse(
                when {
                    // An explicit false success or a missing entity gives a null entity. A null
                    // result alone does not, since null == false is false, so an entity with no
                    // result is still mapped.
                    result?.success == false || entity == null -> {
                        null
                    }
                    else -> {
                        // groupBy keeps groups in first-appearance order, and the LinkedHashSet
                        // keeps it too. So ids 5, 7, 5 give manufacturer 5 with two families, then
                        // manufacturer 7 with one. Name and id come from each group's first asset,
                        // and a null mask array leaves the set empty.
                        MaskDataResponse.Entity(
                            entity.lastUpdated,
                            MaskData(
                                LinkedHashSet<MaskData.Manufacturer>().apply {
                                    // One manufacturer per manufacturer id; stops once a manufacturer is already in the set
                                    entity.availableMasks?.toList()?.groupBy { it.manufacturerId }
                                        ?.entries?.all { manufacturerEntry ->
                                            add(
                                                MaskData.Manufacturer(
                                                    manufacturerEntry.value[0].manufacturerName!!,
                                                    manufacturerEntry.value[0].manufacturerId!!,
                                                    manufacturerEntry.value.map {
                                                        // Model name fills the first two family arguments.
                                                        // Type name defaults to empty and mask type id to 1.
                                                        // The single model gets model type id 0 when absent
                                                        // and the image URL at index 2 of images, or empty.
                                                        MaskData.Manufacturer.Family(
                                                            it.modelName ?: "",
                                                            it.modelName ?: "",
                                                            it.typeName ?: "",
                                                            it.maskTypeId ?: 1,
                                                            null,
                                                            arrayOf(
                                                                MaskData.Manufacturer.Family.Model(
                                                                    it.modelName
                                                                        ?: "",
                                                                    it.maskModelTypeId ?: 0,
                                                                    "",
                                                                    it.images?.get(2)?.imageUrl
                                                                        ?: "",
                                                                    null,
                                                                    null,
                                                                    null
                                                                )
                                                            ),
                                                            null,
                                                            null,
                                                            null
                                                        )
                                                    }.toTypedArray()
                                                )
                                            )
                                        }
                                }.toTypedArray()
                            )
                        )
                    }
                },
                serverResult
            )
        } catch (e: Exception) {
            // The server result survives a failed mapping, so callers still see success and error
            // details.
            MaskDataResponse(null, serverResult)
        }

    // The result in the form the mask data response carries.
    private val serverResult: GenericServerResponse.Result?
        get() = result?.let { GenericServerResponse.Result(it.success, errorCode = it.errorCode.toString(), localizedError = it.errorMessage) }

    /**
     * Only backing fields are written, under their SerializedName keys; the derived getters have
     * none, so they are left out.
     */
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): MaskAssetsResponse = GsonUtil.getGson().fromJson(json, MaskAssetsResponse::class.java)
    }

    /**
     * Equality and hashing are overridden because a data class compares array properties by
     * reference, which would make entities with equal mask contents unequal.
     */
    data class Entity(
        @SerializedName("LastUpdated")
        val lastUpdated: Int = 0,

        @SerializedName("AvailableMasks")
        val availableMasks: Array<MaskAsset>? = null

    ) : JsonSerializable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // An instance of any other class, subclasses included, is never equal.
            if (javaClass != other?.javaClass) return false

            other as Entity

            if (lastUpdated != other.lastUpdated) return false
            // Compares element by element, and two null arrays count as equal.
            if (!Arrays.equals(availableMasks, other.availableMasks)) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the same two fields equals checks, so equal entities hash alike;
            // lastUpdated 2 with null masks gives 2 * 31 + 0 = 62.
            return lastUpdated * 31 + (availableMasks?.let { Arrays.hashCode(it) } ?: 0)
        }

        override fun toJson(): String = GsonUtil.getGson().toJson(this)

        companion object {
            @JvmStatic
            fun fromJson(json: String): Entity = GsonUtil.getGson().fromJson(json, Entity::class.java)
        }
    }
}
