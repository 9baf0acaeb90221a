package com.tq.flashcard.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * One flashcard: a front and a back text under a UUID. Parcelable, so a list of cards can go to
 * ResultActivity in a Bundle.
 */
public class Card implements Parcelable {
    private UUID mUUID;
    private String mFrontText;
    private String mBackText;

    /**
     * A new blank card with a random UUID.
     */
    public Card() {
        this(UUID.randomUUID(), "", "");
    }

    public Card(UUID id, String frontText, String backText) {
        mUUID = id;
        mFrontText = frontText;
        mBackText = backText;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public String getFrontText() {
        return mFrontText;
    }

    public String getBackText() {
        return mBackText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUUID.toString());
        dest.writeString(mFrontText);
        dest.writeString(mBackText);
    }

    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(UUID.fromString(in.readString()), in.readString(), in.readString());
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
