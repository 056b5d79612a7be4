/*
 * Holds one tab title string. Gson reads it from "title", and it is passed through a Parcel as a
 * single string. writeToParcel and the Parcel constructor each handle only that field, so any new
 * field must be added to both in the same order.
 */
package app.gift.tabs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TabTitle implements Parcelable {
    @Expose @SerializedName("title") private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
    }

    /**
     * GiftTab.getTabTitle returns an instance made here, with a null title, when a tab has no
     * titles.
     */
    public TabTitle() {
    }

    protected TabTitle(Parcel in) {
        this.title = in.readString();
    }

    public static final Parcelable.Creator<TabTitle> CREATOR = new Parcelable.Creator<TabTitle>() {
        @Override public TabTitle createFromParcel(Parcel source) {
            return new TabTitle(source);
        }

        @Override public TabTitle[] newArray(int size) {
            return new TabTitle[size];
        }
    };
}
