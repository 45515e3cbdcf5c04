package net.sqlcipher.database;

import android.content.Context;

/**
 * Stand-in for SQLCipher's SQLiteOpenHelper (its native library does not load on a desktop JVM).
 * It opens the named database with Android's own SQLiteOpenHelper, so create, upgrade and open
 * run as with SQLCipher. The password is not used: the file is plain SQLite.
 */
public abstract class SQLiteOpenHelper {
  private final android.database.sqlite.SQLiteOpenHelper helper;

  /**
   * The factory argument is ignored.
   */
  public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
      @Override
      public void onCreate(android.database.sqlite.SQLiteDatabase db) {
        SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
      }

      @Override
      public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
      }

      @Override
      public void onOpen(android.database.sqlite.SQLiteDatabase db) {
        SQLiteOpenHelper.this.onOpen(new SQLiteDatabase(db));
      }
    };
  }

  public abstract void onCreate(SQLiteDatabase db);

  public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

  public void onOpen(SQLiteDatabase db) {
  }

  /**
   * Each call gives a new wrapper around Android's cached database, so two calls return different
   * objects, while SQLCipher's helper returns the same instance.
   */
  public SQLiteDatabase getWritableDatabase(String password) {
    return new SQLiteDatabase(helper.getWritableDatabase());
  }

  public SQLiteDatabase getWritableDatabase(char[] password) {
    return new SQLiteDatabase(helper.getWritableDatabase());
  }

  public SQLiteDatabase getReadableDatabase(String password) {
    return new SQLiteDatabase(helper.getReadableDatabase());
  }

  public SQLiteDatabase getReadableDatabase(char[] password) {
    return new SQLiteDatabase(helper.getReadableDatabase());
  }

  public void close() {
    helper.close();
  }
}
