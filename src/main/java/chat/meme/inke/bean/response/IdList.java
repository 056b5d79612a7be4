package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IdList extends FpnnResponse {
    @Expose
    @SerializedName("list")
    private List<Long> ids = new ArrayList<>();

    /**
     * Returns the held list itself, so changes made by callers also show here.
     */
    public List<Long> getUids() {
        return ids;
    }
}
