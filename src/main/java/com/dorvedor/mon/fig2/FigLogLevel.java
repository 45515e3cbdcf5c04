/*
 * Maps each log level to the integer handed to the native layer, from OFF at -1 to MAX at 4.
 */
package com.dorvedor.mon.fig2;

public enum FigLogLevel {
    OFF(-1),
    DEBUG(0),
    INFO(1),
    WARNING(2),
    ERROR(3),
    MAX(4);

    private int figLogLevelOrdinal;

    FigLogLevel(int ordinal) {
        this.figLogLevelOrdinal = ordinal;
    }

    public int getFigLogLevelOrdinal() {
        return figLogLevelOrdinal;
    }
}
