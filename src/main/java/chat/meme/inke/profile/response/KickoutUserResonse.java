/*
 * Server reply with one page of kicked-out users and the offset value the server sent with them.
 */
package chat.meme.inke.profile.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.user3.UserInfo2;

public class KickoutUserResonse extends FpnnResponse {
    @SerializedName("list")
    public List<UserInfo2> list;

    @SerializedName("offset")
    public long offset;

}
