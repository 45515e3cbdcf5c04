/*
 * Declares the integer constant AHI_STATISTIC for this package.
 */
package com.dorvedor.mon.data.objects

const val AHI_STATISTIC = 133
