/*
 * Rank response with a list of user cards and an accumulated ticket count.
 */
package chat.meme.inke.ranks.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.responsep.FpnnResponse;

import java.util.List;

@Keep
public class FpnnRankResponse extends FpnnResponse {
    public int accumulatedTickets;
    public List<UserCard> list;
}
