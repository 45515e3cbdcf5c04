/*
 * Describes one dashboard list row: a row kind with either message strings for text rows or a
 * ScoreEntry for score rows, as built by DashboardViewModel. ScoreType fixes, per metric, the tab
 * index, icon, color, label and denominator, and equals and hashCode compare the row kind, the
 * message contents and the entry.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.date;

import com.dorvedor.myair.canada.R;

import java.util.Arrays;
import java.util.Objects;

public class DashboardRow {
    public ScoreEntry scoreEntry;
    public String[] scoreMessages;
    /**
     * Decides which of scoreMessages or scoreEntry is filled; the view model's builders leave the
     * other one null.
     */
    public DashboardRowType type;

    public enum DashboardRowType {
        USER_TEXT_ROW,
        SCORE_ROW,
        DIVIDER_ROW
    }

    /**
     * index is sent by DashboardActivity as the history tab extra; the four part denominators, 70
     * + 20 + 5 + 5, add up to TOTAL's 100.
     */
    public enum ScoreType {
        USAGE(0, R.drawable.usage_icon, R.color.sleep_score_usage_hours, R.string.sleep_usage_hours_label, 70),
        MASK_LEAK(1, R.drawable.mask_seal_icon, R.color.sleep_score_leak, R.string.sleep_leak_label, 20),
        EVENTS_PER_HOUR(2, R.drawable.events_icon, R.color.sleep_score_events_per_hour, R.string.sleep_events_per_hour_label, 5),
        MASK_EVENTS(3, R.drawable.mask_on_off_icon, R.color.sleep_score_mask_events, R.string.sleep_mask_events_label, 5),
        TOTAL(4, R.drawable.my_air_score_icon, R.color.sleep_score_your_score, R.string.empty_string, 100);
        
        public final int colorId;
        public final int denominator;
        public final int imageId;
        public final int index;
        public final int labelId;

        private ScoreType(int index, int imageId, int colorId, int labelId, int denominator) {
            this.index = index;
            this.imageId = imageId;
            this.colorId = colorId;
            this.labelId = labelId;
            this.denominator = denominator;
        }
    }

    /**
     * Has no equals override, so rows compare entries by reference and two separately built
     * entries with the same fields are unequal.
     */
    public static class ScoreEntry {
        public final String text;
        public final ScoreType type;
        public final Integer value;

        public ScoreEntry(ScoreType type, String text, Integer value) {
            this.type = type;
            this.text = text;
            this.value = value;
        }
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder().append("DashboardRow(type=").append(this.type).append(", scoreMessages=");
        return append.append(Arrays.toString(this.scoreMessages)).append(", scoreEntry=").append(this.scoreEntry).append(")").toString();
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(new Object[]{this.type, this.scoreEntry});
        // Combines the hash of type and entry with the content hash of the messages, so rows with
        // equal arrays hash alike.
        return (result * 31) + Arrays.hashCode(this.scoreMessages);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || DashboardRow.class != other.getClass()) {
            return false;
        }
        DashboardRow dashboardRow = (DashboardRow) other;
        if (this.type != dashboardRow.type) {
            return false;
        }
        // Arrays.equals compares element by element and treats two null arrays as equal.
        if (!Arrays.equals(this.scoreMessages, dashboardRow.scoreMessages)) {
            return false;
        }
        if (!Objects.equals(this.scoreEntry, dashboardRow.scoreEntry)) {
            return false;
        }
        return true;
    }

    public DashboardRow(DashboardRowType type, String[] scoreMessages, ScoreEntry scoreEntry) {
        this.type = type;
        this.scoreMessages = scoreMessages;
        this.scoreEntry = scoreEntry;
    }
}
