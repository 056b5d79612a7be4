/*
 * Operations a PK display exposes: starting from match info and a matched model, then taking score
 * updates, status, countdown, cast-stopped state, the first gift, the finish and the result.
 */
package chat.meme.inke.pk.live;

import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PkMatchInfo;
import chat.meme.inke.pk.model.PkUpdateRtm;

public interface PKShowInterface {

    void updatePkScore(PkUpdateRtm pkUpdateRtm);

    void start(PkMatchInfo pkMatchInfo, PKMatchedModel pkMatchedModel);

    void isCast(boolean isCast);

    void sendFirstGift(long uid, long gid, String picurl, int realReceiveCount);

    void updatePKStatus(long pkId, long status, long count);

    void updateCastLiveStopView(boolean show, int bid);

    void updateCountDownTime(long countDown);

    void pkFinish();


    void showPkResult(int poppularTag, long pkid, boolean mdraw);

}
