/*
 * Models an equipment update request as nested Gson data classes, where the top level holds an
 * optional array of Equipment and each Equipment holds an optional FlowGenerator and Mask. Each
 * type can be built with its constructor's named arguments or through its companion build block.
 * That block fills a mutable Builder, which then passes its fields to a private constructor. Gson
 * writes every type to JSON under its @SerializedName keys. Only the top level reads JSON back,
 * through fromJson. It also overrides equals and hashCode, because a data class compares array
 * properties by reference.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.tools.GsonUtil

data class UpdateEquipment constructor(
  @SerializedName("Equipment")
  val equipment: Array<Equipment>? = null
): JsonSerializable {

  /** Constructor used by [Builder]. */
  private constructor(builder: Builder) : this(builder.equipment)

  override fun toJson(): String {
    return GsonUtil.getGson().toJson(this)
  }

  /** Arrays are compared by content, not by reference. */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as UpdateEquipment

    // A null array equals only a null array. Two arrays match when they have the same length and
    // each pair of elements is equal under the equals that Equipment gets as a data class.
    val otherEquipment = other.equipment
    if (equipment != null) {
      if (otherEquipment == null) return false
      if (!equipment.contentEquals(otherEquipment)) return false
    } else if (otherEquipment != null) return false

    return true
  }

  override fun hashCode(): Int {
    // This is consistent with equals: equal contents give the same hash, and a null array hashes
    // to 0.
    return equipment?.contentHashCode() ?: 0
  }

  data class Equipment constructor(
    @SerializedName("FlowGenerator")
    val flowGenerator: FlowGenerator? = null,

    @SerializedName("Mask")
    val mask: Mask? = null
  ) : JsonSerializable {

    /** Constructor used by [Builder]. */
    private constructor(builder: Builder) : this(builder.flowGenerator, builder.mask)

    override fun toJson(): String {
      return GsonUtil.getGson().toJson(this)
    }

    /**
     * ManufacturerId is also a key in Mask, but the two sit in different JSON objects, so they do
     * not clash.
     */
    data class FlowGenerator constructor(
      @SerializedName("DeviceId")
      val deviceId: Long? = null,
      @SerializedName("LocalizedName")
      val localizedName: String? = null,
      @SerializedName("ManufacturerId")
      val fgManufacturerId: Int? = null,
      @SerializedName("SerialNumber")
      val serialNumber: String? = null
    ) : JsonSerializable {

      /** Constructor used by [Builder]. */
      private constructor(builder: Builder) : this(builder.deviceId, builder.localizedName, builder.fgManufacturerId, builder.serialNumber)

      override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
      }

      /**
       * Builder for a [FlowGenerator].
       */
      class Builder {
        /**
         * Builder fields start as null, so any field the block leaves unset is null in the built
         * object.
         */
        var deviceId: Long? = null
        var localizedName: String? = null
        var fgManufacturerId: Int? = null
        var serialNumber: String? = null

        fun build(): FlowGenerator {
          return FlowGenerator(this)
        }
      }

      companion object {
        /**
         * The block runs with the Builder as receiver before build is called. For example,
         * FlowGenerator.build { deviceId = 42L } gives FlowGenerator(42, null, null, null).
         */
        inline fun build(block: Builder.() -> Unit): FlowGenerator {
          return Builder().apply(block).build()
        }
      }
    }

    data class Mask(
      @SerializedName("ModelName")
      val modelName: String? = null,
      @SerializedName("MaskModelTypeId")
      val maskModelTypeId: Int? = null,
      @SerializedName("ManufacturerId")
      val manufacturerId: Int? = null,
      @SerializedName("MaskTypeId")
      val maskTypeId: Int? = null,
      @SerializedName("MaskManufacturerName")
      val maskManufacturerName: String? = null
    ) : JsonSerializable {
      /** Constructor used by [Builder]. */
      private constructor(builder: Builder) : this(builder.modelName, builder.maskModelTypeId, builder.manufacturerId,builder.maskTypeId,builder.maskManufacturerName)

      override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
      }

      /**
       * Builder for a [Mask].
       */
      class Builder {
        var modelName: String? = null
        var maskModelTypeId: Int?=null
        var manufacturerId: Int?=null
        var maskTypeId: Int? = null
        var maskManufacturerName: String? = null

        fun build(): Mask {
          return Mask(this)
        }
      }

      companion object {
        /**
         * Works the same way as FlowGenerator.build. For example, Mask.build { maskTypeId = 3 }
         * leaves the other four fields null.
         */
        inline fun build(block: Builder.() -> Unit): Mask {
          return Builder().apply(block).build()
        }
      }
    }

    class Builder {
      var flowGenerator: FlowGenerator? = null
      var mask: Mask? = null

      /**
       * The built Equipment reads the builder's values once, so later changes to the builder do
       * not affect it.
       */
      fun build(): Equipment {
        return Equipment(this)
      }
    }

    companion object {
      inline fun build(block: Builder.() -> Unit): Equipment {
        return Builder().apply(block).build()
      }
    }
  }

  /**
   * Builder for an [UpdateEquipment].
   */
  class Builder {
    var equipment: Array<Equipment>? = null

    fun build(): UpdateEquipment {
      return UpdateEquipment(this)
    }
  }

  companion object {
    /**
     * Builders nest, as in UpdateEquipment.build { equipment = arrayOf(Equipment.build { mask =
     * Mask.build { maskTypeId = 3 } }) }.
     */
    inline fun build(block: Builder.() -> Unit): UpdateEquipment {
      return Builder().apply(block).build()
    }

    @JvmStatic
    fun fromJson(json: String): UpdateEquipment {
      return GsonUtil.getGson().fromJson(json, UpdateEquipment::class.java)
    }
  }

}
