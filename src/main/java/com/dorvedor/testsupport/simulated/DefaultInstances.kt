/*
 * Subclasses NetUtil and keeps one plain NetUtil, created once and returned by getDefaultInstance.
 */
package com.dorvedor.testsupport.simulated

import com.dorvedor.mon.data.net.util.NetUtil

class DefaultInstances : NetUtil() {
    companion object {
        private val defaultInstance = NetUtil()
        fun getDefaultInstance(): NetUtil = defaultInstance
    }
}
