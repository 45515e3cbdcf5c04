/*
 * Marker type for analytics event and parameter names, which the tracker sends as their toString
 * text.
 */
package com.dorvedor.mon.common.model.controller

interface AnalyticsEvent2
