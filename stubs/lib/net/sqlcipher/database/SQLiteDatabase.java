package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

/**
 * Stand-in for SQLCipher's SQLiteDatabase (its native library does not load on a desktop JVM).
 * It hands every call on to Android's own SQLite; the data is stored without encryption.
 */
public class SQLiteDatabase {
  final android.database.sqlite.SQLiteDatabase db;

  SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
    this.db = db;
  }

  /** SQLCipher loads its native code here; Android's SQLite needs nothing. */
  public static void loadLibs(Context context) {
  }

  public void execSQL(String sql) {
    db.execSQL(sql);
  }

  public void execSQL(String sql, Object[] bindArgs) {
    db.execSQL(sql, bindArgs);
  }

  public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
    return new PlainCursor(db.rawQuery(sql, selectionArgs));
  }

  public SQLiteStatement compileStatement(String sql) {
    return new SQLiteStatement(db.compileStatement(sql));
  }

  public void beginTransaction() {
    db.beginTransaction();
  }

  public void setTransactionSuccessful() {
    db.setTransactionSuccessful();
  }

  public void endTransaction() {
    db.endTransaction();
  }

  public boolean inTransaction() {
    return db.inTransaction();
  }

  public boolean isDbLockedByCurrentThread() {
    return db.isDbLockedByCurrentThread();
  }

  public boolean isOpen() {
    return db.isOpen();
  }

  public void close() {
    db.close();
  }

  /** Kept for SQLCipher's constructor signatures; no factory is used. */
  public interface CursorFactory {
  }

  private static final class PlainCursor extends CursorWrapper implements net.sqlcipher.Cursor {
    PlainCursor(android.database.Cursor cursor) {
      super(cursor);
    }
  }
}
