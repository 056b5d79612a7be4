/*
 * Contract for buying one photo or video of a moment, plus a view callback that gets either the
 * purchase response with position and moment id, or an error.
 */
package chat.meme.inke.moments.video_photo.presenter;

import chat.meme.inke.moments.model.BuyMomentPhotoResponse;

public interface PayMomentInterface {

    /**
     * @param photoUid 图片或者视频的uid
     */
    void doPayMoment(long momentId, long creatorId, long photoUid, int position);


    interface PayMomentViewCallBack {
        void callBackPaySuccess(BuyMomentPhotoResponse response,int position,long mid);

        void callBackPayError();
    }

}
