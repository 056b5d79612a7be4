/*
 * Connects a GroupChatEntranceView to its label, background layout and image, and sends clicks on
 * the join container through a ClickGuard to onClickGroupChatJoinContainer. Each lookup is
 * required, so a missing id or a wrong view type fails during construction. unbind nulls the three
 * fields and detaches the listener.
 */
package chat.meme.inke.groupchat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class GroupChatEntranceView_ViewBinding implements Unbinder {
    private GroupChatEntranceView target;

    private View joinContainerView;

    @UiThread
    public GroupChatEntranceView_ViewBinding(GroupChatEntranceView target, View source) {
        this.target = target;

        View view;
        target.groupChatJoinWaitTv = Utils.findRequiredViewAsType(source, R.id.group_chat_join_wait_tv, "field 'groupChatJoinWaitTv'", TextView.class);
        target.joinChatBg = Utils.findRequiredViewAsType(source, R.id.join_chat_bg, "field 'joinChatBg'", ConstraintLayout.class);
        target.joinCHatImage = Utils.findRequiredViewAsType(source, R.id.join_chat_image, "field 'joinCHatImage'", ImageView.class);

        // The container has no field on the target, so this reference is the only way unbind can
        // detach its listener.
        view = Utils.findRequiredView(source, R.id.group_chat_join_container, "method 'onClickGroupChatJoinContainer'");
        joinContainerView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View clicked) {
                target.onClickGroupChatJoinContainer();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupChatEntranceView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes a repeat unbind throw rather than clear the views
        // twice.
        this.target = null;

        target.groupChatJoinWaitTv = null;
        target.joinChatBg = null;
        target.joinCHatImage = null;

        joinContainerView.setOnClickListener(null);
        joinContainerView = null;
    }
}
