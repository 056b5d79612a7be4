/*
 * Declares the callbacks between the nobility detail screen and its presenters.
 * NobilityDetailPresenter implements IPresenter and drives a DetailView: it calls
 * onInitAxisPointer, then onAddPointer and onAddPrivilegeTab once per level, then onDataProcessed.
 * INobleConfigPresenter fetches the level config and reports back through Callback.
 */
package chat.meme.inke.nobility.detail;

import app.noble.NobleInfo;

import java.util.ArrayList;

public interface NobilityContract {
    public interface IPresenter {

        void getNobleConfig();

        void getDetailInfo();
    }

    public interface DetailView {
        void onDataProcessed(String portrait, String nickname, int length, int index, int curLevel, String curLevelName, int nextLevel, String nextLevelName, double curPoint, double nextPoint, double curLevelMoney, double nextLevelMoney, boolean isMax);

        void onInitAxisPointer(int len);

        void onAddPointer(int index, double judian, double dijin, String name);

        void onAddPrivilegeTab(int position, int id, int cur, int next, int level, String name, int[] rights, ArrayList<NobleInfo.NobleItem> rightDescList, long keepMinus, long upMinus);
    }

    public interface INobleConfigPresenter {
        void getNobleConfig(Callback callback);
    }

    public interface Callback {
        void onSuccess(NobleInfo entity);

        void onFailed();
    }
}
