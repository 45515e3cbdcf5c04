/*
 * Models the JSON reply to an equipment request and converts it to and from text with the shared
 * Gson instance from GsonUtil, with each @SerializedName mapping a capitalized JSON key to a
 * property. Data is nested: the response holds an Entity, the Entity holds an array of Equipment,
 * and each Equipment has an optional FlowGenerator and Mask, both of which carry Image arrays.
 * Each nested type implements JsonSerializable with its own toJson and a companion fromJson, so
 * any level can be serialized on its own. Classes with array properties override equals and
 * hashCode so that arrays are compared by their elements rather than by reference, and
 * hasEquipment gives callers a null-tolerant emptiness check.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil
import java.util.Date

/**
* Response for the equipment request.
*
*/
data class GetEquipmentResponse(
        @SerializedName("Entity")
        val entity: Entity? = null,

        @SerializedName("Result")
        val result: GenericHTTPResponse.Result? = null

) : JsonSerializable {

    /**
     * Each constant carries an integer id; NO_ERROR is 0.
     */
    enum class ErrorCodes constructor(val id: Int) {
        NO_ERROR(0),
        MISSING_FG_ERROR(603);
    }

    /**
     * Holds the equipment list; its equals and hashCode below compare the array by content.
     */
    data class Entity(
            @SerializedName("Equipment")
            val equipment: Array<Equipment>? = null

    ) : JsonSerializable {

        /**
         * Has no array properties, so the generated data-class equals and hashCode are enough;
         * they delegate to FlowGenerator and Mask, which compare their images by content.
         */
        data class Equipment(
                @SerializedName("FlowGenerator")
                val flowGenerator: FlowGenerator? = null,

                @SerializedName("Mask")
                val mask: Mask? = null

        ) : JsonSerializable {


            /**
             * Numeric codes default to 0 and text, dates and images default to null when the
             * constructor gets no arguments.
             */
            data class FlowGenerator(
                    @SerializedName("DeviceType")
                    val deviceType: Int = 0,

                    @SerializedName("Manufacturer")
                    val manufacturer: Int = 0,

                    @SerializedName("Serial")
                    val serial: String? = null,

                    @SerializedName("DeviceNumber")
                    val deviceNumber: String? = null,

                    @SerializedName("DeviceId")
                    val deviceId: Long = 0,

                    @SerializedName("FirstUsage")
                    val firstUsage: Date? = null,

                    @SerializedName("LastUsage")
                    val lastUsage: Date? = null,

                    @SerializedName("Status")
                    val status: Int = 0,

                    @SerializedName("Model")
                    val model: Int = 0,

                    @SerializedName("LocalizedName")
                    val localizedName: String? = null,

                    @SerializedName("Images")
                    val images: Array<Image>? = null

            ) : JsonSerializable {

                /**
                 * Compares every property, so two generators that differ only in the identity of
                 * equal-element image arrays are still equal.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    // Rejects null, because other?.javaClass is then null, and also rejects
                    // instances of any other class.
                    if (javaClass != other?.javaClass) return false

                    other as FlowGenerator

                    if (deviceType != other.deviceType) return false
                    if (manufacturer != other.manufacturer) return false
                    if (serial != other.serial) return false
                    if (deviceNumber != other.deviceNumber) return false
                    if (deviceId != other.deviceId) return false
                    if (firstUsage != other.firstUsage) return false
                    if (lastUsage != other.lastUsage) return false
                    if (status != other.status) return false
                    if (model != other.model) return false
                    if (localizedName != other.localizedName) return false
                    // Two null arrays match, one null and one non-null do not, and two non-null
                    // arrays match element by element using Image's data-class equals.
                    if (images != null) {
                        if (other.images == null) return false
                        if (!images.contentEquals(other.images)) return false
                    } else if (other.images != null) return false

                    return true
                }

                /**
                 * Must agree with equals, so images uses contentHashCode; each step multiplies by
                 * 31 and adds, e.g. deviceType 1 and manufacturer 3 give 31*1+3 = 34 after the
                 * second line.
                 */
                override fun hashCode(): Int {
                    var result = deviceType
                    result = 31 * result + manufacturer
                    result = 31 * result + (serial?.hashCode() ?: 0)
                    result = 31 * result + (deviceNumber?.hashCode() ?: 0)
                    // deviceId is a Long, so its hashCode folds 64 bits into an Int.
                    result = 31 * result + deviceId.hashCode()
                    result = 31 * result + (firstUsage?.hashCode() ?: 0)
                    result = 31 * result + (lastUsage?.hashCode() ?: 0)
                    result = 31 * result + status
                    result = 31 * result + model
                    result = 31 * result + (localizedName?.hashCode() ?: 0)
                    result = 31 * result + (images?.contentHashCode() ?: 0)
                    return result
                }

                override fun toJson(): String = GsonUtil.getGson().toJson(this)

                companion object {
                    fun fromJson(json: String): FlowGenerator = GsonUtil.getGson().fromJson(json, FlowGenerator::class.java)
                }

                /**
                 * Pairs each integer manufacturer id with a display label.
                 */
                enum class DeviceManufacturer(val manufacturerId: Int, val manufacturer: String) {
                    NONE(0, "None"),
                    DORVEDOR(3, "Acme"),
                    MANUAL_ENTRY(5, "ManualEntry"),
                    ALL(6, "All");

                    /**
                     * byManufacturerId is built by looking up the getter by the string
                     * "getManufacturerId", the JVM getter Kotlin generates for manufacturerId, so
                     * renaming that property changes the name the lookup must use.
                     */
                    companion object {

                        // Constants keyed by the value returned from getManufacturerId
                        val byManufacturerId: Map<Int, DeviceManufacturer> = GsonUtil.mapEnumByGetter(DeviceManufacturer::class.java, "getManufacturerId")

                        /**
                         * A null id or an id with no constant falls back to NONE, e.g. 5 gives
                         * MANUAL_ENTRY while 4 or null gives NONE.
                         */
                        @JvmStatic
                        fun fromManufacturerId(integer: Int?): DeviceManufacturer {

                            if (integer != null && byManufacturerId.containsKey(integer)) {
                                // The !! cannot fail here because containsKey just returned true
                                // and the map's value type is non-null.
                                return byManufacturerId[integer]!!
                            } else {
                                return NONE
                            }

                        }

                    }
                }

            }

            /**
             * Unlike FlowGenerator, the ids here are nullable Ints, so a missing id stays null
             * instead of becoming 0.
             */
            data class Mask(
                    @SerializedName("ManufacturerName")
                    val manufacturerName: String? = null,

                    @SerializedName("ModelName")
                    val modelName: String? = null,

                    @SerializedName("TypeName")
                    val typeName: String? = null,

                    @SerializedName("ManufacturerId")
                    val manufacturerId: Int? = null,

                    @SerializedName("MaskTypeId")
                    val maskTypeId: Int? = null,

                    @SerializedName("MaskModelTypeId")
                    val maskModelTypeId: Int? = null,

                    @SerializedName("Images")
                    val images: Array<Image>? = null

            ): JsonSerializable {

                /**
                 * Equality mirrors FlowGenerator: scalar fields by value, images by content, with
                 * null matching only null.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false

                    other as Mask

                    if (manufacturerName != other.manufacturerName) return false
                    if (modelName != other.modelName) return false
                    if (typeName != other.typeName) return false
                    if (manufacturerId != other.manufacturerId) return false
                    if (maskTypeId != other.maskTypeId) return false
                    if (maskModelTypeId != other.maskModelTypeId) return false
                    if (images != null) {
                        if (other.images == null) return false
                        if (!images.contentEquals(other.images)) return false
                    } else if (other.images != null) return false

                    return true
                }

                /**
                 * A null id adds 0, the same as an id of 0; equals still tells them apart, so the
                 * two stay consistent, e.g. maskTypeId null and 0 land in the same hash bucket.
                 */
                override fun hashCode(): Int {
                    var result = manufacturerName?.hashCode() ?: 0
                    result = 31 * result + (modelName?.hashCode() ?: 0)
                    result = 31 * result + (typeName?.hashCode() ?: 0)
                    result = 31 * result + (manufacturerId ?: 0)
                    result = 31 * result + (maskTypeId ?: 0)
                    result = 31 * result + (maskModelTypeId ?: 0)
                    result = 31 * result + (images?.contentHashCode() ?: 0)
                    return result
                }

                override fun toJson(): String = GsonUtil.getGson().toJson(this)

                companion object {
                    fun fromJson(json: String): Mask = GsonUtil.getGson().fromJson(json, Mask::class.java)
                }
            }

            /**
             * Serializes the nested generator and mask along with this object.
             */
            override fun toJson(): String = GsonUtil.getGson().toJson(this)

            companion object {
                fun fromJson(json: String): Equipment = GsonUtil.getGson().fromJson(json, Equipment::class.java)
            }

        }

        /**
         * Has no array properties, so the generated data-class equality applies, and the
         * contentEquals calls on parent image arrays rely on it.
         */
        data class Image(
                @SerializedName("ImageUrl")
                val imageUrl: String? = null,

                @SerializedName("Scale")
                val scale: Int = 0

        ): JsonSerializable {

            override fun toJson(): String = GsonUtil.getGson().toJson(this)

            companion object {
                fun fromJson(json: String): Image = GsonUtil.getGson().fromJson(json, Image::class.java)
            }
        }

        /**
         * Both arrays null counts as equal; otherwise both must be non-null with equal elements in
         * the same order.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Entity

            if (equipment != null) {
                if (other.equipment == null) return false
                if (!equipment.contentEquals(other.equipment)) return false
            } else if (other.equipment != null) return false

            return true
        }

        /**
         * A null array hashes to 0, while an empty array's contentHashCode is 1, matching equals,
         * which treats null and empty as different.
         */
        override fun hashCode(): Int {
            return equipment?.contentHashCode() ?: 0
        }

        override fun toJson(): String = GsonUtil.getGson().toJson(this)

        companion object {
            fun fromJson(json: String): Entity = GsonUtil.getGson().fromJson(json, Entity::class.java)
        }
    }

    /**
     * Returns false when the entity or its array is null, or when the array is empty, and returns
     * true for one or more elements even if their generator and mask are null.
     */
    fun hasEquipment(): Boolean {

        return entity?.equipment?.isNotEmpty() ?: false
    }

    /**
     * Serializes the whole tree, including Result.
     */
    override fun toJson(): String = GsonUtil.getGson().toJson(this)

    companion object {

        // @JvmStatic lets Java code call GetEquipmentResponse.fromJson without going through the
        // Companion object.
        @JvmStatic
        fun fromJson(json: String): GetEquipmentResponse = GsonUtil.getGson().fromJson(json, GetEquipmentResponse::class.java)

    }

}
