/*
 * ButterKnife binding for MyMomentsActivity. The constructor finds four required views in source,
 * stores them in the activity's fields and wires the right toolbar image to onAddMoment through a
 * ClickGuard. unbind nulls those fields and detaches the click listener, and a second unbind
 * throws.
 */
package chat.meme.inke.moments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import chat.meme.inke.moments.publish.MomentsPublicProgressView;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class MyMomentsActivity_ViewBinding implements Unbinder {
    private MyMomentsActivity target;

    /**
     * Kept so unbind can detach the click listener after the target's fields are cleared.
     */
    private View toolbarRightImage;

    @UiThread
    public MyMomentsActivity_ViewBinding(MyMomentsActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
        View view;
        // findRequiredView throws if the id is missing, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.toolbar_right_image, "field 'rightImage' and method 'onAddMoment'");
        target.rightImage = Utils.castView(view, R.id.toolbar_right_image, "field 'rightImage'", ImageView.class);
        toolbarRightImage = view;
        // Clicks pass through ClickGuard's onGuardedClick before reaching onAddMoment.
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View clicked) {
                target.onAddMoment();
            }
        });
        target.momentsPublishTaskView = Utils.findRequiredViewAsType(source, R.id.moments_publish_task_view, "field 'momentsPublishTaskView'", MomentsPublicProgressView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyMomentsActivity target = this.target;
        // A cleared target marks a finished unbind, so calling it twice fails here instead of
        // dereferencing null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.root_view = null;
        target.rightImage = null;
        target.momentsPublishTaskView = null;

        toolbarRightImage.setOnClickListener(null);
        toolbarRightImage = null;
    }
}
