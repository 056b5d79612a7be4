/*
 * ButterKnife binding for UserRedPackGrabFragment. The constructor lets the base binding fill the
 * inherited views, then looks up the portrait, follow and sender-name views and fails if any is
 * missing or has another type. unbind clears these three fields before the base unbind runs, and
 * throws if it is called a second time.
 */
package chat.meme.inke.live.red_pack.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class UserRedPackGrabFragment_ViewBinding extends BaseRedPackFragment_ViewBinding {
    private UserRedPackGrabFragment target;

    @UiThread
    public UserRedPackGrabFragment_ViewBinding(UserRedPackGrabFragment target, View source) {
        super(target, source);

        this.target = target;

        target.portraitView = Utils.findRequiredViewAsType(source, R.id.live_red_pack_portrait_view, "field 'portraitView'", MeMeDraweeView.class);
        target.followView = Utils.findRequiredViewAsType(source, R.id.live_red_pack_follow_view, "field 'followView'", FollowAnimView.class);
        target.sendTitleView = Utils.findRequiredViewAsType(source, R.id.live_red_pack_from_nick_view, "field 'sendTitleView'", TextView.class);
    }

    @Override
    public void unbind() {
        UserRedPackGrabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second unbind hits the exception above.
        this.target = null;

        target.portraitView = null;
        target.followView = null;
        target.sendTitleView = null;

        super.unbind();
    }
}
