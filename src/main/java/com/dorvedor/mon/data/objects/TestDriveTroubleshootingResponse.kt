/*
 * Maps a server reply holding a test drive troubleshooting record under "Entity" and a "result"
 * status to and from JSON, calling GsonFactory.createGson on every conversion.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

data class TestDriveTroubleshootingResponse (
  @SerializedName("Entity") val entity: Entity? = null,
  @SerializedName("result") override val result: GenericServerResponse.Result? = null
) : ServerResponse {

  override fun toJson(): String {
      return GsonFactory.createGson().toJson(this)
  }


  /**
   * The payload reuses the Troubleshooting type nested in TestDrive, read from the
   * "Troubleshooting" key.
   */
  data class Entity(
    @SerializedName("Troubleshooting") val troubleshooting: TestDrive.Troubleshooting? = null
  ) : JsonSerializable {

      override fun toJson(): String {
          return GsonFactory.createGson().toJson(this)
      }


      companion object {

          fun fromJson(json: String): Entity {
              return GsonFactory.createGson().fromJson(json, Entity::class.java)
          }


      }
  }


  companion object {

      /**
       * Parses the full reply; a missing "Entity" or "result" key leaves that property null.
       */
      fun fromJson(json: String): TestDriveTroubleshootingResponse {
          return GsonFactory.createGson().fromJson(json, TestDriveTroubleshootingResponse::class.java)
      }


  }
}
