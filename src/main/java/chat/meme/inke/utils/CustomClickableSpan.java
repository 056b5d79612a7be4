/*
 * Clickable text span that, when tapped, sends a poke request for the user id it was built with,
 * tagged with the current stream id, and logs an analytics event. It draws no link colour,
 * background or underline, so the text looks unchanged. An optional ClickableInterface can veto
 * clicks. At most one request is tracked at a time, and cancel() drops it.
 */
package chat.meme.inke.utils;

import android.graphics.Color;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import api.InkeApi;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.NetRequestRecord;
import chat.meme.inke.poke.proto.CPlusCommonParams;

import com.chika.live.R;

import rx.Subscription;

import toast.ToastUtils;

public class CustomClickableSpan extends ClickableSpan {
    private long userId;
    private Subscription subscription;

    private ClickableInterface clickableInterface;

    public CustomClickableSpan(long userId) {
        this.userId = userId;
    }

    private void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onClick(@NonNull View widget) {
        // When the gate reports not clickable, any pending poke is cancelled and nothing is sent.
        if (clickableInterface != null && !clickableInterface.isClickable()) {
            cancelSubscription();
            return;
        }
        CPlusCommonParams params = new CPlusCommonParams(userId);
        params.streamId = RtmRoomManager.getStreamId();
        SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> objectReturn) {
                super.onNext(objectReturn);
                CodeFpnnResponse response = objectReturn.getReturnObject(CodeFpnnResponse.class);
                // A non-zero return code shows the poke_leftroom toast; a successful poke stays
                // silent.
                if (response.getRetCode() != 0) {
                    new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.poke_leftroom)).show();
                }
            }
        };
        subscriber.setNetRequestRecord(NetRequestRecord.asFpnn().methodName("pokeUser"));
        // Unsubscribing the earlier request before storing the new one keeps only the latest
        // poke's callback alive.
        cancelSubscription();
        subscription = InkeApi.getInstance().pokeUser2(params, subscriber);

        // Logged on every permitted click, whether or not the poke succeeds.
        AnalyticsTracker.trackBasicEvent("poke_anchor_button", 0, 0, "", "", 0, "");
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.bgColor = Color.TRANSPARENT;
        ds.linkColor = Color.TRANSPARENT;
        ds.setUnderlineText(false);

        // TextPaint.underlineColor only exists from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ds.underlineColor = Color.TRANSPARENT;
        }
    }

    public void cancel() {
        cancelSubscription();
    }

    public void setClickableInterface(ClickableInterface clickableInterface) {
        this.clickableInterface = clickableInterface;
    }

    public interface ClickableInterface {
        boolean isClickable();
    }
}
