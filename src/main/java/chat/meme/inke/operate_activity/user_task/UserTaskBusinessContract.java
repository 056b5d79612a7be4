package chat.meme.inke.operate_activity.user_task;

import chat.meme.inke.operate_activity.user_task.bean.ExchangeBodyReq;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp;
import chat.meme.inke.operate_activity.user_task.bean.GetScoreResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskInfoResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskRedBagResp;
import chat.meme.inke.sevendaysingin.SevenDaySignInfo;

/**
 * User task (points) business: presenter requests and view callbacks.
 */
public interface UserTaskBusinessContract {

    /**
     * Requests only. Results come back through UserTaskBusinessView callbacks.
     */
    interface IUserTask {

        void exchageTask(ExchangeBodyReq req);

        void getMyTaskInfo();

        void getMyTaskRedBag();

        void getTaskScore(int id);

        void signInDisplay();

    }

    /**
     * Each request has a success callback. Failures pass the response code, except task info, which
     * has a fail callback without a code, and the red bag, which has no failure callback.
     */
    interface UserTaskBusinessView extends BaseContract.BaseLifecycleView {

        void onExchangeSuccess(ExchangeResp resp);

        void onExchangeFailed(int code);

        void onGetMyTaskInfo(UserTaskInfoResp resp);

        void onGetMyTaskInfoFail();

        void onTaskRedBag(UserTaskRedBagResp resp);

        void onGetTaskScoreSuccess(GetScoreResp resp);

        void onGetTaskScoreFailed(int code);

        void onDaySignDisplySuccess(SevenDaySignInfo signInfo);

        void onDaySignDisplayFailed(int code);


    }
}
