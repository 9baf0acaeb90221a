/*
 * Central access point to the database. get() lazily builds one shared instance that holds a
 * writable database opened through CardDbHelper. Each stack is a row of the stack table keyed by
 * its UUID string, and its cards live in a separate table whose name is that UUID in quotes. For a
 * given stack, createCardTable must therefore run before addCard, getCardList or getCard, and
 * deleteStack removes both the row and the table. Every read goes through queryTable, which wraps
 * the cursor in a StackCursorWrapper.
 */
package com.tq.flashcard.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tq.flashcard.database.CardDbSchema.CardTable;
import com.tq.flashcard.database.CardDbSchema.StackTable;
import com.tq.flashcard.model.Card;
import com.tq.flashcard.model.Stack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CardStack {
    private static final String TAG = "CardStack";
    private static CardStack mCardStack;
    private SQLiteDatabase mDatabase;
    private Context mContext;


    public CardStack(Context context) {
        // Keeps the application context, so the shared instance does not hold on to the activity
        // that first called get.
        mContext = context.getApplicationContext();
        // getWritableDatabase creates Card.db and runs CardDbHelper.onCreate the first time it is
        // opened.
        mDatabase = new CardDbHelper(mContext).getWritableDatabase();
    }

    public static CardStack get(Context context) {
        if (mCardStack == null) {
            mCardStack = new CardStack(context);
        }
        return mCardStack;
    }


    public void createCardTable(Stack stack) {

        // Each stack keeps its cards in its own table, named after the stack's UUID
        String query = "CREATE TABLE '" + stack.getUUID().toString() + "' (uuid, frontText, backText);";

        // execSQL throws an SQLException if a table with this UUID name already exists.
        mDatabase.execSQL(query);
        Log.i(TAG, "Created card table " + stack.getUUID().toString());

    }

    public void addStack(Stack stack) {
        Log.i(TAG, "Created");
        ContentValues c = new ContentValues();
        c.put(CardDbSchema.StackTable.COLUMN_NAME_UUID, stack.getUUID().toString());
        c.put(CardDbSchema.StackTable.COLUMN_NAME_TOPIC, stack.getTitle());
        c.put(CardDbSchema.StackTable.COLUMN_NAME_DESCRIPTION, stack.getDescription());

        Log.i(TAG, "Got the UUID Stack" + stack.getUUID());
        Log.i(TAG, "Got the title " + stack.getTitle());
        Log.i(TAG, "Got the description " + stack.getDescription());


        mDatabase.insert(CardDbSchema.StackTable.TABLE_NAME, null, c);


        /** Read the inserted stack back **/
        StackCursorWrapper cursor = queryTable(CardDbSchema.StackTable.TABLE_NAME, CardDbSchema.StackTable.COLUMN_NAME_UUID + " = ?", new String[]{stack.getUUID().toString()});
        // moveToFirst returns false when no row matched, and the getString call that follows would
        // then throw.
        cursor.moveToFirst();
        Log.i(TAG, "Test again: " + cursor.getString(cursor.getColumnIndex(StackTable.COLUMN_NAME_TOPIC)));
        cursor.close();

    }


    public List<Stack> getStacks() {
        List<Stack> stacks = new ArrayList<>();
        StackCursorWrapper stackCursor = queryTable(CardDbSchema.StackTable.TABLE_NAME, null, null);

        if (stackCursor != null) {
            Log.i(TAG, "Inside if");
            // A fresh cursor sits before the first row, so moveToNext visits every row. With no
            // ORDER BY, the order is whatever SQLite returns.
            while (stackCursor.moveToNext()) {
                stacks.add(stackCursor.getStack());
            }
        }
        stackCursor.close();
        Log.i(TAG, "Size " + stacks.size());

        return stacks;
    }

    public String getStackTopic(String stackID){
        getStacks();

        StackCursorWrapper cursor = queryTable(CardDbSchema.StackTable.TABLE_NAME, CardDbSchema.StackTable.COLUMN_NAME_UUID + " = ?", new String[]{stackID});
        // If no stack row has this id, the cursor has no first row and getString throws
        // CursorIndexOutOfBoundsException; the same holds for getStackDescription.
        cursor.moveToFirst();

        String topic = cursor.getString(cursor.getColumnIndex(StackTable.COLUMN_NAME_TOPIC));
        cursor.close();
        return topic;
    }

    public String getStackDescription(String stackID){
        getStacks();

        StackCursorWrapper cursor = queryTable(CardDbSchema.StackTable.TABLE_NAME, CardDbSchema.StackTable.COLUMN_NAME_UUID + " = ?", new String[]{stackID});
        cursor.moveToFirst();

        String description = cursor.getString(cursor.getColumnIndex(StackTable.COLUMN_NAME_DESCRIPTION));
        cursor.close();
        return description;
    }

    public void updateStackInfo(String stackID, String topic, String desc) {
        ContentValues c = new ContentValues();
        c.put(CardDbSchema.StackTable.COLUMN_NAME_TOPIC, topic);
        c.put(StackTable.COLUMN_NAME_DESCRIPTION, desc);

        // Changes both topic and description on every row whose uuid matches. If none match,
        // nothing changes and no error is raised.
        mDatabase.update(StackTable.TABLE_NAME, c, StackTable.COLUMN_NAME_UUID + " = ?", new String[]{stackID});

    }

    public void deleteStack(String stackID) {
        mDatabase.delete(CardDbSchema.StackTable.TABLE_NAME, CardDbSchema.StackTable.COLUMN_NAME_UUID + " = ?", new String[]{stackID});
        String query = "DROP TABLE '" + stackID + "';";
        // DROP TABLE is used without IF EXISTS, so it throws when the stack's card table was never
        // created.
        mDatabase.execSQL(query);

    }


/** CARDS **/
public void addCard(String stackID, Card card) {
        ContentValues c = new ContentValues();
        c.put(CardDbSchema.CardTable.COLUMN_NAME_UUID, card.getUUID().toString());
        c.put(CardDbSchema.CardTable.COLUMN_NAME_FRONT_TEXT, card.getFrontText());
        c.put(CardDbSchema.CardTable.COLUMN_NAME_BACK_TEXT, card.getBackText());

        // The table name is quoted in the same way as in createCardTable, so it names the same
        // table.
        mDatabase.insert("'" + stackID + "'", null, c);
        Log.i(TAG, "Added a new card ");

    }

    public List<Card> getCardList(String stackUUID) {
        StackCursorWrapper cursor = queryTable("'" + stackUUID + "'", null, null);
        List<Card> cardList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // UUID.fromString throws IllegalArgumentException if a stored uuid value is not in
            // UUID form.
            Card card = new Card(UUID.fromString(cursor.getString(cursor.getColumnIndex(CardDbSchema.CardTable.COLUMN_NAME_UUID))),
                    cursor.getString(cursor.getColumnIndex(CardTable.COLUMN_NAME_FRONT_TEXT)), cursor.getString(cursor.getColumnIndex(CardTable.COLUMN_NAME_BACK_TEXT)));
            cardList.add(card);
        }
        cursor.close();
        return cardList;
    }

    public int getNumberCardList(String stackUUID) {
        // Gets the count by loading and building every card of the stack, then taking the list's
        // size.
        return getCardList(stackUUID).size();
    }

    public void deleteCard(String stackUUID, Card cardToDelete) {
        mDatabase.delete("'" + stackUUID + "'", CardDbSchema.CardTable.COLUMN_NAME_UUID + " = ?", new String[]{cardToDelete.getUUID().toString()});
    }

    public Card getCard(String stackUUID, String cardUUID) {
        StackCursorWrapper cursor = queryTable("'" + stackUUID + "'", CardTable.COLUMN_NAME_UUID + " = ?", new String[]{cardUUID});
        // As with stacks, an unknown card id leaves the cursor with no row, and the reads below
        // throw.
        cursor.moveToFirst();

        Card card = new Card(UUID.fromString(cursor.getString(cursor.getColumnIndex(CardDbSchema.CardTable.COLUMN_NAME_UUID))),
                cursor.getString(cursor.getColumnIndex(CardTable.COLUMN_NAME_FRONT_TEXT)), cursor.getString(cursor.getColumnIndex(CardTable.COLUMN_NAME_BACK_TEXT)));
        cursor.close();

        return card;
    }

    /**
     * When isBack is false the front text is written; when it is true the back text is written.
     */
    public void updateCardText(boolean isBack, String updatedText, String stackUUID, Card cardToUpdate) {
        ContentValues c = new ContentValues();
        if (!isBack) {
            /** Front Text **/
            c.put(CardTable.COLUMN_NAME_FRONT_TEXT,updatedText);

        } else {
            /** Back Text **/
            c.put(CardDbSchema.CardTable.COLUMN_NAME_BACK_TEXT, updatedText);
        }

                // Only the single column put into c is written, so the card's other side keeps its
                // current text.
                mDatabase.update("'"+stackUUID+"'",c, CardTable.COLUMN_NAME_UUID +"= ?" , new String[] {cardToUpdate.getUUID().toString()});


    }

    /**
     * Selects rowid, SQLite's implicit row id, followed by every column, and applies the optional
     * WHERE clause; a null clause with null arguments returns all rows. Stack queries use the
     * wrapper's getStack, while card queries read columns through the plain Cursor methods.
     */
    private StackCursorWrapper queryTable(String table, String whereClause, String[] whereArgs) {
        Cursor cursor = mDatabase.query(
                table,
                new String[]{"rowid", "*"},
                whereClause,
                whereArgs,
                null,
                null,
                null

        );

        return new StackCursorWrapper(cursor);
    }

}
