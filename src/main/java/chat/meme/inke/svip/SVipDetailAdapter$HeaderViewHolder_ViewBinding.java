/*
 * Binds the header view holder to its layout with ButterKnife. The constructor fills every view
 * field of the holder from the inflated source, and only the manager text view also gets a click
 * listener, which forwards to the holder's manager handler. unbind nulls every field it set and
 * detaches that one listener, and it keeps the view it needs for that in managerView. All lookups
 * are required, so each id must exist in the header layout with a compatible type.
 */
package chat.meme.inke.svip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SVipDetailAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SVipDetailAdapter.HeaderViewHolder target;

  private View managerView;

  @UiThread
  public SVipDetailAdapter$HeaderViewHolder_ViewBinding(
      final SVipDetailAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step; a missing id or wrong widget type
    // throws IllegalStateException with the quoted field name.
    target.shineLineView = Utils.findRequiredViewAsType(source, R.id.svip_detail_card_shine_iv, "field 'shineLineView'", ImageView.class);
    // Only a plain View is needed here, so no cast is done.
    target.guideLineView = Utils.findRequiredView(source, R.id.svip_detail_guide_line, "field 'guideLineView'");
    target.cardView = Utils.findRequiredViewAsType(source, R.id.svip_detail_card_iv, "field 'cardView'", ImageView.class);
    target.profileIv = Utils.findRequiredViewAsType(source, R.id.svip_detail_profile_iv, "field 'profileIv'", MeMeDraweeView.class);
    target.nickTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_nick_tv, "field 'nickTv'", TextView.class);
    target.vipLabelIv = Utils.findRequiredViewAsType(source, R.id.svip_detail_vip_label_iv, "field 'vipLabelIv'", ImageView.class);
    target.timeTitleTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_time_title_tv, "field 'timeTitleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_time_tv, "field 'timeTv'", TextView.class);
    // The manager view serves both as a field and as a click target, so it is found once and then
    // cast, and the raw view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.svip_detail_manager_tv, "field 'managerTv' and method 'onClickManager'");
    target.managerTv = Utils.castView(view, R.id.svip_detail_manager_tv, "field 'managerTv'", TextView.class);
    managerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickManager();
      }
    });
    // The two detail panels are bound as plain Views because the holder only toggles their
    // visibility.
    target.vipParamsView = Utils.findRequiredView(source, R.id.svip_detail_vip_params_view, "field 'vipParamsView'");
    target.vipParamsTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_vip_params_tv, "field 'vipParamsTv'", TextView.class);
    target.svipParamsView = Utils.findRequiredView(source, R.id.svip_detail_svip_params_view, "field 'svipParamsView'");
    target.svipPropertyIv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_zichan_iv, "field 'svipPropertyIv'", ImageView.class);
    target.svipPropertyTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_zichan_tv, "field 'svipPropertyTv'", TextView.class);
    target.svipPropertyDescTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_zichan_title_tv, "field 'svipPropertyDescTv'", TextView.class);
    target.svipLoginIv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_login_iv, "field 'svipLoginIv'", ImageView.class);
    target.svipLoginTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_login_tv, "field 'svipLoginTv'", TextView.class);
    target.svipLoginDescTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_login_title_tv, "field 'svipLoginDescTv'", TextView.class);
    target.svipDesignTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_sheji_tv, "field 'svipDesignTv'", TextView.class);
    target.svipDesignDescTv = Utils.findRequiredViewAsType(source, R.id.svip_detail_svip_sheji_title_tv, "field 'svipDesignDescTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SVipDetailAdapter.HeaderViewHolder target = this.target;
    // Guards against a double unbind, which would otherwise reach managerView after it was nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shineLineView = null;
    target.guideLineView = null;
    target.cardView = null;
    target.profileIv = null;
    target.nickTv = null;
    target.vipLabelIv = null;
    target.timeTitleTv = null;
    target.timeTv = null;
    target.managerTv = null;
    target.vipParamsView = null;
    target.vipParamsTv = null;
    target.svipParamsView = null;
    target.svipPropertyIv = null;
    target.svipPropertyTv = null;
    target.svipPropertyDescTv = null;
    target.svipLoginIv = null;
    target.svipLoginTv = null;
    target.svipLoginDescTv = null;
    target.svipDesignTv = null;
    target.svipDesignDescTv = null;

    // The listener is removed as well as the field cleared, so a view that outlives the holder no
    // longer calls back into it.
    managerView.setOnClickListener(null);
    managerView = null;
  }
}
