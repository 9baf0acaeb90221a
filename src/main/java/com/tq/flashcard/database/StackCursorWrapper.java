/*
 * Adds getStack to a Cursor, turning the row the cursor currently points at into a Stack; the
 * caller must move the cursor onto a row first. Columns are found by name, so their order in the
 * query does not matter.
 */
package com.tq.flashcard.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.tq.flashcard.model.Stack;

import java.util.UUID;

public class StackCursorWrapper extends CursorWrapper {

    public StackCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    public Stack getStack() {


            /*
                Get the information from cursor.
                Store the data into the parameters
             */
        String uuid = getString(getColumnIndex(CardDbSchema.StackTable.COLUMN_NAME_UUID));
        String stackTitle = getString(getColumnIndex(CardDbSchema.StackTable.COLUMN_NAME_TOPIC));
        String stackDescription = getString(getColumnIndex(CardDbSchema.StackTable.COLUMN_NAME_DESCRIPTION));


        // UUID.fromString throws if the uuid column is null or not in UUID form; getColumnIndex
        // returns -1 when a column is missing from the query.
        return new Stack(UUID.fromString(uuid), stackTitle, stackDescription);
    }

}
