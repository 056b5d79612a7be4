/*
 * Connects a BottomPartyJoinView to views in its inflated layout: a text label, a join button and
 * a block button. Clicks on the two buttons go through ClickGuard listeners to the target's click
 * methods. Each lookup is required, so a missing id or a wrong view type fails during
 * construction. unbind reverses the work by nulling the target's fields and detaching both
 * listeners.
 */
package chat.meme.inke.groupchat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class BottomPartyJoinView_ViewBinding implements Unbinder {
    private BottomPartyJoinView target;

    private View joinPartyClickView;

    private View blockPartyClickView;

    @UiThread
    public BottomPartyJoinView_ViewBinding(BottomPartyJoinView target, View source) {
        this.target = target;

        View view;
        target.groupChatJoinWaitTv = Utils.findRequiredViewAsType(source, R.id.bottom_party_txt_view, "field 'groupChatJoinWaitTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_party_join, "field 'joinPartyView' and method 'onClickGroupChatJoinContainer'");
        target.joinPartyView = view;
        // Kept apart from the target's field so unbind can still reach the button and detach its
        // listener after that field is nulled.
        joinPartyClickView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View clicked) {
                target.onClickGroupChatJoinContainer();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_party_block, "field 'blockPartyView' and method 'onClickGroupChatBlockContainer'");
        // The same view is held twice: cast to ImageView for the target, and as a plain View here
        // so its listener can be removed.
        target.blockPartyView = Utils.castView(view, R.id.btn_party_block, "field 'blockPartyView'", ImageView.class);
        blockPartyClickView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View clicked) {
                target.onClickGroupChatBlockContainer();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomPartyJoinView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes a second unbind throw instead of running against
        // already-nulled fields.
        this.target = null;

        target.groupChatJoinWaitTv = null;
        target.joinPartyView = null;
        target.blockPartyView = null;

        joinPartyClickView.setOnClickListener(null);
        joinPartyClickView = null;
        blockPartyClickView.setOnClickListener(null);
        blockPartyClickView = null;
    }
}
