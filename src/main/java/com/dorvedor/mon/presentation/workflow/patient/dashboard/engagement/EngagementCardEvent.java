/*
 * Immutable value that pairs a survey id, which may be null, with whether the card was accepted.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement;

/**
 * The answer given on the card with the shown survey's id.
 */
public class EngagementCardEvent {
    public final Integer surveyId;
    public final boolean accepted;

    public EngagementCardEvent(Integer surveyId, boolean accepted) {
        this.surveyId = surveyId;
        this.accepted = accepted;
    }
}
