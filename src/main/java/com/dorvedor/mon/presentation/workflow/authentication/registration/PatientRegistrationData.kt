/*
 * Mutable form state for a new patient, filled in step by step during registration. The secondary
 * constructor seeds only the country, gender and time zone; every other field keeps its default,
 * including a date of birth set to the moment of creation. isValid checks the required fields
 * against an age limit. equals and hashCode are written by hand to leave out the two furigana
 * names, so two forms that differ only in those names count as equal.
 */
package com.dorvedor.mon.presentation.workflow.authentication.registration

import com.dorvedor.mon.data.objects.MetaDataResponse
import com.dorvedor.mon.data.objects.validateDateOfBirth
import com.dorvedor.mon.data.objects.validateEmail
import org.joda.time.DateTime
import type.AnalyticsMode
import java.util.Date
import java.util.TimeZone

/**
 * Holds data for a new patient registration.
 */
data class PatientRegistrationData(
    var firstName: String = "",
    var lastName: String = "",
    var furiganaGivenName: String? = null,
    var furiganaFamilyName: String? = null,
    var email: String = "",
    var emailConfirmation: String = "",
    var dateOfBirth: Date = DateTime.now().toDate(),
    var gender: MetaDataResponse.Gender? = null,
    var country: String? = null,
    var timeZone: TimeZone? = null,
    var isMarketingOptIn: Boolean = false,
    var isTermsAccepted: Boolean = false,
    var isShareDetailsWithProviderOptIn: Boolean = false,
    var isProcessHealthDataOptIn: Boolean? = null,
    var analyticsMode: AnalyticsMode? = null,
    var therapyStartId: String? = null,
    var sleepTestType: String? = null,
    var eventsPerHour: Float? = null
) {
    /**
     * All fields not named here take their defaults, so the form starts with empty names and email
     * and no consents.
     */
    constructor(countryCode: String?, gender: MetaDataResponse.Gender?, timeZone: TimeZone?)
            : this(
        country = countryCode,
        gender = gender,
        timeZone = timeZone
    )

    fun isValid(ageLimit: Int) =
        firstName.trim().isNotEmpty() && lastName.trim().isNotEmpty() && validateDateOfBirth(
            dateOfBirth,
            ageLimit
        ) && validateEmail(email) && emailConfirmation.trim { it <= ' ' }
            .equals(email, true)
            .and(timeZone != null)

    // Furigana names are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PatientRegistrationData

        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (email != other.email) return false
        if (emailConfirmation != other.emailConfirmation) return false
        if (dateOfBirth != other.dateOfBirth) return false
        if (gender != other.gender) return false
        if (country != other.country) return false
        if (timeZone != other.timeZone) return false
        if (isMarketingOptIn != other.isMarketingOptIn) return false
        if (isTermsAccepted != other.isTermsAccepted) return false
        if (isShareDetailsWithProviderOptIn != other.isShareDetailsWithProviderOptIn) return false
        if (isProcessHealthDataOptIn != other.isProcessHealthDataOptIn) return false
        if (analyticsMode != other.analyticsMode) return false
        if (therapyStartId != other.therapyStartId) return false
        if (sleepTestType != other.sleepTestType) return false
        if (eventsPerHour != other.eventsPerHour) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares, so equal forms hash alike; a field added to one
     * of the two methods must be added to the other. Null fields add 0.
     */
    override fun hashCode(): Int {
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + emailConfirmation.hashCode()
        result = 31 * result + dateOfBirth.hashCode()
        result = 31 * result + (gender?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (timeZone?.hashCode() ?: 0)
        result = 31 * result + isMarketingOptIn.hashCode()
        result = 31 * result + isTermsAccepted.hashCode()
        result = 31 * result + isShareDetailsWithProviderOptIn.hashCode()
        result = 31 * result + (isProcessHealthDataOptIn?.hashCode() ?: 0)
        result = 31 * result + (analyticsMode?.hashCode() ?: 0)
        result = 31 * result + (therapyStartId?.hashCode() ?: 0)
        result = 31 * result + (sleepTestType?.hashCode() ?: 0)
        result = 31 * result + (eventsPerHour?.hashCode() ?: 0)
        return result
    }
}
