/*
 * Wraps a list of viewer cards. The list starts empty, so getViewerList returns a list rather than
 * null when the viewerList key is absent.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ViewerListMessage extends RtmBaseMessage {
    @Expose @SerializedName("viewerList") public List<ViewerCardInfo> viewerList = new ArrayList<>();

    public List<ViewerCardInfo> getViewerList() {
        return viewerList;
    }
}
