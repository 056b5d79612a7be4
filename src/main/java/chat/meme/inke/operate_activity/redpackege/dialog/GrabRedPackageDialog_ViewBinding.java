/*
 * Created by ButterKnife.bind in the dialog constructor, it finds GrabRedPackageDialog's views by
 * id and routes the OK and close views to onClickOK and onClickClose through ClickGuard. Each
 * lookup fails if the view is missing or of the wrong type. unbind undoes this by nulling the
 * target's fields and listeners, and it may run only once.
 */
package chat.meme.inke.operate_activity.redpackege.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class GrabRedPackageDialog_ViewBinding implements Unbinder {
    private GrabRedPackageDialog target;

    private View okButtonView;
    private View closeButtonView;

    @UiThread
    public GrabRedPackageDialog_ViewBinding(final GrabRedPackageDialog target, View source) {
        this.target = target;

        // A single lookup serves both the okView field and the click listener; the view is kept so
        // unbind can remove the listener.
        View view = Utils.findRequiredView(source, R.id.btn_ok, "field 'okView' and method 'onClickOK'");
        target.okView = Utils.castView(view, R.id.btn_ok, "field 'okView'", TextView.class);
        okButtonView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onClickOK();
            }
        });
        target.timeView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeView'", TextView.class);
        target.iconView = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iconView'", MeMeDraweeView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'contentView'", MeMeDraweeView.class);
        target.mainContainerView = Utils.findRequiredView(source, R.id.main_container, "field 'mainContainerView'");
        // The close view is bound only for its click; the dialog has no field for it.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
        closeButtonView = view;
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
        GrabRedPackageDialog target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fields are nulled so the dialog no longer holds the views after unbinding.
        target.okView = null;
        target.timeView = null;
        target.iconView = null;
        target.tv_content = null;
        target.contentView = null;
        target.mainContainerView = null;

        okButtonView.setOnClickListener(null);
        okButtonView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }

}
