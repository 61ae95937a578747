/*
 * Keeps at most one network error record in the net_error_t table through a shared database
 * helper. saveNetError truncates its four text inputs, stamps the current time and replaces
 * whatever row was there inside one transaction. pollNetError reads the first row back into a
 * NetErrorRecord and then empties the table, so a polled record is not returned again. Both
 * methods catch every Throwable and log it, returning null or saving nothing instead of throwing.
 */
package com.umeng.umzid.pro;

import android.content.ContentValues;
import android.database.Cursor;

public class NetErrorStore
{
    /**
     * Obtained once at construction from the DatabaseManager singleton; every query, delete and
     * insert goes through it.
     */
    private DatabaseHelper database;

    public NetErrorStore() {
        database = DatabaseManager.getInstance().getHelper();
    }
    
    public NetErrorRecord pollNetError() {
        Cursor cursor = null;
        NetErrorRecord record;
		try {

			cursor = database.query("net_error_t", null, null, null, null, "1");
			// With an empty table the method falls through and returns null.
			if (cursor.moveToNext()) {
				record = new NetErrorRecord();
				// Columns are read by position, so this depends on the table's columns being in
				// the order ex, net, url, time, dns.
				String ex = cursor.getString(0);
				String net = cursor.getString(1);
				String url = cursor.getString(2);
				String time = cursor.getString(3);
				String dns = cursor.getString(4);
				record.setEx(ex);
				record.setNet(net);
				record.setUrl(url);
				record.setTime(time);
				record.setDns(dns);
				// Deletes every row in the table, not only the one just read, before the record is
				// returned.
				this.database.getDatabase().delete("net_error_t", null, null);
				return record;
			}
		} catch (Throwable e) {
			// Any failure, including a null cursor from query, ends in null after logging.
			ErrorLogger.log(e);
		     return null;
		} finally {
			// Runs on every path, including the early return, so the cursor is closed; errors from
			// close are ignored.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ignored) {
					;
				}
			}

		}
		return null;
	}
    
    public void saveNetError(String exception, String requestUrl, String network, String dnsInfo) {
        try {
            // Delete and insert share one transaction; if anything throws before
            // setTransactionSuccessful, endTransaction rolls back and the previous row survives.
            this.database.getDatabase().beginTransaction();
            String ex = exception;
            // Limits are 10000 characters for the exception text, 1000 for the URL, 100 for the
            // network and 200 for DNS; a 1500-character URL keeps its first 1000. A null argument
            // throws here and the save is abandoned.
            if(exception.length() > 10000) {
                ex = exception.substring(0, 10000);
            }
            String url = requestUrl;
            if(requestUrl.length() > 1000) {
                url = requestUrl.substring(0, 1000);
            }

            String net = network;
            if(network.length() > 100) {
                net = network.substring(0, 100);
            }
            String dns = dnsInfo;
            if(dnsInfo.length() > 200) {
                dns = dnsInfo.substring(0, 200);
            }
            ContentValues values = new ContentValues();
            values.put("ex", ex);
            values.put("net", net);
            values.put("url", url);
            // The time is the current epoch milliseconds stored as a decimal string.
            values.put("t", "" + System.currentTimeMillis());
            values.put("dns", dns);
            this.database.prepareTable("net_error_t", values);
            // Clearing the table right before the insert keeps only the newest error.
            this.database.getDatabase().delete("net_error_t", null, null);
            this.database.getDatabase().insert("net_error_t", null, values);
            this.database.getDatabase().setTransactionSuccessful();
        } catch (Throwable e) {
        	ErrorLogger.log(e);
		} finally {
			try {
				// Called even when an earlier step failed, so the transaction is always ended; a
				// failure here is only logged.
				this.database.getDatabase().endTransaction();
			} catch (Throwable e) {
				ErrorLogger.log(e);
			}
		}
    }
}
