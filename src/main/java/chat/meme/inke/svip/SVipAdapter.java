/*
 * Shows a scrolling list of membership benefits as one header row, one row per benefit and a help
 * row at the end. setData replaces the list and the VIP flag and asks for a full refresh.
 * getItemViewType maps positions to the three row kinds, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then calls the holder's bind method, shifting benefit
 * positions by one to skip the header. The inner holders read the adapter's context and isVip
 * directly.
 */
package chat.meme.inke.svip;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.handler.PersonalInfoHandler;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import title.VipBadgeConfig;
import title.VipViewHelper;

import model.SVipBenefit;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import java.util.ArrayList;
import java.util.List;

public class SVipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


  Context context;
  public SVipAdapter(Context context) {
    this.context = context;
  }

  /**
   * Row kinds: the header is at position 0, benefit rows follow it, and the help row comes last.
   */
  int headerType = 1;
  int itemType = 2;
  int bottomType = 3;

  private List<SVipBenefit> items = new ArrayList<>();
  /**
   * Chooses the header artwork and only changes through setData.
   */
  boolean isVip = false;


  public void setData(List<SVipBenefit> items, boolean isVip) {
    if (this.items == null) {
      this.items = new ArrayList<>();
    }
    // A null list keeps the previous items and isVip and sends no refresh.
    if (items == null) {
      return;
    }
    this.items.clear();
    this.items.addAll(items);
    this.isVip = isVip;
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      return headerType;
    } else if (position > items.size()) {
      return bottomType;
    } else {
      return itemType;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    int type = getItemViewType(position);
    if (type == headerType) {
      HeaderViewHolder holder1 = (HeaderViewHolder) holder;
      holder1.bindHeader();
    } else if (type == bottomType) {
      BottomViewHolder holder1 = (BottomViewHolder) holder;
      holder1.bindBottom();
    } else {
      // Subtracting one skips the header, so position 1 reads items[0].
      SVipBenefit item = items.get(position - 1);
      ItemViewHolder holder1 = (ItemViewHolder) holder;
      holder1.bindItem(item);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    if (viewType == headerType) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_header_svip, null);
      return new HeaderViewHolder(view);
    } else if (viewType == bottomType){
      View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_svip, null);
      return new BottomViewHolder(view);
    } else {
      View view = LayoutInflater.from(context).inflate(R.layout.item_item_svip, null);
      return new ItemViewHolder(view);
    }
  }

  @Override
  public int getItemCount() {
    // header + items + bottom
    return items.size() + 2;
  }

  public class HeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_header_svip_background_view)
    ImageView backgroundView;
    @BindView(R.id.item_header_svip_view)
    MeMeDraweeView vipView;

    /**
     * Sizes the background to the screen's short side at a 360:220 ratio and fades it in from 55%
     * alpha on every bind. It then picks the artwork: the VIP set when isVip is true, otherwise
     * one of two SVIP sets chosen by the user's region.
     */
    public void bindHeader() {
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) backgroundView.getLayoutParams();
      params.width = DisplayUtil.getShortSide();
      // For a 1080 px short side this gives 1080 * 220 / 360 = 660 px.
      params.height = (int) (params.width * 220f / 360f);
      ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 0.55f, 1f);
      animator.setDuration(300);
      animator.start();
      if (isVip) {
        backgroundView.setBackgroundResource(R.drawable.icon_vip_bg);
        ImageLoader.with(vipView)
                .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .loadResource(R.drawable.vip_vip_badge);
      } else {
        String region = PersonalInfoHandler.getUserInfo().region;
        // A region that does not match regionName gets the badge loaded from a URL, and a match
        // gets the bundled badge; a null region also lands in the first case, because
        // equalsIgnoreCase returns false.
        if (!VipBadgeConfig.regionName.equalsIgnoreCase(region)) {
          backgroundView.setBackgroundResource(R.drawable.icon_svip_tw_bg);
          ImageLoader.with(vipView)
                  .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                  .load(BodyResourceManager.getInstance().getUrl("svip_tw"));
        } else {
          backgroundView.setBackgroundResource(R.drawable.icon_svip_ind_bg);
          ImageLoader.with(vipView)
                  .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                  .loadResource(R.drawable.svip_ind_badge);
        }
     }

    }

    public HeaderViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }


  public class ItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_item_svip_icon_iv)
    ImageView iconView;
    @BindView(R.id.item_item_svip_tile_tv)
    TextView titleView;
    @BindView(R.id.item_item_svip_desc_tv)
    TextView descView;
    @BindView(R.id.item_item_svip_right_view)
    LinearLayout rightView;

    @BindView(R.id.item_item_svip_new_icon)
    ImageView redPointView;

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bindItem(SVipBenefit item) {
      iconView.setImageResource(item.iconResId);
      titleView.setText(item.title);
      descView.setText(item.desc);
      if (item.isNew) {
        // The dot shows only for a new benefit whose svipPointKey preference reads false.
        if (PreferenceStore2.getInstance().getBoolean(VipBadgeConfig.svipPointKey)) {
          redPointView.setVisibility(View.GONE);
        } else {
          redPointView.setVisibility(View.VISIBLE);
        }
      } else {
        redPointView.setVisibility(View.GONE);
      }
    }
  }

  public class BottomViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_bottom_svip_help_tv)
    TextView helpTv;

    public void bindBottom() {
    }

    @OnClick(R.id.item_bottom_svip_help_tv)
    public void onClickHelp() {
      // This casts the adapter's context, so the adapter must be created with an Activity or the
      // tap throws ClassCastException.
      VipViewHelper.openHelpCenter((Activity) context);
    }

    public BottomViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // ORs the underline flag into the existing paint flags so the other flags stay set.
      helpTv.getPaint().setFlags(helpTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
  }


}
