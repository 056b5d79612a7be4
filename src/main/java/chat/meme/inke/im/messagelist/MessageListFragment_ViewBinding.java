/*
 * Wires MessageListFragment's fields to views found in the source layout and routes clicks on
 * three views to fragment methods through ClickGuard listeners. The constructor runs the parent
 * binding first, then looks up each view. unbind later clears the same fields and listeners, and
 * it may be called only once. The three clickable views are kept in private fields so their
 * listeners can be removed again.
 */
package chat.meme.inke.im.messagelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseListFragment_ViewBinding;

import com.chika.live.R;

public class MessageListFragment_ViewBinding extends BaseListFragment_ViewBinding {

    /**
     * Non-null between construction and the first unbind; a null value marks the binding as
     * cleared.
     */
    private MessageListFragment target;

    /**
     * Kept only so unbind can detach the click listener from the push-permission button.
     */
    private View pushPermissionBtnView;

    private View networkStateView;

    private View pushPermissionCloseView;

    /**
     * Instantiates a new Message list fragment view binding.
     *
     * @param target the target
     * @param source the source
     */
    @UiThread
    public MessageListFragment_ViewBinding(final MessageListFragment target, View source) {
        // The parent binding runs first so the inherited list views are set before this class adds
        // its own.
        super(target, source);

        this.target = target;

        View view;

        // Required lookups throw if the id is absent from the layout, so a layout change surfaces
        // here rather than as a later null field.
        target.imListRoot                 = Utils.findRequiredViewAsType(source, R.id.im_list_root, "field 'imListRoot'", ViewGroup.class);
        target.pushPermissionRoot        = Utils.findRequiredView(source, R.id.pop_push_permission_root, "field 'pushPermissionRoot'");
        // Optional lookup: the field stays null when the layout has no such view, so code using it
        // must allow for null.
        target.pushPermissionMsgTv       = Utils.findOptionalViewAsType(source, R.id.pop_push_permission_msg, "field 'pushPermissionMsgTv'", TextView.class);

        // The same view is both stored in a field and given a click listener, so it is found once
        // and then cast.
        view        = Utils.findRequiredView(source, R.id.pop_push_permission_btn, "method 'onClickPushPermissionOpen'");
        target.pushPermissionBtn = Utils.castView(view, R.id.pop_push_permission_btn, "field 'pushPermissionBtn'", TextView.class);
        pushPermissionBtnView         = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onClickPushPermissionOpen(v);
            }
        });

        // Plain findViewById, so a missing view yields null with no error, unlike the required
        // lookups around it.
        target.pushPermissionIv          = source.findViewById(R.id.pop_push_permission_iv);
        target.emptyViewStub              = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyViewStub'", RelativeLayout.class);

        // Tapping the network-state bar calls reConnectionNimService with no view argument.
        view        = Utils.findRequiredView(source, R.id.item_network_state_layout, "field 'networkView' and method 'reConnectionNimService'");
        target.networkView                = Utils.castView(view, R.id.item_network_state_layout, "field 'networkView'", ConstraintLayout.class);
        this.networkStateView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.reConnectionNimService();
            }
        });

        // The close button gets only a listener; the fragment has no field for it.
        view        = Utils.findRequiredView(source, R.id.pop_push_permission_close_btn, "method 'onClickPushPermissionClose'");
        this.pushPermissionCloseView = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onClickPushPermissionClose(v);
            }
        });
    }

    @Override
    public void unbind() {
        MessageListFragment target = this.target;
        // A second unbind fails fast instead of dereferencing views that were already cleared.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.imListRoot = null;
        target.pushPermissionRoot = null;
        target.pushPermissionMsgTv = null;
        target.pushPermissionBtn = null;
        target.pushPermissionIv = null;
        target.emptyViewStub = null;
        target.networkView = null;

        // Listeners are detached so the views no longer hold a reference to the fragment after
        // unbinding.
        this.pushPermissionBtnView.setOnClickListener(null);
        this.pushPermissionBtnView = null;
        this.networkStateView.setOnClickListener(null);
        this.networkStateView = null;
        this.pushPermissionCloseView.setOnClickListener(null);
        this.pushPermissionCloseView = null;

        // The parent unbind runs last, after this class has cleared its own fields.
        super.unbind();
    }
}
