/*
 * Static helpers for the user-task screen, each taking a UserTaskBusinessView plus a count, state,
 * sign-in info or server response to show. Every method body is empty, so calling any of them
 * leaves the view unchanged.
 */
package usertask.ui;

import chat.meme.inke.operate_activity.user_task.UserTaskBusinessContract.UserTaskBusinessView;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp;
import chat.meme.inke.operate_activity.user_task.bean.GetScoreResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskInfoResp;
import chat.meme.inke.operate_activity.user_task.bean.UserTaskRedBagResp;
import chat.meme.inke.sevendaysingin.SevenDaySignInfo;

/**
 * Final and made only of static methods, so it keeps no state between calls.
 */
public final class UserTaskViews {

    public static void showTaskBadge(UserTaskBusinessView view, int state){

    }

    public static void showSevenDaysInfo(UserTaskBusinessView view, SevenDaySignInfo info){

    }

    public static void showCoinCount(UserTaskBusinessView view, int coins){

    }

    public static void showExchangeResult(UserTaskBusinessView view, ExchangeResp resp){

    }

    public static void showTaskInfo(UserTaskBusinessView view, UserTaskInfoResp resp){

    }

    public static void showEmpty(UserTaskBusinessView view){

    }

    public static void showRedBagCount(UserTaskBusinessView view, int score){

    }

    public static void showScoreResult(UserTaskBusinessView view, GetScoreResp resp){

    }

    public static void showRedBagResult(UserTaskBusinessView view, UserTaskRedBagResp resp){

    }
}
