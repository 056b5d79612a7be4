/*
 * Displays a PkContributionModel entry: an animation, the nickname, and after a delay the avatar,
 * then hides everything. setContribution stores the model and a flag, and showContribution renders
 * them; with no model, or a uid of zero or below, it hides the view instead. Timing runs through
 * the inner handler: message 2, posted one second after showContribution, loads the avatar, and
 * message 1, posted five seconds after, hides all views. Detaching from the window drops pending
 * messages.
 */
package chat.meme.inke.pk2.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.click.ThrottledClickListener;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.pk.live.model.PkContributionModel;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import toast.ToastUtils;

public class NewPkMvpView extends ConstraintLayout {
    MeMeDraweeView portraitView;
    MeMeDraweeView webpView;
    TextView nickView;
    private PkContributionModel contributionModel;
    /**
     * When true, tapping the avatar shows a toast instead of opening the user's profile.
     */
    private boolean cantLeaveLive;

    public NewPkMvpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPkMvpView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.fragment_pk_mvp_dialog, this, true);
        bindViews();
    }

    /**
     * Message 1 hides the view; message 2 carries a PkContributionModel in obj and shows its
     * avatar. Each case first removes queued messages of its own type, discarding duplicates.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    handler.removeMessages(1);
                    hideViews();
                    break;
                case 2:
                    handler.removeMessages(2);
                    if (msg.obj == null) {
                        return;
                    }
                    if (portraitView == null) {
                        return;
                    }
                    PkContributionModel model = (PkContributionModel) msg.obj;
                    // Level-one invisibility shows the shared invisible avatar; otherwise an empty
                    // portrait falls back to default_cover, and a URL loads with default_cover as
                    // placeholder.
                    if (NobilityUtil.isLevelOne(model.invisible)) {
                        ImageLoader.with(portraitView)
                                .loadResource(NobilityUtil.getInvisibleAvatarResId());
                    } else {
                        if (TextUtils.isEmpty(model.portrait)) {
                            ImageLoader.with(portraitView)
                                    .loadResource(R.drawable.default_cover);
                        } else {
                            ImageLoader.with(portraitView)
                                    .placeholder(R.drawable.default_cover)
                                    .load(model.portrait);
                        }
                    }
                    // The avatar becomes visible only here, one second after showContribution,
                    // while the nickname and animation appear at once.
                    portraitView.setVisibility(VISIBLE);

                default:
                    break;
            }
        }
    };

    private void hideViews() {
        portraitView.setVisibility(GONE);
        nickView.setVisibility(GONE);
        webpView.setVisibility(GONE);
        this.setVisibility(GONE);
    }

    protected void bindViews() {
        portraitView = findViewById(R.id.pk_mvp_portrait_view);
        webpView = findViewById(R.id.pk_mvp_webp_view);
        nickView = findViewById(R.id.pk_mvp_nick_view);
    }

    public void setContribution(PkContributionModel model, boolean cantLeaveLive) {
        this.contributionModel = model;
        this.cantLeaveLive = cantLeaveLive;
    }

    public void showContribution() {
        if (contributionModel == null || contributionModel.uid <= 0) {
            hideViews();
            return;
        }
        this.setVisibility(VISIBLE);
        // Prefers the locally stored pk_mvp_anmt file and falls back to its remote URL when the
        // file is absent.
        if (BodyResourceManager.getInstance().fileExists(BodyResourceManager.getInstance().getWebpPath("pk_mvp_anmt"))) {
            ImageLoader.with(webpView)
                    .load(BodyResourceManager.getInstance().getWebpPath("pk_mvp_anmt"));
        } else {
            String webp = BodyResourceManager.getInstance().getUrl("pk_mvp_anmt");
            ImageLoader.with(webpView)
                    .load(webp);
        }

        // Invisible contributors get a hidden nickname derived from their uid and no avatar click
        // handler, so their profile cannot be opened.
        if (NobilityUtil.isLevelOne(contributionModel.invisible)) {
            nickView.setText(NobilityUtil.getHiddenNickname(getContext(), (contributionModel.uid)));
            portraitView.setOnClickListener(null);
        } else {
            nickView.setText(contributionModel.nick);

            portraitView.setOnClickListener(new ThrottledClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() == null) {
                        return;
                    }
                    // The flag and contributionModel are both read at tap time, so a later
                    // setContribution changes what an existing listener does.
                    if (NewPkMvpView.this.cantLeaveLive) {
                        ToastUtils.makeText(getContext(), getContext().getResources()
                                .getString(R.string.tip_cant_leave_live), 1).show();
                        return;
                    }
                    GeneralUserInfoActivity.start(getContext(), contributionModel.uid);
                }
            }));
        }

        // The model travels inside the message, so the avatar shown a second later matches this
        // call even if setContribution runs in between.
        Message msg = handler.obtainMessage(2, contributionModel);
        handler.sendMessageDelayed(msg, 1000);
        webpView.setVisibility(VISIBLE);
        nickView.setVisibility(VISIBLE);
        // Removing the queued hide restarts the countdown: a second call at 3 s moves the hide
        // from 5 s to 8 s.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 5000);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }
}
