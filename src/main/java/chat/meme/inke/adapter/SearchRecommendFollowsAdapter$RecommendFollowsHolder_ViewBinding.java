/*
 * Wires a recommended-user row's views into its holder. The constructor finds the portrait, follow
 * button, nickname and live-badge views in the row and stores them in the holder's fields. Clicks
 * on the portrait and on the follow button go to the holder's clickPortrait and clickFollow
 * through debouncing listeners. unbind reverses this by clearing the holder's fields and both
 * listeners, and it may run only once for each binding.
 */
package chat.meme.inke.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class SearchRecommendFollowsAdapter$RecommendFollowsHolder_ViewBinding implements Unbinder {
    private SearchRecommendFollowsAdapter.RecommendFollowsHolder target;
    /**
     * Kept so that unbind can detach the click listener from the follow view.
     */
    private View viewAddFavor;
    private View viewPortrait;

    @UiThread
    public SearchRecommendFollowsAdapter$RecommendFollowsHolder_ViewBinding(final SearchRecommendFollowsAdapter.RecommendFollowsHolder target2, View source) {
        this.target = target2;
        // findRequiredView fails with an exception that uses the description string when the id is
        // absent from the row layout, so a layout without this view cannot be bound.
        View view = Utils.findRequiredView(source, R.id.followed_recommend_portrait, "field 'portrait' and method 'clickPortrait'");
        target2.portrait = Utils.castView(view, R.id.followed_recommend_portrait, "field 'portrait'", MeMeDraweeView.class);
        this.viewPortrait = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap calls
        // clickPortrait once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target2.clickPortrait();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.add_favor, "field 'followView' and method 'clickFollow'");
        target2.followView = Utils.castView(view2, R.id.add_favor, "field 'followView'", FollowAnimView.class);
        this.viewAddFavor = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target2.clickFollow();
            }
        });
        target2.nickameTv = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickameTv'", TextView.class);
        target2.thumbnail_anim = Utils.findRequiredViewAsType(source, R.id.thumbnail_anim, "field 'thumbnail_anim'", MeMeDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchRecommendFollowsAdapter.RecommendFollowsHolder target2 = this.target;
        // A null target means unbind already ran, so a second call throws before it touches the
        // cleared view fields.
        if (target2 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target2.portrait = null;
        target2.followView = null;
        target2.nickameTv = null;
        target2.thumbnail_anim = null;
        // Removing the listeners drops the views' references to the anonymous listeners, which
        // hold the holder.
        this.viewPortrait.setOnClickListener(null);
        this.viewPortrait = null;
        this.viewAddFavor.setOnClickListener(null);
        this.viewAddFavor = null;
    }
}
