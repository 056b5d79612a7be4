/*
 * Sets LiveNewsActivity's view fields and click handlers from views found in the given source
 * view, and clears them again on unbind. Each lookup fails if its view is missing, and clicks pass
 * through ClickGuard before reaching the activity's handler methods.
 */
package chat.meme.inke.live.news;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class LiveNewsActivity_ViewBinding implements Unbinder {
    private LiveNewsActivity target;

    private View spaceView;
    private View btnGoLive;

    @UiThread
    public LiveNewsActivity_ViewBinding(final LiveNewsActivity target, View source) {
        this.target = target;

        // The quoted description names the field or method and is used only in the error raised
        // when the view is not found.
        target.swipeRefresher = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_live_feed, "field 'swipeRefresher'", SmartRefreshLayout.class);
        target.rvLiveFeed = Utils.findRequiredViewAsType(source, R.id.rv_live_feed, "field 'rvLiveFeed'", RecyclerView.class);
        target.llLiveNewEmpty = Utils.findRequiredView(source, R.id.ll_live_news_empty, "field 'llLiveNewEmpty'");
        spaceView = Utils.findRequiredView(source, R.id.space_view, "method 'onSpaceViewClicked'");
        spaceView.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onSpaceViewClicked();
            }
        });
        btnGoLive = Utils.findRequiredView(source, R.id.btn_go_live, "method 'onBtnGoLiveClicked'");
        btnGoLive.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onBtnGoLiveClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // The target is nulled first, so a second unbind throws instead of clearing twice.
        LiveNewsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.swipeRefresher = null;
        target.rvLiveFeed = null;
        target.llLiveNewEmpty = null;

        // Removing the listeners keeps clicks on these views from reaching the activity after
        // unbinding.
        spaceView.setOnClickListener(null);
        spaceView = null;
        btnGoLive.setOnClickListener(null);
        btnGoLive = null;
    }
}
