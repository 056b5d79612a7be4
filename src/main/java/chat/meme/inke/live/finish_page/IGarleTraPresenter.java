package chat.meme.inke.live.finish_page;

import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.LiveStreamSummary3;
import chat.meme.inke.live.suggest.SuggestCaster;

/**
 * Contract between the live finish page and its presenter.
 */
public interface IGarleTraPresenter {

    void setViewCallBack(OnViewCallBack callBack);

    /** from -1 asks for the plain summary, any other value for the summary of that source. */
    void doGetNormalFinishInfo(long streamId, int from);

    void doGetOfficialFinishInfo(long streamId);

    void doGetRecList(long anchorId, String from);

    void unsubscribeAll();

    interface OnViewCallBack {

        void onCallBackAudiences(SuggestCaster suggestCaster);

        void onCallBackGuestInfo(FinishPageData data);

        void onCallBackNormalInfo(LiveStreamSummary2 data);

        void onCallBackNormalInfo(LiveStreamSummary3 summary3);
    }
}
