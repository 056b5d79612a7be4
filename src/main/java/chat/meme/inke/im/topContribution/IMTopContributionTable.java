/*
 * Defines a DBFlow row holding an integer id, a uid, a sequence id string and a content string.
 */
package chat.meme.inke.im.topContribution;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class IMTopContributionTable extends BaseModel {
    public int id;

    public long uid;

    public String seqId;

    public String content;
}
