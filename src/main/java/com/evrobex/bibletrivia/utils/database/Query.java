/*
 * Fluent builder that accumulates SELECT fragments for a model's table. Each where, groupBy and
 * orderBy call appends to its text with a leading space or separator, and the setters return this
 * for chaining. Of the methods here, max and execSQL are the ones that reach the database.
 */
package com.evrobex.bibletrivia.utils.database;

import android.database.Cursor;

import java.util.ArrayList;

public class Query {
    private Model mModel;
    private String mSelect = "*";
    private String mWhere = "";
    private String mOrder = "";
    private String mGroup = "";
    private Integer mOffset = 0;
    private Integer mLimit = -1;
    private String mJoins = "";
    private String mTable;

    public Query(Model model)
    {
        mModel = model;
    }

    public Query delete()
    {
        return this;
    }

    public Query select(String sel)
    {
        mSelect = sel;
        return this;
    }

    public Query where(String whr)
    {
        // Conditions are ANDed in call order: where("a=1") then where("b=2") gives " a=1 AND b=2".
        if( mWhere.equals(""))
            mWhere += ( " " + whr );
        else
            mWhere += ( " AND " + whr );
        return this;
    }

    public Query groupBy(String grp)
    {
        if( mGroup.equals(""))
            mGroup += ( " " + grp );
        else
            mGroup += ( ", " + grp );
        return this;
    }

    public Query orderBy(String order)
    {
        if( mOrder.equals(""))
            mOrder += ( " " + order );
        else
            mOrder += ( ", " + order );
        return this;
    }

    public Query orderBy(String order, String direction)
    {
        // Example: orderBy("score","DESC") then orderBy("name","ASC") gives " score DESC, name
        // ASC".
        if( mOrder.equals(""))
            mOrder += ( " " + order + " " + direction );
        else
            mOrder += ( ", " + order + " " + direction );
        return this;
    }

    public Query offset(Integer off)
    {
        mOffset = off;
        return this;
    }

    public Query limit(Integer lim)
    {
        mLimit = lim;
        return this;
    }

    public Query join( String table, String foreign, String relationship, String local )
    {
        // No spaces are added between the three ON parts, so join("t","t.id","=","q.tid") yields "
        // INNER JOIN t ON t.id=q.tid ".
        mJoins += (" INNER JOIN " + table + " ON " + foreign + relationship + local + " ");
        return this;
    }

    public Integer max(String fields)
    {
        Integer max = 0;
        // Ignores the built where, joins and limit and reads the whole model table. It returns 0
        // when the database is closed or no row comes back.
        Cursor cursor = mModel.execSQL("SELECT MAX(" + fields + ") as max FROM " + mModel.mTable);
        if(cursor != null && cursor.moveToFirst())
        {
            max = cursor.getInt(cursor.getColumnIndex("max"));
        }
        if(cursor != null) cursor.close();
        return max;
    }

    public ArrayList<?> get()
    {
        return null;
    }

    public Object first()
    {
        return null;
    }

    public void execSQL( String sql, Object[] args)
    {
        if (Database.isOpen())
        {
            // The two-argument execSQL rejects a null array, so a null args is replaced by an
            // empty one.
            Database.getWriteable().execSQL(sql, args == null ? new Object[0] : args );
        }
    }
}
