/*
 * Models an outreach response as Gson-mapped data classes: a top-level `Entity` plus an optional
 * `Result`, with the entity holding SMS number, available country codes, coaching and
 * cleaning-reminder notification settings, and a mobile endpoint. Reading and writing both go
 * through the shared Gson instance from `GsonUtil`, so the `SerializedName` keys decide the JSON
 * names in both directions. `Entity` supplies its own equality and hashing so that its `IntArray`
 * field behaves by value, while every other nested class relies on data-class defaults.
 */
package com.dorvedor.mon.data.objects

import com.dorvedor.mon.common.interfaces.JsonSerializable
import app.core.util.CsvUtil
import com.dorvedor.mon.common.tools.GsonUtil
import com.google.gson.annotations.SerializedName
import java.util.prefs.Preferences

data class GetOutreachResponse(


    @SerializedName(value = "Entity")
    val entity: com.dorvedor.mon.data.objects.GetOutreachResponse.Entity,


    @SerializedName(value = "Result")
    val result: GenericHTTPResponse.Result? = null
) : JsonSerializable
{

  companion object
  {

    // Builds the whole response from JSON text with the same Gson instance `toJson` uses, so the
    // output of `toJson` parses back to an equal object.
    @JvmStatic
    fun fromJson(json: String): com.dorvedor.mon.data.objects.GetOutreachResponse = GsonUtil.getGson().fromJson(json, com.dorvedor.mon.data.objects.GetOutreachResponse::class.java)
  }

  override fun toJson(): String = GsonUtil.getGson().toJson(this)

  data class Entity(

      @SerializedName(value = "SmsNumber")
      val smsNumber: com.dorvedor.mon.data.objects.GetOutreachResponse.Entity.SmsNumber? = null,


      @SerializedName(value = "AvailableCountryCodes")
      val availableCountryCodes: kotlin.IntArray? = null,


      @SerializedName(value = "Coaching")
      val coaching: com.dorvedor.mon.data.objects.GetOutreachResponse.Entity.Coaching? = null,


      @SerializedName(value = "CleaningReminders")
      val cleaningReminders: com.dorvedor.mon.data.objects.GetOutreachResponse.Entity.CleaningReminders? = null,


      @SerializedName(value = "MobileEndpoint")
      val mobileEndpoint: com.dorvedor.mon.data.objects.GetOutreachResponse.Entity.MobileEndpoint? = null
  ) : app.core.model.JsonSerializable
  { // The country code array is compared and hashed by content.

    // A data class would compare `IntArray` by reference, so two entities parsed from identical
    // JSON would be unequal without this override.
    override fun equals(other: kotlin.Any?): kotlin.Boolean
    {

      if (this === other) return true

      // Comparing runtime classes returns false for null and for any object of a different class.
      if (javaClass != other?.javaClass) return false

      other as com.dorvedor.mon.data.objects.GetOutreachResponse.Entity

      if (smsNumber != other.smsNumber) return false

      // Two null arrays count as equal, but a null array never equals a non-null one, even an
      // empty one.
      if (availableCountryCodes != null)
      {

        if (other.availableCountryCodes == null) return false

        if (!availableCountryCodes.contentEquals(other.availableCountryCodes)) return false
      }
      else if (other.availableCountryCodes != null) return false

      if (coaching != other.coaching) return false

      if (cleaningReminders != other.cleaningReminders) return false

      if (mobileEndpoint != other.mobileEndpoint) return false

      return true
    }

    override fun hashCode(): kotlin.Int
    {

      // Mirrors the fields and their order in `equals`, so equal entities hash alike. Each null
      // field adds 0. Example: with only `[1]` set, `contentHashCode` gives 32, and three
      // multiplications by 31 give 953312.
      var result = smsNumber?.hashCode() ?: 0

      result = 31 * result + (availableCountryCodes?.contentHashCode() ?: 0)

      result = 31 * result + (coaching?.hashCode() ?: 0)

      result = 31 * result + (cleaningReminders?.hashCode() ?: 0)

      result = 31 * result + (mobileEndpoint?.hashCode() ?: 0)

      return result
    }

    // Computed on every read and has no backing field, so Gson neither writes nor reads it.
    val availableCountryCodesCsv: kotlin.String
      get() = CsvUtil.toCsv(availableCountryCodes)

    data class SmsNumber(

        @SerializedName(value = "CountryCode")
        val countryCode: kotlin.Int? = null,


        @SerializedName(value = "Number")
        val number: kotlin.String? = null
    ) : app.core.model.JsonSerializable
    {

      override fun toJson(): String = GsonUtil.getGson().toJson(this)
    }

    data class Coaching(

        @SerializedName(value = "NotificationTypes")
        val notificationTypes: kotlin.Int? = null
    ) : app.core.model.JsonSerializable
    {

      override fun toJson(): String = GsonUtil.getGson().toJson(this)
    }

    data class CleaningReminders(

        @SerializedName(value = "NotificationTypes")
        val notificationTypes: kotlin.Int? = null
    ) : app.core.model.JsonSerializable
    {

      override fun toJson(): String = GsonUtil.getGson().toJson(this)
    }

    data class MobileEndpoint(

        @SerializedName(value = "MobileDeviceId")
        val mobileDeviceId: kotlin.Int? = null,


        @SerializedName(value = "PushToken")
        val pushToken: kotlin.String? = null,


        @SerializedName(value = "EndpointArn")
        val endpointArn: kotlin.String? = null,


        @SerializedName(value = "MobilePlatform")
        val mobilePlatform: kotlin.Int? = null
    ) : app.core.model.JsonSerializable
    {

      override fun toJson(): String = GsonUtil.getGson().toJson(this)
    }

    companion object
    {

      // Parses an entity on its own, without the outer `Entity`/`Result` wrapper.
      @JvmStatic
      fun fromJson(json: String): com.dorvedor.mon.data.objects.GetOutreachResponse.Entity = GsonUtil.getGson().fromJson(json, com.dorvedor.mon.data.objects.GetOutreachResponse.Entity::class.java)
    }

    override fun toJson(): String = GsonUtil.getGson().toJson(this)
  }
}
