/*
 * Defines how the medal screen's presenter and views talk: the presenter fetches a user's medals
 * and exposes two medal lists, and views receive the loaded lists, failures and rule text.
 */
package chat.meme.inke.achievement.medal;

import java.util.ArrayList;

import model.MedalInfo;

public interface AchievementMedalContract {
    interface IPresenter {
        void getMedal(long uid, int type);

        ArrayList<MedalInfo> getAnchorDataSet();

        ArrayList<MedalInfo> getDataSet();
    }

    interface IBaseView {
        void onBusinessSuccess(ArrayList<MedalInfo> dataSet, ArrayList<MedalInfo> anchorDataSet, int totalCount);

        void onBusinessFailed(String message);
    }

    interface IDetailView extends IBaseView {
        void onRuleGot(String rule);
    }

}
