package com.evrobex.bibletrivia.utils.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * This class builds sqlite tables with a structure similar to Laravel's
 * schema builder, for example: Schema::create('users', function($t)
 *       {
 *       $t->increments('id');
 *       $t->string('email');
 *       $t->string('name');
 *       $t->string('age');
 *       $t->timestamps();
 *       });
 */
public class Schema {
	/**
	 * The one shared instance every static method returns. connection() overwrites its
	 * mConnection, so the last call decides which database the no-db overloads use.
	 */
	private static Schema singleton = new Schema();
	public Connection mConnection = null; // this is the requested connection to
											// the database.
	public SQLiteDatabase mDB = null; // this is the link to the db.

	public interface SchemaCreateListener {
		public void onSchemaCreate(SchemaTable table, SQLiteDatabase db);
	}

	/**
	 * @info used for updating Schemas
	 */
	public interface SchemaUpdateListener {
		public void onSchemaUpdate(SchemaTable table, SQLiteDatabase db);
	}

	/**
	 * @info Stores the given connection on the shared Schema instance.
	 */
	public static Schema connection(Connection cnx) {
		singleton.mConnection = cnx;
		return singleton;
	}

	public static void delete() {

	}

	public static boolean has(String table) {
		if (singleton.mConnection != null) {

		}
		return false;
	}

	public static void beginTransacton(SQLiteDatabase db) {
		if (db != null)
			db.beginTransaction();
	}

	public static void endTransaction(SQLiteDatabase db) {
		if (db != null)
			db.endTransaction();
	}

	public static void commitTransacton(SQLiteDatabase db) {
		if (db != null)
			db.setTransactionSuccessful();
	}

	/**
	 * @info has check is sqlite table exists
	 * @return boolean
	 */
	public static boolean has(SQLiteDatabase db, String tableName) {

		if (db != null) {
			// The name is bound as a parameter, not pasted into the SQL. Any row whose tbl_name
			// matches counts, so one index or trigger on the table also gives true.
			Cursor c = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?",
					new String[] { String.valueOf(tableName) });
			// The cursor is closed on both branches before returning.
			if (c != null) {
				if (c.getCount() > 0) {
					c.close();
					return true;
				} else {
					c.close();
				}
			}
		}

