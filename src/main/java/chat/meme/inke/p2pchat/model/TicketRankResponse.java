/*
 * Response with one int, accumulatedTickets, read from the JSON key of the same name.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.SerializedName;

public class TicketRankResponse extends FpnnResponse {
    @SerializedName("accumulatedTickets")
    public int accumulatedTickets;
}
