/*
 * Defines how the hourly rank presenter and its views talk to each other. The presenter loads the
 * config and the status and turns a status into message lines. The view side exposes the hot-time
 * flag and the top-N label, and it accepts a new countdown length.
 */
package chat.meme.inke.hours_rank;

import rank.hot.HotRankInfo2;
import rank.hot.RankItem;

public interface HoursRankContract {

    interface IPresenter {

        void getHoursRankConfig(long anchorId, OnHoursRankCallback callback);

        String[] getRealMsg(RankItem item);

        void initHoursRankStatus(long rid, long anchorId);

        void updateRealMsg(RankItem item);

        HotRankInfo2 getConfig();

        int getCurrentRid();

        RankItem getStatus();

        boolean isOpen();

        void setOnHoursRankMsgCallback(OnHoursRankMsgCallback callback);

        void updateCurrentRid(int curRid);

        void updateStatus(RankItem status);

    }

    interface OnHoursRankCallback {

        void onHoursRankConfig(boolean open);

    }

    interface OnHoursRankMsgCallback {

        /**
         * Receives the rank id together with the filled lines. The lines are null when the item's
         * type has no templates.
         */
        void onMsgChanged(int rid, String[] msg);

    }

    interface IHoursRankView extends HotTimeInterface {

        public void onAdjustTimer(long delayMs);

    }

    interface HotTimeInterface {

        public String getTopN();

        public boolean isHotTime();

        public void onCheckHelping();

    }

}
