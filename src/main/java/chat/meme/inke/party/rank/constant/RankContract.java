/*
 * Groups the rank screen contracts: a source-only DataSource marker annotation, a list view that
 * also receives the current user's entry, and presenters that fetch pages by number and rank type
 * and expose the loaded items, the total count and a bean total.
 */
package chat.meme.inke.party.rank.constant;

import chat.meme.inke.foundation.BaseContract;

import app.ranking.RankType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

public interface RankContract {
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    @interface DataSource {
    }

    interface IRankView<T> extends BaseContract.BaseListView<T> {
        void onCurrentUser(T user);
    }

    interface IPresenter<T> extends IBaseRankPresenter<T> {
        int getTotalCount();

        long getBeans();

    }

    interface IBaseRankPresenter<T> {
        void getRankList(int pageNum, RankType rankType);

        ArrayList<T> getBaseDataSet();
    }
}
