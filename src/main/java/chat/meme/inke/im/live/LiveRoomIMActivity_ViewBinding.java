/*
 * Connects LiveRoomIMActivity's views through ButterKnife. The constructor finds root_view and
 * main_container in the source view, stores them in the activity's fields, and gives the container
 * a debounced click listener that calls onContainerClick. unbind reverses all of this, and calling
 * it a second time throws.
 */
package chat.meme.inke.im.live;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

public class LiveRoomIMActivity_ViewBinding implements Unbinder {
    private LiveRoomIMActivity target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View mainContainer;

    @UiThread
    public LiveRoomIMActivity_ViewBinding(final LiveRoomIMActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description when the id is missing from the
        // layout.
        target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
        view = Utils.findRequiredView(source, R.id.main_container, "field 'mainContainerView' and method 'onContainerClick'");
        target.mainContainerView = Utils.castView(view, R.id.main_container, "field 'mainContainerView'", FrameLayout.class);
        mainContainer = view;
        // DebouncingOnClickListener ignores a click that comes too soon after the previous one, so
        // rapid taps cannot call onContainerClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContainerClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveRoomIMActivity target = this.target;
        // A null target means unbind already ran; a second call fails instead of clearing
        // anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.mainContainerView = null;

        // Removing the listener stops the container from calling into the released activity.
        mainContainer.setOnClickListener(null);
        mainContainer = null;
    }
}
