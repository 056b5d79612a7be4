/*
 * A plain thanks-message holder. It has no Gson annotations, so the field names are the JSON keys,
 * and @Keep stops the shrinker from renaming them.
 */
package chat.meme.inke.bean.request;

import androidx.annotation.Keep;

@Keep
public class CloseLiveThankReq {

    public int thanksCopyWritingId;

    public String content;

    public String uids;


    public CloseLiveThankReq(int thanksCopyWritingId, String uids, String content) {
        this.thanksCopyWritingId = thanksCopyWritingId;
        this.uids = uids;
        this.content = content;
    }

}
