/*
 * Extends the base binding with the friend sheet's cancel button and its list of matching views.
 * The base constructor binds the shared fields first; then the cancel view gets a debouncing click
 * listener that calls onCancelPkMatchingClick, and the seven matching views are collected by id
 * into a list. unbind clears this class's fields and the listener, then lets the base clear the
 * shared ones.
 */
package chat.meme.inke.pk2.match;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

public class PKFriendMatchFragment_ViewBinding extends BasePkMatchFragment_ViewBinding {
    private PKFriendMatchFragment target31;

    private View cancelView;

    @UiThread
    public PKFriendMatchFragment_ViewBinding(final PKFriendMatchFragment target31, View source) {
        super(target31, source);
        this.target31 = target31;

        target31.cancelInviteView = Utils.findRequiredView(source, R.id.cancel_pk_matching, "field 'cancelInviteView' and method 'onCancelPkMatchingClick'");
        cancelView = target31.cancelInviteView;
        // The debouncing listener suppresses repeated taps in quick succession, so a double tap
        // triggers one cancel.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target31.onCancelPkMatchingClick();
            }
        });
        // Every entry is a required lookup, so a missing id throws before the list is built;
        // listFilteringNull then drops any nulls.
        target31.pkMatchingViews = Utils.listFilteringNull(new View[]{
                Utils.findRequiredView(source, R.id.bg_mine_avatar, "field 'pkMatchingViews'"),
                Utils.findRequiredView(source, R.id.mine_avatar, "field 'pkMatchingViews'"),
                Utils.findRequiredView(source, R.id.mine_nickname, "field 'pkMatchingViews'"),
                Utils.findRequiredView(source, R.id.bg_pk_user_avatar, "field 'pkMatchingViews'"),
                Utils.findRequiredView(source, R.id.pk_user_avatar, "field 'pkMatchingViews'"),
                Utils.findRequiredView(source, R.id.pk_user_nickname, "field 'pkMatchingViews'"),
                Utils.findRequiredView(source, R.id.pk_loading, "field 'pkMatchingViews'")
        });
    }

    @Override
    public void unbind() {
        PKFriendMatchFragment target31 = this.target31;
        if (target31 == null) throw new IllegalStateException("Bindings already cleared.");
        this.target31 = null;

        target31.cancelInviteView = null;
        target31.pkMatchingViews = null;

        // Removing the listener stops the released view from calling back into the fragment.
        cancelView.setOnClickListener(null);
        cancelView = null;

        // Base fields are cleared last, after this class's own state.
        super.unbind();
    }
}
