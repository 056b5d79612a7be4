/*
 * Shows the base class's web view as a centered, near-dialog-sized panel with the title bar off
 * and fade animations on close. createIntent stores the URL under extra_notification and adds
 * FLAG_ACTIVITY_NEW_TASK. Pressing back first posts a StringEvent on EventBus so subscribers can
 * react to the dismissal.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

import events.StringEvent;
import app.util2.DisplayUtil;

public class GoogleRecaptChaActivity extends BannerNotificationActivity {

    @Override
    public void finish() {
        super.finish();
        // Applied after finish() so the close plays the fade animations instead of the default.
        this.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new StringEvent(""));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of any setup the base class performs there.
        setTitleBarEnabled(false);
        super.onCreate(savedInstanceState);
        // Without the base class's wrapper, the default layout is kept unchanged.
        if (webViewWrapper == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webViewWrapper.getLayoutParams();

        int rightLeftMargin = DisplayUtil.dpToPx(10.0F);
        int shortSide = DisplayUtil.getShortSide();
        // Width is the short screen side minus 10dp on each side; for example, a 1080px short side
        // at 3x density gives 1080 - 60 = 1020px.
        layoutParams.width = shortSide - rightLeftMargin * 2;

        /*
         * 高度取600dp，屏幕放不下时改用屏幕高度减去上下边距
         * */
        int screenMinExpectHeight = DisplayUtil.dpToPx(600.0F);
        // For example, a 1600px long side at 3x density: 600dp is 1800px, which does not fit, so
        // the height becomes 1600 - 60 = 1540px.
        if (screenMinExpectHeight > DisplayUtil.getLongSide()) {
            layoutParams.height = DisplayUtil.getLongSide() - rightLeftMargin * 2;
        } else {
            layoutParams.height = screenMinExpectHeight;
        }

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        webViewWrapper.setLayoutParams(layoutParams);
    }

    public static Intent createIntent(Context context, String webUrl) {
        // FLAG_ACTIVITY_NEW_TASK lets callers start it from a context that is not an activity.
        return new Intent(context, GoogleRecaptChaActivity.class)
                .putExtra("extra_notification", webUrl)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
