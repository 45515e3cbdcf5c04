/*
 * Holds device usage metrics: a nested Attributes with a report time, two date-time strings and
 * four run meters, all kept as the raw strings read from JSON under the capitalised keys in the
 * annotations. Only the therapy run meter is interpreted: getTherapyRunMeterPeriod parses it as an
 * ISO-8601 period with Joda-Time, and getTherapyRunMeterInHours reduces that period to whole
 * hours. The class converts to and from JSON through a Gson instance from GsonFactory, and
 * MachineMetricsResponse wraps it under the key MachineMetrics. All fields can be changed through
 * setters or through withTherapyRunMeter.
 */
package com.dorvedor.devices.rad.shared.rpc.response;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Objects;

import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;

public class MachineMetrics {

    @SerializedName("Attributes")
    private Attributes attributes;

    /**
     * Kept as the string received; this class never parses it into a date.
     */
    @SerializedName("LastTherapyUseDateTime")
    private String lastTherapyUseDateTime;

    @SerializedName("LastEraseDataDateTime")
    private String lastEraseDataDateTime;

    /**
     * ISO-8601 Period (e.g. "PT10H25M21S") as returned by the RAD.
     * Joda Period type allows easy parsing of string into period fields
     */
    @SerializedName("TherapyRunMeter")
    private String therapyRunMeter; // isoPeriodString

    /**
     * Like the other meters, kept as a raw string; unlike therapyRunMeter, no method here parses
     * it.
     */
    @SerializedName("MotorRunMeter")
    private String motorRunMeter;

    @SerializedName("MotorRunSinceLastServiceMeter")
    private String motorRunSinceLastServiceMeter;

    @SerializedName("MachineRunMeter")
    private String machineRunMeter;


    /**
     * Leaves every field null; getTherapyRunMeterPeriod treats a null meter as a zero period.
     */
    public MachineMetrics() {
    }

    public MachineMetrics(Attributes attributes,
                          String lastTherapyUseDateTime,
                          String lastEraseDataDateTime,
                          String therapyRunMeter,
                          String motorRunMeter,
                          String motorRunSinceLastServiceMeter,
                          String machineRunMeter) {

        this.attributes = attributes;
        this.lastTherapyUseDateTime = lastTherapyUseDateTime;
        this.lastEraseDataDateTime = lastEraseDataDateTime;
        this.therapyRunMeter = therapyRunMeter;
        this.motorRunMeter = motorRunMeter;
        this.motorRunSinceLastServiceMeter = motorRunSinceLastServiceMeter;
        this.machineRunMeter = machineRunMeter;
    }


    public static MachineMetrics fromJson(String json) {
        return GsonFactory.createGson().fromJson(json, MachineMetrics.class);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MachineMetrics that = (MachineMetrics) o;
        // Compares all seven fields with Objects.equals, so null fields match null, and the
        // Attributes part goes through Attributes.equals.
        return Objects.equals(getAttributes(), that.getAttributes()) &&
                Objects.equals(getLastTherapyUseDateTime(), that.getLastTherapyUseDateTime()) &&
                Objects.equals(getLastEraseDataDateTime(), that.getLastEraseDataDateTime()) &&
                Objects.equals(getTherapyRunMeter(), that.getTherapyRunMeter()) &&
                Objects.equals(getMotorRunMeter(), that.getMotorRunMeter()) &&
                Objects.equals(getMotorRunSinceLastServiceMeter(), that.getMotorRunSinceLastServiceMeter()) &&
                Objects.equals(getMachineRunMeter(), that.getMachineRunMeter());
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public String getLastEraseDataDateTime() {
        return lastEraseDataDateTime;
    }

    public String getLastTherapyUseDateTime() {
        return lastTherapyUseDateTime;
    }

    public String getMachineRunMeter() {
        return machineRunMeter;
    }

    public String getMotorRunMeter() {
        return motorRunMeter;
    }

    public String getMotorRunSinceLastServiceMeter() {
        return motorRunSinceLastServiceMeter;
    }

    public String getTherapyRunMeter() {
        return therapyRunMeter;
    }


    /**
     * Converts through Period.toStandardHours, which drops leftover minutes and seconds. For
     * example, PT10H25M21S gives 10, and P1DT2H gives 26 because a day counts as 24 hours. A null
     * meter gives 0, and a period with years or months makes Joda throw
     * UnsupportedOperationException.
     */
    public int getTherapyRunMeterInHours() {
        return getTherapyRunMeterPeriod().toStandardHours().getHours();
    }


    public Period getTherapyRunMeterPeriod() {

        // A null meter yields an empty Period with all fields zero instead of failing; a string
        // that is not a standard ISO period makes parsePeriod throw IllegalArgumentException.
        return therapyRunMeter == null ? new Period() : ISOPeriodFormat.standard().parsePeriod(therapyRunMeter);
    }


    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares.
        return Objects.hash(getAttributes(), getLastTherapyUseDateTime(), getLastEraseDataDateTime(), getTherapyRunMeter(), getMotorRunMeter(), getMotorRunSinceLastServiceMeter(), getMachineRunMeter());
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public void setLastEraseDataDateTime(String lastEraseDataDateTime) {
        this.lastEraseDataDateTime = lastEraseDataDateTime;
    }

    public void setLastTherapyUseDateTime(String lastTherapyUseDateTime) {
        this.lastTherapyUseDateTime = lastTherapyUseDateTime;
    }

    public void setMachineRunMeter(String machineRunMeter) {
        this.machineRunMeter = machineRunMeter;
    }

    public void setMotorRunMeter(String motorRunMeter) {
        this.motorRunMeter = motorRunMeter;
    }

    public void setMotorRunSinceLastServiceMeter(String motorRunSinceLastServiceMeter) {
        this.motorRunSinceLastServiceMeter = motorRunSinceLastServiceMeter;
    }

    public void setTherapyRunMeter(String therapyRunMeter) {
        this.therapyRunMeter = therapyRunMeter;
    }

    public String toJson() {
        return GsonFactory.createGson().toJson(this);
    }

    @Override
    public String toString() {
        return "MachineMetrics(" +
                "attributes=" + attributes +
                ", lastTherapyUseDateTime=" + lastTherapyUseDateTime +
                ", lastEraseDataDateTime=" + lastEraseDataDateTime +
                ", therapyRunMeter=" + therapyRunMeter +
                ", motorRunMeter=" + motorRunMeter +
                ", motorRunSinceLastServiceMeter=" + motorRunSinceLastServiceMeter +
                ", machineRunMeter=" + machineRunMeter +
                ')';
    }

    /**
     * Sets the meter on this instance and returns it for chaining; it makes no copy, so the
     * caller's object changes too.
     */
    public MachineMetrics withTherapyRunMeter(final String aTherapyRunTime) {
        this.setTherapyRunMeter(aTherapyRunTime);
        return this;
    }

    /**
     * Nested object under the key Attributes that holds the report date-time as an unparsed
     * string.
     */
    public static class Attributes {
        @SerializedName("ReportDateTime")
        private String reportDateTime;

        public Attributes(String reportDateTime) {
            this.reportDateTime = reportDateTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            return true;
        }

        public String getReportDateTime() {
            return reportDateTime;
        }

        public void setReportDateTime(String reportDateTime) {
            this.reportDateTime = reportDateTime;
        }

        @Override
        public String toString() {
            return "Attributes(" +
                    "reportDateTime=" + reportDateTime +
                    ')';
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }
}
