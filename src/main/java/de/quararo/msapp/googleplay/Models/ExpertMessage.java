/*
 * Holds one message together with its reply, each with an id, a text and a date string. It
 * implements Parcelable so that instances can be passed through a Bundle or an Intent and rebuilt
 * on the other side.
 */
package de.quararo.msapp.googleplay.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpertMessage implements Parcelable {

    private long msg_id;
    private long reply_id;
    private String msg;
    private String replay;
    private String msg_date;
    private String replay_date;

    public ExpertMessage() {
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public long getReply_id() {
        return reply_id;
    }

    public void setReply_id(long reply_id) {
        this.reply_id = reply_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReplay() {
        return replay;
    }

    public void setReplay(String replay) {
        this.replay = replay;
    }

    public String getMsg_date() {
        return msg_date;
    }

    public void setMsg_date(String msg_date) {
        this.msg_date = msg_date;
    }

    public String getReplay_date() {
        return replay_date;
    }

    public void setReplay_date(String replay_date) {
        this.replay_date = replay_date;
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.msg_id);
        dest.writeLong(this.reply_id);
        dest.writeString(this.msg);
        dest.writeString(this.replay);
        dest.writeString(this.msg_date);
        dest.writeString(this.replay_date);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; null strings come back as null.
     */
    protected ExpertMessage(Parcel in) {
        this.msg_id = in.readLong();
        this.reply_id = in.readLong();
        this.msg = in.readString();
        this.replay = in.readString();
        this.msg_date = in.readString();
        this.replay_date = in.readString();
    }

    /**
     * Android requires a static CREATOR field to rebuild instances from a Parcel; newArray
     * supplies typed arrays when lists of messages are unparceled.
     */
    public static final Parcelable.Creator<ExpertMessage> CREATOR = new Parcelable.Creator<ExpertMessage>() {
        @Override
        public ExpertMessage createFromParcel(Parcel source) {
            return new ExpertMessage(source);
        }

        @Override
        public ExpertMessage[] newArray(int size) {
            return new ExpertMessage[size];
        }
    };
}
