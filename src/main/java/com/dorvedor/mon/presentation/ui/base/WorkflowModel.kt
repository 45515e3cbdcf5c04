/*
 * Groups two nested enums, workflow events and workflow kinds, inside an otherwise empty class
 * with no state or methods.
 */
package com.dorvedor.mon.presentation.ui.base

class WorkflowModel {

    enum class Event {
        ADD_EQUIPMENT_ERROR,
        ADD_EQUIPMENT_SUCCESS,
        ADD_MASK_SUCCESS,
        MASK_SETUP_DONE,
        GO_TO_MASK_SETUP
    }

    enum class Workflow {
        EQUIPMENT_REQUIRED,
        COACHING,
        MY_EQUIPMENT,
        VIRTUAL_COACH,
        MASK_SETUP,
        MASK_WIZARD,
        TEST_DRIVE
    }
}
