/*
 * True only when both width and height are Dimension.Undefined, matching Size.d.
 */
package coil.size

fun Size.isOriginal(): Boolean = this == Size.d
