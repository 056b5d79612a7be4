/*
 * Binds RoomRedBagOperateView's four widgets from the inflated layout and wires the root view's
 * click, through a ClickGuard, to onClickRootView. unbind reverses every step: it clears the
 * fields, detaches the click listener and then lets the base binding clean up.
 */
package chat.meme.inke.operate_activity.room_view.redbag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView_ViewBinding;
import chat.meme.inke.view.GradientRampProgressBar;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class RoomRedBagOperateView_ViewBinding extends BaseRoomOperateView_ViewBinding {
    /**
     * Set to null by unbind; a second unbind call sees null and throws.
     */
    private RoomRedBagOperateView target;

    /**
     * Kept so that unbind can detach the click listener it installed.
     */
    private View viewRedBagRoot;

    @UiThread
    public RoomRedBagOperateView_ViewBinding(final RoomRedBagOperateView target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup requires the view to exist; the string only names the field in the error
        // raised when it is missing.
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.pb_progressbar, "field 'progressbar'", GradientRampProgressBar.class);
        target.progressBarText = Utils.findRequiredViewAsType(source, R.id.text_progress_bar, "field 'progressBarText'", TextView.class);
        target.redEnvelopeCountText = Utils.findRequiredViewAsType(source, R.id.red_envelope_count_text, "field 'redEnvelopeCountText'", TextView.class);
        target.redEnvelopeImage = Utils.findRequiredViewAsType(source, R.id.red_envelope_image, "field 'redEnvelopeImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.red_bag_root_view, "method 'onClickRootView'");
        viewRedBagRoot = view;
        // Clicks go through ClickGuard, whose onGuardedClick forwards the tapped view to the
        // target's handler.
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View p0) {
                target.onClickRootView(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RoomRedBagOperateView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressbar = null;
        target.progressBarText = null;
        target.redEnvelopeCountText = null;
        target.redEnvelopeImage = null;

        // The listener is removed before the reference is dropped, so the root view no longer
        // calls into the unbound target.
        viewRedBagRoot.setOnClickListener(null);
        viewRedBagRoot = null;

        // The base binding is cleared last, after this class has released its own fields.
        super.unbind();
    }
}
