/*
 * Presenter contract for the explore screen: doGetExploreData starts a load whose outcome reaches
 * the registered OnViewCallBack as non-null data or as a failure.
 */
package chat.meme.inke.home.expiore;

import chat.meme.inke.home.expiore.model.ExploreInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IHomeExplorePresenter {

    void setOnViewCallBack(@Nullable OnViewCallBack onViewCallBack);
    interface OnViewCallBack {
        void onCallBackGameInfo(@NotNull ExploreInfo data);
        void onFailCallBack();
    }

    void doGetExploreData();
}
