/*
 * Contract for ranking screens: a view interface, presenter interfaces for plain, counted and
 * peer-to-peer rank lists, and three marker annotations.
 */
package chat.meme.inke.ranks;

import android.content.Context;

import chat.meme.inke.foundation.BaseContract;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

import app.stats.StatPeriod;

public interface RankContract {

    /**
     * These annotations use SOURCE retention and have no members, so they only label parameters,
     * fields and methods in source and are absent from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @interface RankType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    @interface DataSource {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @interface RoleType {
    }

    interface IRankView<T> extends BaseContract.BaseLifecycleListView<T> {
        void onCurrentUser(T user);

        void onFirstAvatarChanged(String avatarUrl);

        /**
         * Varargs, so an implementation may receive fewer or more than three entries.
         */
        void onTop3Got(T... top3);
    }

    interface IBaseRankPresenter<T> {

        void getTotalRankList(int uid, StatPeriod statPeriod);

        void getNormalRankList(Context context, long myUid, StatPeriod statPeriod);

        ArrayList<T> getBaseDataSet();
    }

    interface IPresenter<T> extends IBaseRankPresenter<T> {
        long getBeans();

        int getTotalCount();
    }

    /**
     * Unlike IBaseRankPresenter, takes a long uid and a range string, and has no Context-based
     * list call.
     */
    interface IP2PRankPresenter<T> {

        void getTotalRankList(long uid, String range, StatPeriod statPeriod);

        ArrayList<T> getBaseDataSet();
    }
}
