/*
 * Holds the table and column names shared by CardDbHelper, CardStack and StackCursorWrapper; the
 * private constructor prevents instances.
 */
package com.tq.flashcard.database;

public final class CardDbSchema {
    private CardDbSchema(){}

    public static final class StackTable{
        public static final String TABLE_NAME = "stack";
        public static final String COLUMN_NAME_UUID = "uuid";
        public static final String COLUMN_NAME_TOPIC = "topic";
        public static final String COLUMN_NAME_DESCRIPTION = "description";


    }

    /**
     * No table name is defined here because each stack's cards sit in a table named after that
     * stack's UUID.
     */
    public static final class CardTable{
        public static final String COLUMN_NAME_UUID = "uuid";
        public static final String COLUMN_NAME_FRONT_TEXT = "frontText";
        public static final String COLUMN_NAME_BACK_TEXT = "backText";
    }
}
