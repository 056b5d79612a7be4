package chat.meme.inke.operate_activity.user_task;

import chat.meme.inke.operate_activity.user_task.bean.ExchangeBodyReq;

/**
 * Requests only. Results come back through UserTaskBusinessView callbacks.
 */
public interface UserTaskBusinessContract$IUserTask {

    void exchageTask(ExchangeBodyReq req);

    void getMyTaskInfo();

    void getMyTaskRedBag();

    void getTaskScore(int id);

    void signInDisplay();

}
