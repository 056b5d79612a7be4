/*
 * Binds the confirm view's fields to the views found by id in source, and routes the go and close
 * views to its onClickGo and onClickClose through ClickGuard listeners. unbind undoes all of this
 * and may run only once after the constructor. A second call throws because target is already
 * null.
 */
package chat.meme.inke.day_signin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class PelraFenConfirmDialog$PelraFenConfirmView_ViewBinding implements Unbinder {
    /**
     * Held until unbind sets it to null, which then marks the bindings as cleared.
     */
    private PelraFenConfirmDialog.PelraFenConfirmView target;
    /**
     * The go view (view) and the close view (view2) are kept so unbind can detach their click
     * listeners.
     */
    private View view;
    private View view2;

    @UiThread
    public PelraFenConfirmDialog$PelraFenConfirmView_ViewBinding(PelraFenConfirmDialog.PelraFenConfirmView target, View source) {
        this.target = target;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_confirm_title_tv, "field 'titleTv'", TextView.class);
        target.giftIv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_confirm_gift_iv, "field 'giftIv'", MeMeDraweeView.class);
        target.giftTempIv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_confirm_gift_temp_iv, "field 'giftTempIv'", MeMeDraweeView.class);
        target.tipsTv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_confirm_tip_tv, "field 'tipsTv'", TextView.class);
        target.countTv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_confirm_count_tv, "field 'countTv'", TextView.class);
        // The view is looked up once as a plain View, so the same instance is both cast into goTv
        // and given the click listener; a missing id makes the lookup fail at bind time.
        View view = Utils.findRequiredView(source, R.id.day_sign_in_confirm_go_tv, "field 'goTv' and method 'onClickGo'");
        target.goTv = Utils.castView(view, R.id.day_sign_in_confirm_go_tv, "field 'goTv'", TextView.class);
        this.view = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onClickGo();
            }
        });
        target.confirmRadiationIv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_confirm_radiation_iv, "field 'confirmRadiationIv'", ImageView.class);
        // The local is reused for the close view, which gets no field in the target, only a click
        // handler.
        view = Utils.findRequiredView(source, R.id.day_sign_in_confirm_close_iv, "method 'onClickClose'");
        this.view2 = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onClickClose();
            }
        });
    }


    @Override
    @CallSuper
    public void unbind() {
        PelraFenConfirmDialog.PelraFenConfirmView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleTv = null;
        target.giftIv = null;
        target.giftTempIv = null;
        target.tipsTv = null;
        target.countTv = null;
        target.goTv = null;
        target.confirmRadiationIv = null;
        // Listeners are cleared before the references are dropped, so later clicks no longer reach
        // the released target.
        this.view.setOnClickListener(null);
        this.view = null;
        this.view2.setOnClickListener(null);
        this.view2 = null;
    }
}
