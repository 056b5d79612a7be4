/*
 * Gson model that maps the JSON "list" array onto items, a list of user entries.
 */
package app.login2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.room.UserGroup;

public class ItemListResponse {
    @SerializedName("list")
    @Expose
    public ArrayList<UserGroup.UserItem> items;
}
