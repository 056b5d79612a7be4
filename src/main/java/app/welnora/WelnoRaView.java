/*
 * Custom FrameLayout card shown for an incoming invite. bind fills in the inviter's portrait and
 * nick and starts a 60 000 ms timer. The refuse and accept buttons send the choice through a
 * presenter tied to the host activity's lifecycle. Refuse reports to the page listener at once,
 * while accept waits for onCallBackInviteResult. A timeout also reports onRefuse, and detaching
 * from the window drops the presenter callback and cancels the timer.
 */
package app.welnora;

import imaging.ImageRequestOptions;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.pk.WelnoRaCallbacks;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.pk2.heart.OnWelnoRaPageListener;
import chat.meme.inke.pk2.heart.model.HeartLinkData;
import chat.meme.inke.pk2.presenter.WelnoRaPresenter;
import chat.meme.inke.pk2.presenter.OnWelnoRaListener;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

import toast.ToastUtils;

import app.util2.DisplayUtil;

public class WelnoRaView extends FrameLayout implements OnWelnoRaListener.OnCallBack {
    private MeMeDraweeView portraitView;
    private TextView nickView;
    private TextView refuseView;
    private TextView acceptView;
    private HeartLinkData linkData;
    private long streamId;
    private OnWelnoRaPageListener pageListener;
    private OnWelnoRaListener inviteListener;

    /**
     * Posted by bind; if neither button settles the invite within 60 s, it reports a refusal to
     * the page listener without any server call.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (pageListener != null) {
                pageListener.onRefuse();
            }
        }
    };

    public WelnoRaView(@NonNull Context context) {
        super(context);
        initViews(context);
    }


    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fragment_heart_invited, this, true);

        portraitView = findViewById(R.id.user_portrait_view);
        nickView = findViewById(R.id.user_nick_view);
        refuseView = findViewById(R.id.user_refuse_view);
        acceptView = findViewById(R.id.user_accept_view);

        refuseView.setOnClickListener(v -> onRefuseClicked(v));

        acceptView.setOnClickListener(v -> onAcceptClicked(v));

        // The cast requires the view to be created with a FragmentActivity context, otherwise it
        // throws ClassCastException.
        inviteListener = new WelnoRaPresenter(((FragmentActivity) getContext())
                .getLifecycle());

        inviteListener.setOnCallBack(this);

    }


    private void onRefuseClicked(View refuseView) {
        // Does nothing without network or before bind has supplied link data.
        if (!NetworkUtils.checkNetwork()) return;
        if (linkData == null) return;
        inviteListener.heartRefuse(streamId, linkData.oppStreamId, linkData.oppUid);
        // Cancels the timeout so onRefuse is not reported a second time.
        StreamingApplication.getApp().getExecutors().mainThread().remove(timeoutRunnable);
        if (pageListener != null) {
            pageListener.onRefuse();
        }

    }

    private void onAcceptClicked(View acceptView) {
        if (!NetworkUtils.checkNetwork()) return;
        if (linkData == null) return;
        // The timer keeps running until the server answer arrives in onCallBackInviteResult.
        inviteListener.heartAccept(streamId, linkData.oppStreamId, linkData.oppUid);
    }

    public void bind(HeartLinkData linkData, long streamId) {
        // A null linkData is ignored and no timer is started.
        if (linkData == null) return;
        this.linkData = linkData;
        this.streamId = streamId;

        final ImageRequestOptions imageRequestOptions = new ImageRequestOptions();
        imageRequestOptions.setBorderColor(Color.parseColor("#dfdfdf"));
        imageRequestOptions.setRoundAsCircle(true);
        imageRequestOptions.setBorderWidth(DisplayUtil.dpToPxForContext(getContext(), 1.0f));
        ImageLoader
                .with(portraitView)
                .options(imageRequestOptions)
                .load(linkData.portrait);

        nickView.setText(linkData.nick);

        // Starts the one-minute timeout run by timeoutRunnable.
        StreamingApplication.getApp().getExecutors().mainThread().postDelayed(timeoutRunnable, 60000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the presenter callback stops late answers from reaching a detached view.
        if (inviteListener != null) {
            inviteListener.setOnCallBack(null);
        }
        StreamingApplication.getApp().getExecutors().mainThread().remove(timeoutRunnable);
    }

    @Override
    public void onCallBackInviteList(List inviteList) {
        // Forwarded to WelnoRaCallbacks together with this view.
        WelnoRaCallbacks.onWelnoRaList(this, inviteList);
    }

    @Override
    public void onCallBackInviteResult(CodeFpnnResponse rsp, String operate) {
        // Only accept results are handled. Code 0 reports acceptance, code 1 shows the busy toast
        // and calls onKeepGoing, and any other code shows a generic toast. A null response cancels
        // the timer and reports nothing.
        if (TextUtils.equals(operate, "accept")) {
            StreamingApplication.getApp().getExecutors().mainThread().remove(timeoutRunnable);
            if (rsp != null) {
                if (rsp.code == 0) {
                    if (pageListener != null) {
                        pageListener.onAccept();
                    }
                } else if (rsp.code == 1) {
                    ToastUtils.makeText(getContext(), R.string.meetchat_invited_busy_toast2, Toast.LENGTH_SHORT).show();

                    if (pageListener != null) {
                        pageListener.onKeepGoing();
                    }
                } else {
                    Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * May be set before or after bind; the timeout and the result handling check it for null
     * before use.
     */
    public void setOnPageListener(OnWelnoRaPageListener pageListener) {
        this.pageListener = pageListener;
    }

}
