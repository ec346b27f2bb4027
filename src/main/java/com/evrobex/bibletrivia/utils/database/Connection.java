/*
 * Wraps an SQLiteOpenHelper for one database file at schema version 1 and caches a writable and a
 * readable handle. open fetches each handle only while its field is null, so repeated calls reuse
 * them, and close releases the helper and clears both. Schema creation and upgrades are passed to
 * the ConnectionListener given at construction, which may be null.
 */
package com.evrobex.bibletrivia.utils.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Connection
{
    public String mDatabase = null;
    public SQLiteDatabase mDBOutput = null;
    public SQLiteDatabase mDBInput = null;
    public final int mDatabaseVersion = 1;
    public ConnectionHelper mConnection;
    public ConnectionListener mListener = null;
    public Context mContext = null;
    
    public Connection(final Context ctx, final String db_file, final ConnectionListener listener)
    {
        // The file name must be assigned before the helper is built below, because the helper's
        // constructor reads it from this object.
        mDatabase = db_file;
        mContext = ctx;
        mListener = listener;
        mConnection = new ConnectionHelper(ctx);
    }
    
    public Connection open() throws SQLException
    {
        if (mConnection != null) {
            // getWritableDatabase may create or upgrade the file, and that is when the listener's
            // callbacks fire.
            mDBOutput = ((mDBOutput == null) ? mConnection.getWritableDatabase() : mDBOutput);
            mDBInput = ((mDBInput == null) ? mConnection.getReadableDatabase() : mDBInput);
        }
        return this;
    }
    
    public void close() {
        if (mConnection != null) {
            // Closing the helper closes the handles. Both fields are dropped, so a later open() on
            // this object fetches fresh ones.
            mConnection.close();
            mDBOutput = null;
            mDBInput = null;
        }
    }
    
    public SQLiteDatabase getmDBOutput() {
        return this.mDBOutput;
    }
    
    public void setmDBOutput(final SQLiteDatabase db) {
        this.mDBOutput = db;
    }
    
    public SQLiteDatabase getmDBInput() {
        return this.mDBInput;
    }
    
    public void setmDBInput(final SQLiteDatabase db) {
        this.mDBInput = db;
    }
    
    public Context getContext() {
        return this.mContext;
    }
    
    private class ConnectionHelper extends SQLiteOpenHelper
    {
        public ConnectionHelper(final Context context) {
            // Passing a null factory makes the helper use the default cursor factory.
            super(context, Connection.this.mDatabase, null, Connection.this.mDatabaseVersion);
        }
        
        @Override
        public void onCreate(final SQLiteDatabase db) {
            if (Connection.this.mListener != null) {
                Connection.this.mListener.onDatabaseCreate(db);
            }
        }
        
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            if (Connection.this.mListener != null) {
                Connection.this.mListener.onDatabaseUpgrade(db, oldVersion, newVersion);
            }
        }
    }
    
    /**
     * Implementers receive the handle being created or upgraded; the helper runs these callbacks
     * inside its own transaction.
     */
    public interface ConnectionListener
    {
        void onDatabaseCreate(final SQLiteDatabase db);
        
        void onDatabaseUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion);
    }
}
