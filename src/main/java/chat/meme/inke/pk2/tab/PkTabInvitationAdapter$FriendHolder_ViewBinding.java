/*
 * Connects a FriendHolder to its row views: each required view is looked up by id and cast to the
 * holder field's type. The avatar and invite views get click listeners that call the holder's
 * handlers, and both views are kept here so unbind can detach those listeners later. Unbind may
 * run only once; it clears the holder fields, removes both listeners and drops every reference.
 */
package chat.meme.inke.pk2.tab;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class PkTabInvitationAdapter$FriendHolder_ViewBinding implements Unbinder {

    /**
     * Holder being bound. It becomes null after unbind, and that is how a second unbind call is
     * detected and rejected.
     */
    private PkTabInvitationAdapter.FriendHolder holder;

    private View avatarView;

    private View inviteButtonView;

    @UiThread
    public PkTabInvitationAdapter$FriendHolder_ViewBinding(PkTabInvitationAdapter.FriendHolder target, View source) {
        this.holder = target;

        // The description string goes into the error raised when the layout lacks this id or the
        // view has the wrong type.
        View avatar = Utils.findRequiredView(source, R.id.user_avatar, "field 'meMeDraweeView' and method 'onUserAvatarClick'");
        target.meMeDraweeView = Utils.castView(avatar, R.id.user_avatar, "field 'meMeDraweeView'", MeMeDraweeView.class);
        this.avatarView = avatar;
        avatar.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onUserAvatarClick();
            }
        });
        target.userNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userNameView'", TextView.class);
        target.userHotView = Utils.findRequiredViewAsType(source, R.id.user_hot_txt_view, "field 'userHotView'", TextView.class);

        View invite = Utils.findRequiredView(source, R.id.invite_view, "field 'inviteView' and method 'OnInviteClick'");
        target.inviteView = Utils.castView(invite, R.id.invite_view, "field 'inviteView'", Button.class);
        this.inviteButtonView = invite;
        invite.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.OnInviteClick();
            }
        });
        target.levelView = Utils.findRequiredViewAsType(source, R.id.levelView, "field 'levelView'", LevelView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PkTabInvitationAdapter.FriendHolder target = this.holder;
        // Checked before anything is cleared, so a repeated call fails with this message rather
        // than reaching the view references nulled below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        target.meMeDraweeView = null;
        target.userNameView = null;
        target.userHotView = null;
        target.inviteView = null;
        target.levelView = null;

        this.avatarView.setOnClickListener(null);
        this.avatarView = null;
        this.inviteButtonView.setOnClickListener(null);
        this.inviteButtonView = null;

    }
}
