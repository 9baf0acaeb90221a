/*
 * Holds a titled, described group of Card objects under a UUID, which is either generated at
 * construction or supplied by the caller.
 */
package com.tq.flashcard.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Stack {
    private UUID mUUID;
    private String mTopic;
    private String mDescription;
    /**
     * Cards are appended in the order added, and duplicates are kept.
     */
    private List<Card> mCardStack = new ArrayList<>();

    //constructor
    public Stack(String topic, String description) {
        mTopic = topic;
        mDescription = description;
        // A new random id is drawn for each stack built without one.
        mUUID = UUID.randomUUID();
    }

    /**
     * Keeps the given id as is, so a null id makes getUUID return null.
     */
    public Stack(UUID id, String topic, String description) {
        mUUID = id;
        mTopic = topic;
        mDescription = description;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public void setUUID(UUID id) {
        mUUID = id;
    }

    /**
     * Returns the topic passed to the constructor or to setTitle.
     */
    public String getTitle() {
        return mTopic;
    }


    public void setTitle(String topic) {
        mTopic = topic;
    }

    public void addCard(Card card) {
        mCardStack.add(card);
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

}
