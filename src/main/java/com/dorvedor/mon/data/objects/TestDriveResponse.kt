/*
 * Maps a server reply holding a test drive under "Entity" and a "result" status to and from JSON,
 * using Gson from GsonFactory.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonFactory

/**
 * Both properties are nullable, so a reply missing either key still parses, leaving that property
 * null.
 */
data class TestDriveResponse(
  @SerializedName("Entity") val entity: Entity? = null,
  @SerializedName("result") override val result: GenericServerResponse.Result? = null
) : ServerResponse {

  override fun toJson(): String {
      return GsonFactory.createGson().toJson(this)
  }


  data class Entity(
    @SerializedName("TestDrive") val testDrive: TestDrive? = null
  ) : JsonSerializable {

      override fun toJson(): String {
          return GsonFactory.createGson().toJson(this)
      }


      companion object {

          /**
           * Parses just the inner object, for JSON without the outer "Entity" wrapper.
           */
          fun fromJson(json: String): Entity {
              return GsonFactory.createGson().fromJson(json, Entity::class.java)
          }


      }
  }



  companion object {

      fun fromJson(json: String): TestDriveResponse {
          return GsonFactory.createGson().fromJson(json, TestDriveResponse::class.java)
      }


  }
}
