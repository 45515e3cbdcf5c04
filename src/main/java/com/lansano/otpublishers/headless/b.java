/*
 * Holds three int constants that the compiler copies into each class using them.
 */
package com.lansano.otpublishers.headless;

// Resource identifiers
public final class b {
    public static final int a = 2131165901;
    public static final int b = 2131165926;
    public static final int c = 2131165927;
}
