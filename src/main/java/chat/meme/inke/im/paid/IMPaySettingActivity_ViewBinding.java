/*
 * Binds the views of an IMPaySettingActivity layout to the activity's fields, attaches click
 * handlers that call back into the activity, and undoes both on unbind. The constructor looks up
 * each view by resource id under the given source view. ButterKnife's required-view lookups throw
 * if an id is missing or the view has the wrong type, and the error message names the field. Views
 * that get a click handler are also kept in this object's own fields so unbind can detach their
 * listeners. unbind may run only once: a second call finds target null and throws.
 */
package chat.meme.inke.im.paid;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class IMPaySettingActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. unbind sets it to null, which is how a second unbind is
     * detected.
     */
    private IMPaySettingActivity target;
    /**
     * Each of these holds a view that got a click listener, so unbind can clear it. editIconView,
     * imPayHelpView and p2pHelpView are the same objects as the activity's editView, imPayHelpIcon
     * and p2pHelpIcon.
     */
    private View editIconView;
    private View imPayHelpView;
    private View p2pHelpView;
    /**
     * The five views from here down are held only here. The activity receives their clicks but has
     * no field for them.
     */
    private View continueButtonView;
    private View modifyButtonView;
    private View couponView;
    private View historyView;
    private View contributionView;

    /**
     * target is final so the anonymous listeners can call into it. source is the root searched for
     * every id, and a missing or mistyped view fails here rather than on first use.
     */
    @UiThread
    public IMPaySettingActivity_ViewBinding(final IMPaySettingActivity target, View source) {
        this.target = target;
        // Each findRequiredViewAsType call finds the view by id and also checks its class, so
        // changing a view's type in the layout must be matched by the activity field's type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.switchCompat = Utils.findRequiredViewAsType(source, R.id.p2p_authentication_open_switch, "field 'switchCompat'", SwitchCompat.class);
        target.certifyStatusView = Utils.findRequiredViewAsType(source, R.id.p2p_authentication_status_tv, "field 'certifyStatusView'", TextView.class);
        target.currentLevelView = Utils.findRequiredViewAsType(source, R.id.p2p_authentication_level_tv, "field 'currentLevelView'", TextView.class);
        target.needExperiencesView = Utils.findRequiredViewAsType(source, R.id.p2p_authentication_level_experiences_tv, "field 'needExperiencesView'", TextView.class);
        target.priceView = Utils.findRequiredViewAsType(source, R.id.p2p_authentication_price_tv, "field 'priceView'", TextView.class);
        // bindContainerView and certifyView are taken as plain View, with no class check.
        target.bindContainerView = Utils.findRequiredView(source, R.id.p2p_authentication_bind_phone_view, "field 'bindContainerView'");
        target.bindPhoneView = Utils.findRequiredViewAsType(source, R.id.p2p_authentication_bind_phone_tv, "field 'bindPhoneView'", TextView.class);
        target.bindedPhoneIv = Utils.findRequiredViewAsType(source, R.id.p2p_authentication_phone_binded_iv, "field 'bindedPhoneIv'", ImageView.class);
        target.certifyView = Utils.findRequiredView(source, R.id.p2p_authentication_continue_view, "field 'certifyView'");
        target.certifyButton = Utils.findRequiredViewAsType(source, R.id.p2p_authentication_tv, "field 'certifyButton'", TextView.class);
        // Lookup and cast are split so one view object can both fill editView and receive the
        // click listener. The description string names both uses for the error message.
        View view = Utils.findRequiredView(source, R.id.p2p_authentication_edit_iv, "field 'editView' and method 'clickEdit'");
        target.editView = Utils.castView(view, R.id.p2p_authentication_edit_iv, "field 'editView'", ImageView.class);
        this.editIconView = view;
        // Clicks go through ClickGuard's onGuardedClick, not onClick. Every handler in this
        // constructor reaches the activity only by that path.
        view.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.clickEdit();
            }
        });
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.p2p_authentication_loading_view, "field 'loadingView'", ProgressBar.class);
        target.couponCountTv = Utils.findRequiredViewAsType(source, R.id.p2p_authentication_coupon_count_tv, "field 'couponCountTv'", TextView.class);
        target.unreadHistoryCountTv = Utils.findRequiredViewAsType(source, R.id.p2p_authentication_history_count_tv, "field 'unreadHistoryCountTv'", TextView.class);
        target.switchImPayCompat = Utils.findRequiredViewAsType(source, R.id.im_pay_open_switch, "field 'switchImPayCompat'", SwitchCompat.class);
        target.priceTitleView = Utils.findRequiredViewAsType(source, R.id.im_pay_open_price_view, "field 'priceTitleView'", TextView.class);
        target.freeTitleView = Utils.findRequiredViewAsType(source, R.id.im_pay_open_free_view, "field 'freeTitleView'", TextView.class);
        target.priceRecyclerView = Utils.findRequiredViewAsType(source, R.id.im_pay_open_price_recycler_view, "field 'priceRecyclerView'", RecyclerView.class);
        target.freeRecyclerView = Utils.findRequiredViewAsType(source, R.id.im_pay_open_free_recycler_view, "field 'freeRecyclerView'", RecyclerView.class);
        target.noteView = Utils.findRequiredViewAsType(source, R.id.im_pay_open_note_view, "field 'noteView'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.im_pay_help_icon, "field 'imPayHelpIcon' and method 'clickImPayHelp'");
        target.imPayHelpIcon = Utils.castView(view2, R.id.im_pay_help_icon, "field 'imPayHelpIcon'", ImageView.class);
        this.imPayHelpView = view2;
        view2.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.clickImPayHelp();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.p2p_authentication_help_icon, "field 'p2pHelpIcon' and method 'clickP2pAuthenticationHelp'");
        target.p2pHelpIcon = Utils.castView(view3, R.id.p2p_authentication_help_icon, "field 'p2pHelpIcon'", ImageView.class);
        this.p2pHelpView = view3;
        view3.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.clickP2pAuthenticationHelp();
            }
        });
        // This view is found as a plain View with no activity field. The description names only
        // the method, since the view is looked up just for its click handler.
        View continueButton = Utils.findRequiredView(source, R.id.p2p_authentication_continue_button, "method 'clickContinueAuth'");
        this.continueButtonView = continueButton;
        continueButton.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.clickContinueAuth();
            }
        });
        View modifyButton = Utils.findRequiredView(source, R.id.p2p_authentication_modify_button, "method 'clickReBindPhone'");
        this.modifyButtonView = modifyButton;
        modifyButton.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.clickReBindPhone();
            }
        });
        View couponButton = Utils.findRequiredView(source, R.id.p2p_authentication_coupon, "method 'onCouponClick'");
        this.couponView = couponButton;
        couponButton.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                // onCouponClick and onHistoryClick receive the clicked view. The other handlers
                // take no argument.
                target.onCouponClick(v);
            }
        });
        View historyButton = Utils.findRequiredView(source, R.id.p2p_authentication_history, "method 'onHistoryClick'");
        this.historyView = historyButton;
        historyButton.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onHistoryClick(v);
            }
        });
        View contributionButton = Utils.findRequiredView(source, R.id.p2p_authentication_contribution, "method 'onContributionClick'");
        this.contributionView = contributionButton;
        contributionButton.setOnClickListener(new ClickGuard() {
            @Override
            public void onGuardedClick(View v) {
                target.onContributionClick();
            }
        });
    }

    /**
     * Drops the activity's view references and removes the listeners, because the anonymous
     * listeners hold target.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The local copy does the clearing below, since the field itself is nulled first.
        IMPaySettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared before anything else, so even if a later step throws, the binder
        // stays marked as unbound.
        this.target = null;
        target.toolbar = null;
        target.switchCompat = null;
        target.certifyStatusView = null;
        target.currentLevelView = null;
        target.needExperiencesView = null;
        target.priceView = null;
        target.bindContainerView = null;
        target.bindPhoneView = null;
        target.bindedPhoneIv = null;
        target.certifyView = null;
        target.certifyButton = null;
        target.editView = null;
        target.loadingView = null;
        target.couponCountTv = null;
        target.unreadHistoryCountTv = null;
        target.switchImPayCompat = null;
        target.priceTitleView = null;
        target.freeTitleView = null;
        target.priceRecyclerView = null;
        target.freeRecyclerView = null;
        target.noteView = null;
        target.imPayHelpIcon = null;
        target.p2pHelpIcon = null;
        // The listener is removed before the reference is dropped. Nulling only the field would
        // leave the view's listener still pointing at the activity.
        this.editIconView.setOnClickListener(null);
        this.editIconView = null;
        this.imPayHelpView.setOnClickListener(null);
        this.imPayHelpView = null;
        this.p2pHelpView.setOnClickListener(null);
        this.p2pHelpView = null;
        this.continueButtonView.setOnClickListener(null);
        this.continueButtonView = null;
        this.modifyButtonView.setOnClickListener(null);
        this.modifyButtonView = null;
        this.couponView.setOnClickListener(null);
        this.couponView = null;
        this.historyView.setOnClickListener(null);
        this.historyView = null;
        this.contributionView.setOnClickListener(null);
        this.contributionView = null;
    }
}
