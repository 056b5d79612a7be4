/*
 * Gson data holder with a game id and, under the JSON key details, a nested object carrying one
 * integer isShow.
 */
package chat.meme.inke.game.in_room.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloseGame {

    public String gameId;
    @SerializedName("details")
    public DetailsDTO details;


    @Keep
    public static class DetailsDTO {

        public int isShow;

        
    }
}
