/*
 * Binds the views of a LivePublicSentMessage to its fields and routes clicks on four containers to
 * its handler methods, then undoes all of it in unbind. The constructor looks up each id under the
 * given source view and stores the result on the target. For each clickable view it also keeps its
 * own reference, so unbind can detach the listener later. Each click listener is a ClickGuard
 * whose onGuardedClick forwards to the matching target method. The binding is built and unbound on
 * the UI thread, and unbind may be called only once.
 */
package chat.meme.inke.live.public_message;

import android.view.View;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import chat.meme.inke.view.IMEEditTextView;

import com.chika.live.R;

public class LivePublicSentMessage_ViewBinding implements Unbinder {
    private LivePublicSentMessage target;
    /**
     * These four references exist only so unbind can clear the click listeners. normalContainer
     * has no matching field on the target.
     */
    private View secretMeContainer;
    private View nobilityContainer;
    private View openTransformView;
    private View normalContainer;

    @UiThread
    public LivePublicSentMessage_ViewBinding(final LivePublicSentMessage target, View source) {
        this.target = target;
        // findRequiredView and its typed variant throw if the id is missing or the view has the
        // wrong type. The quoted text names the field or method for that error message.
        target.normalBarrageView = Utils.findRequiredViewAsType(source, R.id.barrage_normal_iv, "field 'normalBarrageView'", ImageView.class);
        target.meBarrageView = Utils.findRequiredViewAsType(source, R.id.barrage_me_iv, "field 'meBarrageView'", ImageView.class);
        target.nobilityBarrageView = Utils.findRequiredViewAsType(source, R.id.barrage_nobility_iv, "field 'nobilityBarrageView'", ImageView.class);
        target.secretMeTv = Utils.findRequiredViewAsType(source, R.id.barrage_me_tv, "field 'secretMeTv'", TextView.class);
        // The same view is stored on the target, kept here for unbind and given a click listener.
        // The anonymous listener captures target, so the view keeps the host reachable until
        // unbind removes it.
        View view = Utils.findRequiredView(source, R.id.barrage_me_container, "field 'secretMeView' and method 'onClickMeBarrage'");
        target.secretMeView = view;
        this.secretMeContainer = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View p0) {
                target.onClickMeBarrage(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.barrage_nobility_container, "field 'nobleContainer' and method 'onClickNobilityBarrage'");
        target.nobleContainer = view;
        this.nobilityContainer = view;
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View p0) {
                target.onClickNobilityBarrage();
            }
        });
        target.titleView = Utils.findRequiredViewAsType(source, R.id.barrage_title_tv, "field 'titleView'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.barrage_scrollview, "field 'scrollView'", HorizontalScrollView.class);
        target.rootView = Utils.findRequiredView(source, R.id.public_sent_message_root, "field 'rootView'");
        target.meTopView = Utils.findRequiredViewAsType(source, R.id.barrage_me_top_iv, "field 'meTopView'", ImageView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.barrage_send_message, "field 'editText'", IMEEditTextView.class);
        target.mBottomBg = Utils.findRequiredView(source, R.id.barrage_bottom_background, "field 'mBottomBg'");
        target.mNormalInputBg = Utils.findRequiredView(source, R.id.normal_input_bg, "field 'mNormalInputBg'");
        target.mVipInputBorder = Utils.findRequiredView(source, R.id.vip_prop_msg_bg, "field 'mVipInputBorder'");
        // This view is looked up untyped first so the plain View can carry the listener. castView
        // then checks that it is an ImageView before it is stored on the target.
        View openTransform = Utils.findRequiredView(source, R.id.open_transform_img, "field 'mOpenTransformImg' and method 'setOnClickOpenTransform'");
        target.mOpenTransformImg = Utils.castView(openTransform, R.id.open_transform_img, "field 'mOpenTransformImg'", ImageView.class);
        this.openTransformView = openTransform;
        openTransform.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View p0) {
                target.setOnClickOpenTransform(p0);
            }
        });
        target.newUserQuickStub = Utils.findRequiredViewAsType(source, R.id.new_user_quick_stub, "field 'newUserQuickStub'", ViewStub.class);
        // This line reuses the source parameter, so every other lookup under the root must come
        // before it. After it, source is the normal container, which is bound only for its click
        // method and never stored on the target.
        source = Utils.findRequiredView(source, R.id.barrage_normal_container, "method 'onClickNormalBarrage'");
        this.normalContainer = source;
        source.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View p0) {
                target.onClickNormalBarrage(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local before the field is cleared, so the nulling below still
        // reaches the host. A second call finds null and throws.
        LivePublicSentMessage target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.normalBarrageView = null;
        target.meBarrageView = null;
        target.nobilityBarrageView = null;
        target.secretMeTv = null;
        target.secretMeView = null;
        target.nobleContainer = null;
        target.titleView = null;
        target.scrollView = null;
        target.rootView = null;
        target.meTopView = null;
        target.editText = null;
        target.mBottomBg = null;
        target.mNormalInputBg = null;
        target.mVipInputBorder = null;
        target.mOpenTransformImg = null;
        target.newUserQuickStub = null;
        // Detaching each listener drops the anonymous ClickGuard that holds the target, so these
        // views no longer reach it.
        this.secretMeContainer.setOnClickListener(null);
        this.secretMeContainer = null;
        this.nobilityContainer.setOnClickListener(null);
        this.nobilityContainer = null;
        this.openTransformView.setOnClickListener(null);
        this.openTransformView = null;
        this.normalContainer.setOnClickListener(null);
        this.normalContainer = null;
    }
}
