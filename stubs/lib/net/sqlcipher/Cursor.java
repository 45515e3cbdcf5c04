package net.sqlcipher;

/**
 * Stand-in for SQLCipher's Cursor (SQLCipher's native library does not load on a desktop JVM):
 * an Android cursor over the plain SQLite database that stands in for the encrypted one.
 */
public interface Cursor extends android.database.Cursor {
}
