/*
 * Plain enum of six screen identifiers with no fields or behaviour.
 */
package com.dorvedor.mon.data.model;

public enum GalapagosScreen {

    ADD_DEVICE,

    UPDATE_DEVICE,

    START_CONNECT_BLUETOOTH,

    MACHINE_SETUP,

    MASK_SETUP,

    TEST_DRIVE

}
