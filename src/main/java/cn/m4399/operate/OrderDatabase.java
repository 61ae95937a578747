/*
 * Stores recharge orders in an SQLite file in the app's private "databases" directory, one row per
 * porder. The constructor creates the file, then initDatabase either creates the table or deletes
 * expired rows. dbReady records the outcome, and every later operation checks it. Each call opens
 * the database, does its work and closes it again. Queries are limited to the current PayInfo uid
 * and return the newest orders first. The fair read/write locks are held only while the database
 * is being opened, not during the work that follows.
 */
package cn.m4399.operate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import cn.m4399.operate.recharge.model.OrderQuery;
import cn.m4399.operate.recharge.model.PayInfo;
import cn.m4399.operate.recharge.model.RechargeOrder;

public class OrderDatabase {

    /**
     * Converts the configured hours to milliseconds; for example, 72 hours gives 259,200,000.
     */
    private final int expiryMillis =
            RechargeSettings.getInstance().getOrderExpiryHours() * 3600 * 1000;

    /**
     * Twelve columns with porder as the primary key. insertSql binds its twelve values by position
     * in this column order.
     */
    private final String createTableSql = "CREATE TABLE " + OrderTable.TABLE_NAME
            + " (uid VARCHAR(32), uname VARCHAR(64), gname VARCHAR, gunion VARCHAR(16), "
            + "server VARCHAR(8), ctype VARCHAR(8), mark VARCHAR(32), pmoney VARCHAR(8), "
            + "subject VARCHAR, ptime VARCHAR(64), porder VARCHAR(32) PRIMARY KEY, state INTEGER)";
    /**
     * OR IGNORE drops an insert whose porder already exists and keeps the stored row unchanged.
     */
    private final String insertSql = "INSERT OR IGNORE INTO " + OrderTable.TABLE_NAME + " VALUES "
            + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private final String querySql = "SELECT * FROM " + OrderTable.TABLE_NAME;
    private ReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();

    private final File dbFile;
    private final boolean dbReady;

    /**
     * Failing to create the file throws. Failing to initialise only leaves dbReady false, after
     * which every read returns null and every write does nothing.
     */
    public OrderDatabase(String dbName) {
        dbFile = createDbFile(dbName);
        if (dbFile == null) throw new SQLException("Create order database failed!");
        boolean dbReady;
        try {
            dbReady = initDatabase();
        } catch (SQLException e) {
            Logger.debug("Init database error: " + e.getMessage());
            dbReady = false;
        }
        this.dbReady = dbReady;
    }

    /**
     * The trailing space lets callers append "AND ..." directly, as queryPendingOrders does.
     */
    private String buildUidCondition() {
        // The uid itself is bound through uidArgs().
        return "uid=? ";
    }

    /**
     * The uid is read on every query, so results follow whichever user PayInfo holds at call time.
     */
    private String[] uidArgs() {
        return new String[]{String.valueOf(PayInfo.getInstance().getUid())};
    }

    private boolean isDbUsable(SQLiteDatabase database) {
        return dbReady && database != null && database.isOpen();
    }

    /**
     * Returns null when the database is unusable or the cursor is null, and an empty array when no
     * rows match. Rows come sorted by ptime, descending.
     */
    private RechargeOrder[] queryOrders(String whereClause, String[] whereArgs) {
        Logger.debug(whereClause);

        RechargeOrder[] orders = null;
        SQLiteDatabase database = openForRead();
        if (isDbUsable(database)) {
            Cursor cursor = database.rawQuery(
                    querySql + " " + whereClause + " ORDER BY ptime DESC", whereArgs);
            if (cursor != null) {
                orders = new RechargeOrder[cursor.getCount()];
                int i = 0;
                while(cursor.moveToNext()) {
                    orders[i] = new RechargeOrder(
                            cursor.getString(cursor.getColumnIndex("uid")),
                            cursor.getString(cursor.getColumnIndex("uname")),
                            cursor.getString(cursor.getColumnIndex("gname")),
                            cursor.getString(cursor.getColumnIndex("gunion")),
                            cursor.getString(cursor.getColumnIndex("server")),
                            cursor.getString(cursor.getColumnIndex("ctype")),
                            cursor.getString(cursor.getColumnIndex("mark")),
                            cursor.getString(cursor.getColumnIndex("pmoney")),
                            cursor.getString(cursor.getColumnIndex("subject")),
                            cursor.getString(cursor.getColumnIndex("ptime")),
                            cursor.getString(cursor.getColumnIndex("porder")),
                            cursor.getInt(cursor.getColumnIndex("state")));
                    i++;
                }
                cursor.close();
            }
        }
        // The handle is closed even when dbReady is false, because openForRead may still have
        // opened it.
        if (database != null) database.close();
        return orders;
    }

