/*
 * Maps each case of the generated type.Gender enum one to one onto the app's own Gender enum.
 */
package com.dorvedor.mon.data.model

fun type.Gender.toGender(): Gender {
    return when (this) {
        type.Gender.male -> Gender.MALE
        type.Gender.female -> Gender.FEMALE
        type.Gender.preferNotToSay -> Gender.PREFER_NOT_TO_SAY
        type.Gender.unknown -> Gender.UNKNOWN
    }
}
