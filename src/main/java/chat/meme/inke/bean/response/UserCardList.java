/*
 * Response listing user cards alongside account totals, mapped from JSON keys by Gson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserCardList extends FpnnResponse {
    /**
     * Starts as an empty list, so getCards gives an empty list instead of null when the response
     * has no list key. getCards hands out this same list.
     */
    @Expose
    @SerializedName("list")
    private List<UserCard> cards = new ArrayList<>();

    /**
     * Filled from the accumulatedTickets key and read through getAccumulatedBeans.
     */
    @Expose
    @SerializedName("accumulatedTickets")
    private long accumulatedBeans;

    @Expose
    @SerializedName("accumulatedVDiamonds")
    public long accumulatedVDiamonds;

    @Expose
    @SerializedName("switchStatus")
    public boolean switchStatus;

    public long getAccumulatedBeans() {
        return accumulatedBeans;
    }

    public List<UserCard> getCards() {
        return cards;
    }

}
