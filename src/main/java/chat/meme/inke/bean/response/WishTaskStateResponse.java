/*
 * Decodes a wish-task state reply: the count of available tasks and a flat list of state integers.
 * An explicit no-arg constructor lets Gson create it.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WishTaskStateResponse extends FpnnResponse implements Serializable {

    @SerializedName("availableTasks")
    @Expose
    public int availableTasks;
    @SerializedName("list")
    @Expose
    public List<Integer> list;

    public WishTaskStateResponse() {

    }
}
