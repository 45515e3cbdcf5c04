/*
 * Contract for objects that report whether their state may be committed.
 */
package com.dorvedor.mon.presentation.ui.base

interface Committable {
    val isReadyToCommit: Boolean
}
