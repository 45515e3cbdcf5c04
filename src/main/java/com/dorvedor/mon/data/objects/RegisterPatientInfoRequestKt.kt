/*
 * Holds the limits and checks for registration input: an age test on the date of birth, an email
 * pattern match, a password check that returns a reason code, and a helper that formats dates for
 * requests.
 */
@file:JvmName("RegisterPatientInfoRequestKt")

package com.dorvedor.mon.data.objects

import com.dorvedor.mon.data.extensions.toDateString
import com.dorvedor.mon.data.extensions.toDateTime
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import org.joda.time.DateTime

val minDateOfBirth: Date = DateTime().withDate(1901, 1, 1).withTimeAtStartOfDay().toDate()
const val AGE_LIMIT = 13
const val TEXTFIELD_MAX_LENGTH = 50
const val EMAIL_MAX_LENGTH = 100
const val PASSWORD_MIN_LENGTH = 10
const val PASSWORD_MAX_LENGTH = 200



/**
 * Formats the date as a string for requests.
 */
fun toRequestDateFormat(date: Date): String {
    return date.toDateTime().toDateString()
}

/**
 * Returns true once ageLimit years have passed by today. Whole years are compared first, and day
 * of year only on a tie, with leap days after Feb 29 shifted back by one so calendar dates line
 * up. Example: day 100 of a common year against day 100 of a leap year gives 100 <= 99, so the
 * result is false.
 */
fun validateDateOfBirth(dateOfBirth: Date, ageLimit: Int): Boolean {
    val todayCal = Calendar.getInstance()
    val dateOfBirthCal = Calendar.getInstance()
    dateOfBirthCal.time = dateOfBirth

    val difference = todayCal.get(Calendar.YEAR) - dateOfBirthCal.get(Calendar.YEAR)

    if (difference > ageLimit) return true
    if (difference < ageLimit) return false

    // Now difference is equal
    val dateOfBirthDayOfYearCorrect = if (dateOfBirthCal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365 && dateOfBirthCal.get(Calendar.DAY_OF_YEAR) > 60) 1 else 0
    val todayDayOfYearCorrect = if (todayCal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365 && todayCal.get(Calendar.DAY_OF_YEAR) > 60) 1 else 0

    return dateOfBirthCal.get(Calendar.DAY_OF_YEAR) - dateOfBirthDayOfYearCorrect <= todayCal.get(Calendar.DAY_OF_YEAR) - todayDayOfYearCorrect
}

/**
 * matches() needs the whole string to fit, although leading and trailing whitespace is allowed.
 * The part after @ must contain a dot.
 */
private val EMAIL_PATTERN = Pattern.compile("\\s*\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*\\s*")
fun validateEmail(email: String): Boolean {
    return EMAIL_PATTERN.matcher(email)
        .matches()
}

/**
 * The length checks run first, so a failed match here means a character outside space through
 * tilde.
 */
private val PASSWORD_PATTERN = Pattern.compile("[\\x20-\\x7e]{10,200}")
fun validatePassword(password: String, email: String): PasswordValidationResult {
    if (password.length < PASSWORD_MIN_LENGTH) {
        return PasswordValidationResult.TOO_SHORT
    }
    if (password.length > PASSWORD_MAX_LENGTH) {
        return PasswordValidationResult.TOO_LONG
    }
    if (password.equals(email, ignoreCase = true)) {
        return PasswordValidationResult.MATCHES_EMAIL
    }
    if (PASSWORD_PATTERN.matcher(password)
            .matches()
    ) {
        return PasswordValidationResult.VALID
    }
    return PasswordValidationResult.INVALID_CHARACTER

}
