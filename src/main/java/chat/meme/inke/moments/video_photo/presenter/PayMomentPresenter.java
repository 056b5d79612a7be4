/*
 * Sends a purchase request for one photo or video of a moment and reports the outcome in two ways.
 * The first is the optional view callback set through setViewCallBack; the second, on success
 * only, is a MomentPhotoEvent posted on the default EventBus. The callback field is read when the
 * response arrives, so setting or clearing it after the request still changes who is told. The
 * event is tagged with this presenter's identity hash in hex and carries the request values plus
 * the bought photo url.
 */
package chat.meme.inke.moments.video_photo.presenter;

import android.widget.Toast;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.moments.model.BuyMomentPhotoResponse;
import chat.meme.inke.moments.model.MomentsBuyPhotoParams;
import chat.meme.inke.network.SimpleSubscriber;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import api.InkeApi;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;

import events.MomentPhotoEvent;

import toast.ToastUtils;

public class PayMomentPresenter implements PayMomentInterface{

    private PayMomentViewCallBack mviewCall;

    @Override
    public void doPayMoment(final long momentId, final long creatorId,final long photoUid, final int position) {
        InkeApi.getInstance().buyPhoto2(new MomentsBuyPhotoParams(momentId, creatorId,photoUid), new SimpleSubscriber<ObjectReturn<BuyMomentPhotoResponse>>(StreamingApplication.getInstance2()) {
            @Override
            public void onNext(ObjectReturn<BuyMomentPhotoResponse> objectReturn) {
                super.onNext(objectReturn);
                // When the parsed entity is null, the callback still receives null and the event
                // carries no photo url.
                BuyMomentPhotoResponse entity = objectReturn.getReturnObject(BuyMomentPhotoResponse.class);
                if(mviewCall!=null){
                    mviewCall.callBackPaySuccess(entity,position,momentId);
                }
                MomentPhotoEvent event=new MomentPhotoEvent(Integer.toHexString(PayMomentPresenter.this.hashCode()),momentId,creatorId,photoUid,position,entity!=null?entity.photoUrl:null);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.error(e);
                // The generic failure toast appears only when the subscriber set no errorStatus;
                // the error callback runs in both cases.
                if (errorStatus == null) {
                    ToastUtils.makeText(BaseApplication.getAppContext(), R.string.purchase_failed, Toast.LENGTH_SHORT).show();
                }
                if(mviewCall!=null){
                    mviewCall.callBackPayError();
                }
            }

        });
    }


    public void setViewCallBack(PayMomentViewCallBack viewCallBack) {
        mviewCall = viewCallBack;
    }



}
