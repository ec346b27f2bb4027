/*
 * Process-wide holder for a single Connection, exposed through static methods on an eagerly built
 * singleton. syncContext creates the connection once and registers the singleton as its listener,
 * so schema callbacks are relayed to the caller's listener. openConnection and closeConnection
 * toggle the open flag that isOpen, getWriteable and getReadable check. After closeConnection the
 * connection is discarded, so syncContext or openConnection(conn) must supply a new one before the
 * next open.
 */
package com.evrobex.bibletrivia.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Database implements Connection.ConnectionListener
{
    public static Database singleton = new Database();
    public Connection mConnection = null;
    public Context mCtx;
    public Connection.ConnectionListener mListener;
    private boolean mDatabaseOpen = false;
    
    public static void syncContext(final Context ctx, final String database_file, final Connection.ConnectionListener listener) {
        // Ignored while a connection exists, so a later call with a different file or listener has
        // no effect until closeConnection.
        if (Database.singleton != null && Database.singleton.mConnection == null) {
            Database.singleton.mCtx = ctx;
            Database.singleton.mListener = listener;
            Database.singleton.mConnection = new Connection(ctx, database_file, Database.singleton);
        }
    }
    
    public static void openConnection(final Connection conn) {
        if (Database.singleton.mConnection == null) {
            Database.singleton.mConnection = conn;
        }
        openConnection();
    }
    
    public static void openConnection() {
        // Does nothing without a connection, and the flag turns repeated opens into no-ops.
        if (Database.singleton.mConnection != null && !Database.singleton.mDatabaseOpen) {
            Database.singleton.mConnection.open();
            Database.singleton.mDatabaseOpen = true;
        }
    }
    
    public static void closeConnection() {
        if (Database.singleton.mConnection != null && Database.singleton.mDatabaseOpen) {
            Database.singleton.mDatabaseOpen = false;
            Database.singleton.mConnection.close();
            Database.singleton.mConnection = null;
        }
    }
    
    public static boolean isOpen() {
        return (Database.singleton != null) ? Database.singleton.mDatabaseOpen : false;
    }
    
    public static SQLiteDatabase getWriteable() {
        // Returns null unless a connection is present and open, so callers must check the result.
        return (Database.singleton.mConnection != null && Database.singleton.mDatabaseOpen) ? Database.singleton.mConnection.getmDBOutput() : null;
    }
    
    public static SQLiteDatabase getReadable() {
        return (Database.singleton.mConnection != null && Database.singleton.mDatabaseOpen) ? Database.singleton.mConnection.getmDBInput() : null;
    }
    
    @Override
    public void onDatabaseCreate(final SQLiteDatabase db) {
        if (db != null && this.mListener != null) {
            this.mListener.onDatabaseCreate(db);
        }
    }
    
    @Override
    public void onDatabaseUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (db != null && this.mListener != null) {
            this.mListener.onDatabaseUpgrade(db, oldVersion, newVersion);
        }
    }
}
