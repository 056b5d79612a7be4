/*
 * Binds the child views of an MCoinHeaderView, found inside a given source view, to that view's
 * fields, and later clears them. The constructor looks up each view by resource id and stores it
 * in the matching field. Each lookup is required, and the quoted field name only labels the error
 * raised when a view is absent. unbind() then nulls every field and drops the target, so the
 * binding can be released once and only once.
 */
package chat.meme.inke.pay.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class MCoinHeaderView_ViewBinding implements Unbinder {
    /**
     * Held so unbind() can reach the bound fields; set to null by the first unbind() and used as
     * the "already cleared" marker.
     */
    private MCoinHeaderView target;

    /**
     * Must run on the UI thread, after the header layout is inflated into source, since every id
     * below has to resolve inside that hierarchy.
     */
    @UiThread
    public MCoinHeaderView_ViewBinding(MCoinHeaderView target, View source) {
        this.target = target;

        target.pay_item_container = Utils.findRequiredViewAsType(source, R.id.pay_item_container, "field 'pay_item_container'", RecyclerView.class);
        // top_pay_container, cust_input_head and mFreezeLayout are bound as plain View, so no cast
        // type is checked for them.
        target.top_pay_container = Utils.findRequiredView(source, R.id.top_pay_container, "field 'top_pay_container'");
        target.cust_input_head = Utils.findRequiredView(source, R.id.cust_input_head, "field 'cust_input_head'");
        target.tv_mcoin = Utils.findRequiredViewAsType(source, R.id.tv_mcoin, "field 'tv_mcoin'", TextView.class);
        target.tv_mbean = Utils.findRequiredViewAsType(source, R.id.tv_mbean, "field 'tv_mbean'", TextView.class);
        // Field and id names differ here and below: head_tv_charge reads tv_charge, mTipFreeze
        // reads tv_mcoin_status, and tvGCoinTips reads tv_mcoin_tips, so a layout id rename must
        // follow the id, not the field.
        target.head_tv_charge = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'head_tv_charge'", TextView.class);
        target.et_input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'et_input'", EditText.class);
        target.coinIv = Utils.findRequiredViewAsType(source,R.id.coin_header_iv,"field 'coinIv'", ImageView.class);
        target.mTipFreeze = Utils.findRequiredViewAsType(source, R.id.tv_mcoin_status, "field 'mTipFreeze'", TextView.class);
        target.mUnfreezeTv = Utils.findRequiredViewAsType(source, R.id.unfreeze_btn, "field 'mUnfreezeTv'", TextView.class);
        target.mFreezeLayout = Utils.findRequiredView(source, R.id.freeze_layout, "field 'mFreezeLayout'");
        target.mCurrentGameCoinTv = Utils.findRequiredViewAsType(source, R.id.current_game_coin, "field 'mCurrentGameCoinTv'", TextView.class);
        target.tvGCoin = Utils.findRequiredViewAsType(source, R.id.tv_gcoin, "field 'tvGCoin'", TextView.class);
        target.tvGCoinTips = Utils.findRequiredViewAsType(source, R.id.tv_mcoin_tips, "field 'tvGCoinTips'", TextView.class);
        target.gameCoinEntry = Utils.findRequiredViewAsType(source, R.id.game_coin_entry, "field 'gameCoinEntry'", TextView.class);
    }

    /**
     * Subclasses overriding this must call super so the fields above are still nulled.
     */
    @Override
    @CallSuper
    public void unbind() {
        MCoinHeaderView target = this.target;
        // A second unbind() fails fast here instead of silently nulling an already released
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding drops its reference even if the field writes
        // below are interrupted.
        this.target = null;

        target.pay_item_container = null;
        target.top_pay_container = null;
        target.cust_input_head = null;
        target.tv_mcoin = null;
        target.tv_mbean = null;
        target.head_tv_charge = null;
        target.et_input = null;
        target.coinIv = null;
        target.mTipFreeze = null;
        target.mUnfreezeTv = null;
        target.mFreezeLayout = null;
        target.mCurrentGameCoinTv = null;
        target.tvGCoin = null;
        target.tvGCoinTips = null;
        target.gameCoinEntry = null;
    }
}
