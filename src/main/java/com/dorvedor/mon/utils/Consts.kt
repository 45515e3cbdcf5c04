/*
 * Holds a fixed UTC floor date of midnight, 1 January 1900, along with the job scheduler ids.
 */
package com.dorvedor.mon.utils

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class Consts {
    enum class JobSchedulerId {
        CLEAN_UP_DATABASE
    }

    companion object {
        //Date
        private val MIN_DATE = DateTime(1900, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC)

        val minDate: DateTime
            get() = MIN_DATE
    }
}
