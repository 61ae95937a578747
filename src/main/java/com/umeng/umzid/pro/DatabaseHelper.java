/*
 * Opens the SDK's SQLite file umzid.db at schema version 1 and creates net_error_t the first time
 * it is opened. Every query and schema change goes through the writable database. prepareTable
 * lets a caller add TEXT columns for value keys the table lacks before it inserts those values.
 */
package com.umeng.umzid.pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK services' database. net_error_t's columns are in the order NetErrorStore reads them.
 */
class DatabaseHelper extends SQLiteOpenHelper
{
  DatabaseHelper(Context paramContext)
  {
    // With version fixed at 1 and an empty onUpgrade, no migration ever runs; new columns come
    // only from prepareTable.
    super(paramContext, "umzid.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL("CREATE TABLE net_error_t (ex TEXT, net TEXT, url TEXT, t TEXT, dns TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion)
  {
  }

  SQLiteDatabase getDatabase()
  {
    return getWritableDatabase();
  }

  Cursor query(String paramTable, String[] paramColumns, String paramSelection, String[] paramArgs, String paramOrderBy, String paramLimit)
  {
    return getDatabase().query(paramTable, paramColumns, paramSelection, paramArgs, null, null, paramOrderBy, paramLimit);
  }

  /**
   * Adds to the table a column for each value it has none for yet.
   */
  void prepareTable(String paramTable, ContentValues paramContentValues)
  {
    List<String> localList;
    // A limit of "0" returns no rows but still gives the table's column names, and
    // try-with-resources closes the cursor.
    try (Cursor localCursor = query(paramTable, null, null, null, null, "0")) {
      localList = Arrays.asList(localCursor.getColumnNames());
    }
    for (String str : paramContentValues.keySet()) {
      if (!localList.contains(str)) {
        // Each new key becomes a TEXT column and keys already present are skipped, so calling
        // again with the same values changes nothing.
        getDatabase().execSQL("ALTER TABLE " + paramTable + " ADD COLUMN " + str + " TEXT");
      }
    }
  }
}