		return false;
	}

	/**
	 * @Info create is function for creating a new Table in the DB.
	 * @param tableName
	 *            = the name of the table some note that names etc shouldnt have
	 *            spaces
	 * @param listener
	 *            = defines the fields of the new table
	 * @return Schema
	 */
	public static Schema create(SQLiteDatabase db, String tableName, SchemaCreateListener listener) {
		// If the listener or db is null, nothing is built and the shared instance comes back
		// unchanged.
		if (listener != null && db != null) {
			SchemaTable tbl = new SchemaTable(tableName, "CREATE");
			/*
			 * using the listener with the new table name, create the new
			 * table.
			 */
			listener.onSchemaCreate(tbl, db);
			// Runs after the listener so that the fields the listener added go into the statement.
			tbl.build(db);
		}
		return singleton;
	}

	/**
	 * @Info create is function for creating a new Table in the DB.
	 * @param tableName
	 *            = the name of the table some note that names etc shouldnt have
	 *            spaces
	 * @param listener
	 *            = defines the fields of the new table
	 * @return Schema
	 */
	public static Schema create(String tableName, SchemaCreateListener listener) {
		// connection() must have been called first, or this silently does nothing.
		if (singleton != null && listener != null && singleton.mConnection != null) {
			SchemaTable tbl = new SchemaTable(tableName, "CREATE");
			/*
			 * using the listener with the new table name, create the new
			 * table.
			 */
			listener.onSchemaCreate(tbl, singleton.mConnection.getmDBOutput());
			tbl.build(singleton.mConnection.getmDBOutput());
		}
		return singleton;
	}

	public static Schema update(SQLiteDatabase db, String tableName, SchemaUpdateListener listener) {
		if (listener != null && db != null) {
			SchemaTable tbl = new SchemaTable(tableName, "UPDATE");
			/*
			 * using the listener with the table name, build the table.
			 */
			listener.onSchemaUpdate(tbl, db);
			// build() always formats the CREATE IF NOT EXISTS template whatever the type.
			tbl.build(db);
		}
		return singleton;
	}

	public static Schema update(String tableName, SchemaUpdateListener listener) {
		if (singleton != null && listener != null && singleton.mConnection != null) {
			SchemaTable tbl = new SchemaTable(tableName, "UPDATE");
			/*
			 * using the listener with the table name, build the table.
			 */
			listener.onSchemaUpdate(tbl, singleton.mConnection.getmDBOutput());
			tbl.build(singleton.mConnection.getmDBOutput());
		}
		return singleton;
	}

	public static class SchemaTable {
		private String mTable = "";
		private String mType = "CREATE"; // CREATE or UPDATE.
		private String mCreateSQL = "CREATE TABLE IF NOT EXISTS %s (%s);";
		// TODO: Note that there are no schema changes for adding, removing
		// columns or tables for now.
		private String mAlterSQL = "ALTER TABLE %s ALTER COLUMN %s %s;"; // This
																			// is
																			// the
																			// ALTER
																			// Sql
																			// Statement
		private ArrayList<SchemaField> mTableFields = new ArrayList<SchemaField>();
		private int mTotalFields = 0;
		private Context mContext = null;

		public SchemaTable(String tableName, String type) {
			mTable = tableName;
			mType = type;
		}

		public void build(SQLiteDatabase db) {
			StringBuilder query = new StringBuilder();
			for (SchemaField f : mTableFields) {
				// Commas go only between fields. With no fields the list is "()", which SQLite
				// rejects, so execSQL throws.
				if (query.length() > 0)
					query.append(",");
				query.append(f.build());
			}
			// Example: table "users" with increments("id") and string("name") gives "CREATE TABLE
			// IF NOT EXISTS users (id INTEGER  NOT NULL  PRIMARY KEY AUTOINCREMENT,name TEXT  NOT
			// NULL );".
			String sql = String.format(mCreateSQL, mTable, query.toString());

			// Table and column names go into the SQL as-is, so they must be valid identifiers with
			// no spaces.
			db.execSQL(sql);
		}

		public SchemaField increments(String name) {
			SchemaField f = new SchemaField(name, "INTEGER");
			// SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, which is why the type
			// is INTEGER.
			f.primaryKey().increments().nullable(false);
			// mTotalFields equals the list size, so this appends and columns keep call order.
			mTableFields.add(mTotalFields, f);
			mTotalFields += 1;
			return mTableFields.get(mTotalFields - 1);
		}

		/**
		 * SQLite has no boolean type, so a bool is stored as INTEGER.
		 */
		public SchemaField bool(String name) {
			mTableFields.add(mTotalFields, new SchemaField(name, "INTEGER"));
			mTotalFields += 1;
			return mTableFields.get(mTotalFields - 1);
		}

		public SchemaField string(String name) {
			mTableFields.add(mTotalFields, new SchemaField(name, "TEXT"));
			mTotalFields += 1;
			return mTableFields.get(mTotalFields - 1);
		}

		public SchemaField integer(String name) {
			mTableFields.add(mTotalFields, new SchemaField(name, "INTEGER"));
			mTotalFields += 1;
			return mTableFields.get(mTotalFields - 1);
		}

		public SchemaField timestamp(String name) {
			mTableFields.add(mTotalFields, new SchemaField(name, "INTEGER"));
			mTotalFields += 1;
			return mTableFields.get(mTotalFields - 1);
		}

		public SchemaField text(String name) {
			mTableFields.add(mTotalFields, new SchemaField(name, "TEXT"));
			mTotalFields += 1;
			return mTableFields.get(mTotalFields - 1);
		}

		/**
		 * Both columns are NOT NULL unless marked nullable, so every insert must supply them.
		 */
		public void timestamps() {
			timestamp("created_at");
			timestamp("updated_at");
		}

		public class SchemaField {
			private String mFieldName; // the name of the field
			private String mFieldType = "STRING";
			private String mSQLCustom = ""; // custom SQL for the field
			private String mDefault = "";
			/**
			 * False by default, so every column gets NOT NULL unless nullable(true) is called.
			 */
			private boolean mNullable = false;
			private boolean mAutoIncrement = false;
			private boolean mPrimaryKey = false;

			public SchemaField(String fieldName, String fieldType) {
				mFieldName = fieldName;
				mFieldType = fieldType;
			}

			public SchemaField nullable(boolean nullable) {
				mNullable = nullable;
				return this;
			}

			public SchemaField primaryKey() {
				mPrimaryKey = true;
				return this;
			}

			public SchemaField setDefault(Object defaultData) {

				// Only a String default is kept. Any other type clears it.
				if (defaultData instanceof String) {
					mDefault = String.valueOf(defaultData);
				} else {
					mDefault = "";
				}

				return this;
			}

			public SchemaField increments() {
				mAutoIncrement = true;
				return this;
			}

			public SchemaField setSQL(String name) {
				mSQLCustom = name;
				return this;
			}

			public String build() {
				String text = mFieldName + " ";
				text += mFieldType + " ";
				// The order NOT NULL, PRIMARY KEY, AUTOINCREMENT matters because AUTOINCREMENT
				// must directly follow PRIMARY KEY.
				text += ((mNullable ? "" : " NOT NULL "));
				text += (mPrimaryKey ? " PRIMARY KEY " : "");
				text += (mAutoIncrement ? "AUTOINCREMENT" : "");
				text += (mDefault.isEmpty() ? "" : " DEFAULT '" + mDefault.replace("'", "''") + "'");
				text += (mSQLCustom.isEmpty() ? "" : " " + mSQLCustom);
				return text;
			}

		}

	}

}
