/*
 * Abstraction that hands out an Android Context on request.
 */
package com.dorvedor.mon.common.model.controller

import android.content.Context

interface ContextProvider {
    fun getContext(): Context
}
