/*
 * Declares an empty interface that has no members for implementers to provide.
 */
package com.dorvedor.mon.adapter.tools

interface Marker {
}
