/*
 * Contract between a rank list view and its presenter. The presenter loads one rank type for a
 * master uid, and the view receives the list plus the current user's own rank entry.
 */
package chat.meme.inke.family.index.rank;

import chat.meme.inke.family.index.rank.model.IFamilyRank;
import chat.meme.inke.foundation.BaseContract;

public interface FamilyRankContract {

    interface IPresenter extends BaseContract.IBaseListPresenter<IFamilyRank> {

        /**
         * load family rank of the given type
         */
        void loadRank(String type, long masterId);
    }

    interface IView extends BaseContract.BaseLifecycleListView<IFamilyRank> {
        void onSelfRank(IFamilyRank self);
    }
}
