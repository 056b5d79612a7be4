/*
 * Carries a live room's tickets and vdiamonds totals from the RTM payload; only tickets is exposed
 * through a getter.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketsMessage extends RtmBaseMessage {
    @Expose @SerializedName("tickets") private long tickets;
    @Expose @SerializedName("vdiamonds") private long vdiamonds;

    public long getTickets() {
        return tickets;
    }
}
