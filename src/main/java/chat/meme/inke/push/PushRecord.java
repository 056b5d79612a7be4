/*
 * DBFlow model holding a push's id, its owner uid and its raw JSON.
 */
package chat.meme.inke.push;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class PushRecord extends BaseModel {
    public int id;
    public String pushId;
    public long ownUid;
    public String pushJson;
}
