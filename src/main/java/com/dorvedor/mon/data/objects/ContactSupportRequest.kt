/*
 * Holds a contact-support request made of user details and FAQ selections, and converts it to and
 * from JSON with the Gson instance from GsonUtil. Keys follow each property's SerializedName
 * annotation.
 */
package com.dorvedor.mon.data.objects

import com.google.gson.annotations.SerializedName
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.tools.GsonUtil

/**
 * Name, email and serial number are read-only. The three FAQ fields and description are var, so
 * they can be filled in or changed after construction. toJson writes whatever values they hold
 * when it is called.
 */
data class ContactSupportRequest constructor(@field:SerializedName("FirstName")
                                             val firstName: String? = null,
                                             @field:SerializedName("EmailAddress")
                                             val emailAddress: String? = null,
                                             @field:SerializedName("SerialNumber")
                                             val serialNumber: String? = null,
                                             @field:SerializedName("FaqCategory")
                                             var faqCategory: String? = null,
                                             @field:SerializedName("FaqSubcategory")
                                             var faqSubcategory: String? = null,
                                             @field:SerializedName("FaqQuestion")
                                             var faqQuestion: String? = null,
                                             @field:SerializedName("Description")
                                             var description: String? = null) : JsonSerializable {

    override fun toJson(): String {
        return GsonUtil.getGson().toJson(this)
    }

    companion object {

        @JvmStatic
        fun fromJson(json: String): ContactSupportRequest {
            // Static for Java callers through JvmStatic. Keys absent from the input leave their
            // properties at the null defaults that the all-default constructor provides.
            return GsonUtil.getGson().fromJson(json, ContactSupportRequest::class.java)
        }
    }

}
