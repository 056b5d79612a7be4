/*
 * Groups the rank screen contracts: three marker annotations, plus presenter and view interfaces
 * whose loads are keyed by StatPeriod.
 */
package chat.meme.inke.party.rank.view;

import android.content.Context;

import chat.meme.inke.foundation.BaseContract;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

import app.stats.StatPeriod;

public interface IRankContract {

    /**
     * These annotations have source retention and no members, so they carry no value and are gone
     * from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    @interface DataSource {
    }

    /**
     * This annotation is a different type from the app.ranking.RankType enum that BaseRankFragment
     * uses.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @interface RankType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @interface RoleType {
    }

    interface IBaseRankPresenter<T> {
        void getNormalRankList(Context context, long currentUserId, StatPeriod period);
        void getTotalRankList(int roleType, StatPeriod period);
        ArrayList<T> getBaseDataSet();
    }

    /**
     * Stands alone rather than extending IBaseRankPresenter, and loads by target id and name.
     */
    interface IP2PRankPresenter<T> {
        void getTotalRankList(long targetId, String name, StatPeriod period);

        ArrayList<T> getBaseDataSet();
    }

    interface IPresenter<T> extends IBaseRankPresenter<T> {
        long getBeans();

        int getTotalCount();
    }

    /**
     * Adds callbacks for the current user, the first-place avatar URL and the top three entries as
     * varargs.
     */
    interface IRankView<T> extends BaseContract.BaseLifecycleListView<T> {
        void onCurrentUser(T user);

        void onFirstAvatarChanged(String url);

        void onTop3Got(T... top3s);
    }
}
