/*
 * Lists three referrer values: dashboard, coaching timeline and unknown.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

enum class Referrer {
    DASHBOARD, COACHING_TIMELINE, UNKNOWN;

    companion object
}
