/*
 * Serializable so it can travel in a Bundle; the fragments read it from their arguments under one
 * key. Both fields are public and mutable.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement;

import com.dorvedor.mon.data.objects.Engagement;

import java.io.Serializable;

/**
 * The card EngagementCardActivity reads from its intent.
 */
public class EngagementCardInfo implements Serializable {
    public Engagement engagement;
    public Integer groupId;
}
