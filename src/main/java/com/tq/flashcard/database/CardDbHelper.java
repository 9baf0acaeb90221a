/*
 * Opens or creates the SQLite file Card.db at schema version 2. On first creation it builds only
 * the stack table: an autoincrement _id followed by uuid, topic and description columns with no
 * declared types. Card tables are created per stack by CardStack.createCardTable.
 */
package com.tq.flashcard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CardDbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this number with the version stored in an existing file and calls
     * onUpgrade when it is higher.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "Card.db";

    /**
     * Columns without a declared type get no type affinity in SQLite, so values are stored as
     * given.
     */
    private static final String SQL_CREATE_ENTRIES =    "CREATE TABLE " + CardDbSchema.StackTable.TABLE_NAME + " ( _id integer primary key autoincrement," +
            CardDbSchema.StackTable.COLUMN_NAME_UUID + ", " +
            CardDbSchema.StackTable.COLUMN_NAME_TOPIC + ", " +
            CardDbSchema.StackTable.COLUMN_NAME_DESCRIPTION + ");";





    public CardDbHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

    }




}
