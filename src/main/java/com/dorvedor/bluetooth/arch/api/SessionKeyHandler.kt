/*
 * Sets or resets a String session key; three other interfaces here inherit it.
 */
package com.dorvedor.bluetooth.arch.api

interface SessionKeyHandler {
    fun setSessionKey(key: String)
    fun resetSessionKey()
}
