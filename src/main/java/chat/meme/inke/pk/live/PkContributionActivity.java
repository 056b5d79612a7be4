/*
 * Shows PK contribution content as a bottom sheet over a dimmed backdrop, using the page loading
 * of BannerNotificationActivity. It is started by launch, hides its spinner once loading starts,
 * and closes on a root tap or a ClosePageEvent, sliding out toward the bottom.
 */
package chat.meme.inke.pk.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import event.ClosePageEvent;
import app.util2.DisplayUtil;

import chat.meme.inke.activity.BannerNotificationActivity;

import com.chika.live.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PkContributionActivity extends BannerNotificationActivity {

    /**
     * Does nothing when context is null; otherwise passes the string under the
     * "extra_notification" key.
     */
    public static void launch(Context context, String extra_notification) {
        if (context == null)
            return;
        Intent intent = new Intent(context, PkContributionActivity.class);
        intent.putExtra("extra_notification", extra_notification);
        context.startActivity(intent);
    }

    @Nullable
    @BindView(R.id.progress_bar)
    ProgressBar loadingBar;

    @OnClick(R.id.web_root_container_view)
    public void clickRoot() {
        finish();
    }

    /**
     * clickRoot and the ClosePageEvent handler both close through here, so each gets the slide-out
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableTranslucentStatus();
        setTitleBarEnabled(false);
        super.onCreate(savedInstanceState);

        // Applied only when all three views exist; the cast below requires webViewWrapper's parent
        // to be a RelativeLayout, giving a 530 dp sheet pinned to the bottom.
        if (rootView != null && loadingBar != null && webViewWrapper != null) {
            rootView.setBackgroundColor(Color.parseColor("#99000000"));
            loadingBar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webViewWrapper.getLayoutParams();
            layoutParams.height = DisplayUtil.dpToPx(530);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webViewWrapper.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs on every start, including a return from another activity, so the slide-in is set each
     * time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.im_slide_in_from_bottom, R.anim.im_slide_top_to_bottom);
    }


    /**
     * The spinner shown in onCreate is hidden when loading begins, not when the page finishes.
     */
    @Override
    public void onPageLoadStarted(String url, Bitmap favicon) {
        super.onPageLoadStarted(url, favicon);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClosePageEvent event) {
        finish();
    }

}