    /**
     * The read lock covers only openOrCreateDatabase. The query and the close happen after it is
     * released.
     */
    private SQLiteDatabase openForRead() {
        readLock.lock();
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.debug("Open database error: %s", e.getMessage());
        } finally {
            readLock.unlock();
        }
        return database;
    }

    /**
     * Returns null when the directory or file can't be created; the constructor turns that into an
     * SQLException. An existing file is reused as it is.
     */
    private File createDbFile(String dbFileName) {
        File databaseDir = AppContext.get().getDir("databases", Context.MODE_PRIVATE);
        if (!databaseDir.exists()) {
            if (!databaseDir.mkdirs()) return null;
        }

        File dbFile = new File(databaseDir.getAbsoluteFile() + File.separator + dbFileName);
        if (!dbFile.exists()) {
            try {
                if (!dbFile.createNewFile()) return null;
            } catch (IOException e) {
                Logger.debug(e.getMessage());
                return null;
            }
        }
        return dbFile;
    }

    private SQLiteDatabase openForWrite() {
        writeLock.lock();
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.debug("Open database error: %s", e.getMessage());
        } finally {
            writeLock.unlock();
        }
        return database;
    }

    /**
     * The database counts as ready once it opens writable, and this is set before the table check.
     * If the table already exists, orders whose ptime is older than now minus expiryMillis are
     * deleted. Otherwise the table is created.
     */
    private boolean initDatabase() {
        SQLiteDatabase database = openForWrite();
        boolean dbReady = false;
        if (database != null && database.isOpen()
                && !database.isReadOnly()) {
            dbReady = true;
            // Check table exists or not
            String tableName = OrderTable.TABLE_NAME;
            // The table name is a constant, so concatenating it into the query string doesn't
            // depend on outside input.
            String checkTableExistsSql = "SELECT DISTINCT tbl_name from sqlite_master WHERE tbl_name = '"
                    + tableName + "'";
            final Cursor cursor = database.rawQuery(checkTableExistsSql, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Clean the expired orders.
                    int deleted =
                            database.delete(
                                    tableName,
                                    "ptime" + "<?",
                                    new String[]{
                                            String.valueOf(System.currentTimeMillis() - expiryMillis)
                                    });
                    Logger.debug("Remove" + deleted + " expired order");
                } else database.execSQL(createTableSql);
                // The cursor isn't null but it's unneeded now.
                cursor.close();
            } else database.execSQL(createTableSql);
        }
        if (database != null) database.close();

        Logger.debug("order.db is ready?: " + dbReady);
        return dbReady;
    }

    /**
     * An order without an id is skipped, because porder is the key used by update and delete.
     */
    public void insertOrder(RechargeOrder order) {
        if (TextUtils.isEmpty(order.getOrderId())) {
            Logger.warn("No porder, ignore insert operation");
            return;
        }

        SQLiteDatabase database = openForWrite();
        if (isDbUsable(database)) {
            // An SQLException is caught and only printed. endTransaction without
            // setTransactionSuccessful rolls back, and the caller is not told.
            database.beginTransaction();
            try {
                database.execSQL(insertSql, order.toArgs());

                Logger.verbose("Add a new order in record: " + order);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
        if (database != null) database.close();
    }

    public void deleteOrder(String orderId) {
        SQLiteDatabase database = openForWrite();
        if (isDbUsable(database)) {
            database.beginTransaction();
            try {
                Logger.debug("Delete an order: " + orderId);
                // Deleting a porder that doesn't exist affects zero rows and is not reported.
                database.delete(OrderTable.TABLE_NAME, "porder" + "=?", new String[]{orderId});
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
        if (database != null) database.close();
    }

    /**
     * Only the state column changes. An unknown porder updates nothing.
     */
    public void updateOrderState(String porder, int state) {
        SQLiteDatabase database = openForWrite();
        if (isDbUsable(database)) {
            ContentValues value = new ContentValues();
            value.put("state", state);
            database.beginTransaction();
            try {
                database.update(OrderTable.TABLE_NAME, value, "porder" + "=?", new String[]{porder});
                Logger.debug("Update order: " + porder + ", " + state);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
        if (database != null) database.close();
    }

    public RechargeOrder[] queryOrdersByState(OrderQuery query) {
        // The state number is written into the SQL text; only the uid is bound as an argument.
        return queryOrders("WHERE state=" + String.valueOf(query.getValue()) + " AND " + buildUidCondition(), uidArgs());
    }

    public void updateOrder(RechargeOrder order) {
        updateOrderState(order.getOrderId(), order.getState().getValue());
    }

    public RechargeOrder[] queryPendingOrders() {
        // Pending means state 2 or 3 for the current uid.
        return queryOrders(
                "WHERE " + buildUidCondition() + "AND (state=3 OR state=2)", uidArgs());
    }

    public RechargeOrder[] queryAllOrders() {
        return queryOrders("WHERE " + buildUidCondition(), uidArgs());
    }
}
