/*
 * Stores one expert question thread and makes it Parcelable so Android can pass it between
 * components. writeToParcel flattens id, title, date and the message list. The protected Parcel
 * constructor, reached through CREATOR, rebuilds them. The list only round-trips because
 * ExpertMessage supplies its own CREATOR.
 */
package de.quararo.msapp.googleplay.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A question thread with an expert: id, title, date and its messages. Parcelable, as the whole
 * thread travels as the "messages" extra to the messages screen.
 */
public class ExpertThread implements Parcelable {

    private int id;
    private String title;
    private String date;
    private ArrayList<ExpertMessage> messages_List;

    public ExpertThread() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<ExpertMessage> getMessages_List() {
        return messages_List;
    }

    public void setMessages_List(ArrayList<ExpertMessage> messages_List) {
        this.messages_List = messages_List;
    }

    @Override
    public int describeContents() {
        // 0 states that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.date);
        // writeTypedList writes the size and then each element; a null list becomes a marker that
        // createTypedArrayList reads back as null.
        dest.writeTypedList(this.messages_List);
    }

    protected ExpertThread(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.date = in.readString();
        // Has to stay the last read and use ExpertMessage.CREATOR to match the typed list written
        // in writeToParcel.
        this.messages_List = in.createTypedArrayList(ExpertMessage.CREATOR);
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild the object, so this name and
     * its modifiers must stay.
     */
    public static final Parcelable.Creator<ExpertThread> CREATOR = new Parcelable.Creator<ExpertThread>() {
        @Override
        public ExpertThread createFromParcel(Parcel source) {
            return new ExpertThread(source);
        }

        @Override
        public ExpertThread[] newArray(int size) {
            return new ExpertThread[size];
        }
    };
}
