/*
 * Maps the server's machine-setup reply to Kotlin objects through Gson. An optional Entity wraps
 * one MachineSetup, which holds an ordered list of steps. Each step carries a description,
 * optional media paths and button labels, optional selection items and an optional attribute name.
 * Every nesting level has its own toJson and static fromJson, each building a fresh Gson from
 * GsonFactory, so any level can be parsed or written on its own.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * and a reply without "Entity" or "result" leaves that property null. The key "result" is
 * lower-case while the other keys are capitalized, and Gson matches keys case-sensitively.
 */
data class MachineSetupResponse(
    @SerializedName("Entity") val entity: Entity? = null,
    @SerializedName("result") override val result: GenericServerResponse.Result? = null
) : ServerResponse {
    override fun toJson(): String = GsonFactory.createGson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): MachineSetupResponse = GsonFactory.createGson().fromJson(json, MachineSetupResponse::class.java)
    }

    data class Entity(
        @SerializedName("MachineSetup") val machineSetup: MachineSetup
    ) : JsonSerializable {
        override fun toJson(): String = GsonFactory.createGson().toJson(this)

        companion object {
            @JvmStatic
            fun fromJson(json: String): Entity = GsonFactory.createGson().fromJson(json, Entity::class.java)
        }

        data class MachineSetup(
            @SerializedName("Steps") val steps: List<MachineSetupStep>,
        ) : JsonSerializable {
            override fun toJson(): String = GsonFactory.createGson().toJson(this)

            companion object {
                @JvmStatic
                fun fromJson(json: String): MachineSetup = GsonFactory.createGson().fromJson(json, MachineSetup::class.java)
            }

            data class MachineSetupStep(
                @SerializedName("Description") val description: String,

                @SerializedName("ImagePath") val imagePath: String?,
                @SerializedName("VideoPath") val videoPath: String?,
                @SerializedName("AudioPath") val audioPath: String?,

                @SerializedName("PositiveButton") val positiveButton: String?,
                @SerializedName("NegativeButton") val negativeButton: String?,
                @SerializedName("Selection") val selection: List<SelectionItem>? = null,

                @SerializedName("AttributeName") val attributeName: String? = null
            ) : JsonSerializable {
                /**
                 * Checks only for a list, not for items in it: "Selection": [] gives true, while
                 * an absent key or "Selection": null gives false.
                 */
                fun hasSelection(): Boolean = selection != null
                override fun toJson(): String = GsonFactory.createGson().toJson(this)

                companion object {
                    @JvmStatic
                    fun fromJson(json: String): MachineSetupStep = GsonFactory.createGson().fromJson(json, MachineSetupStep::class.java)
                }

                data class SelectionItem(
                    @SerializedName("Name") val name: String,
                    @SerializedName("AttributeValue") val attributeValue: String
                ) : JsonSerializable {
                    override fun toJson(): String = GsonFactory.createGson().toJson(this)

                    companion object {
                        @JvmStatic
                        fun fromJson(json: String): SelectionItem = GsonFactory.createGson().fromJson(json, SelectionItem::class.java)
                    }
                }
            }
        }
    }
}
