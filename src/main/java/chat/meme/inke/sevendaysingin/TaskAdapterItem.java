/*
 * Pairs a row type, UserTaskAdapter.ITEM_TYPE_HEAD or ITEM_TYPE_DETAIL, with the response that row
 * binds. The response may be null, and neither value changes after construction.
 */
package chat.meme.inke.sevendaysingin;

import chat.meme.inke.operate_activity.user_task.bean.UserTaskInfoResp;

public class TaskAdapterItem {
    private int type;
    private UserTaskInfoResp resp;

    public TaskAdapterItem(int type, UserTaskInfoResp resp) {
        this.type = type;
        this.resp = resp;
    }

    public int getType() {
        return type;
    }

    public UserTaskInfoResp getResp() {
        return resp;
    }
}
