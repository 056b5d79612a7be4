/*
 * Connects one blocked-user row holder to its views, using ButterKnife's required-view lookups by
 * id, and routes taps on the unblock button to the holder's onUnblock. The constructor fills the
 * holder's four view fields and installs the click listener. unbind reverses both and may run only
 * once.
 */
package chat.meme.inke.im.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class IMBlockMomentUserFragment$UserItemHolder_ViewBinding implements Unbinder {
    private IMBlockMomentUserFragment.UserItemHolder target;
    /**
     * Kept so that unbind can detach the click listener it installed.
     */
    private View unblockView;

    @UiThread
    public IMBlockMomentUserFragment$UserItemHolder_ViewBinding(final IMBlockMomentUserFragment.UserItemHolder holder, View source) {
        this.target = holder;
        holder.portraitView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'portraitView'", MeMeDraweeView.class);
        holder.nickName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'nickName'", TextView.class);
        holder.genderIcon2 = Utils.findRequiredViewAsType(source, R.id.gender_icon2, "field 'genderIcon2'", ImageView.class);
        holder.levelView2 = Utils.findRequiredViewAsType(source, R.id.level_panel2, "field 'levelView2'", LevelView.class);
        View view = Utils.findRequiredView(source, R.id.unblock, "method 'onUnblock'");
        this.unblockView = view;
        // Taps pass through ClickGuard, and only onGuardedClick forwards to the holder, so the
        // holder never handles raw clicks.
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View p0) {
                holder.onUnblock();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IMBlockMomentUserFragment.UserItemHolder holder = this.target;
        if (holder != null) {
            this.target = null;
            holder.portraitView = null;
            holder.nickName = null;
            holder.genderIcon2 = null;
            holder.levelView2 = null;
            // Clearing the listener drops the anonymous class's reference to the holder, so a
            // recycled row view cannot call back into a discarded holder.
            this.unblockView.setOnClickListener(null);
            this.unblockView = null;
            return;
        }
        // Reached when target is already null, so a second unbind fails loudly instead of passing
        // silently.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
