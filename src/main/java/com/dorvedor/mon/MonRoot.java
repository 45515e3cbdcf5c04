package com.dorvedor.mon;

/**
 * Declares no members; the implicit public constructor still permits instances.
 */
public final class MonRoot {
}
