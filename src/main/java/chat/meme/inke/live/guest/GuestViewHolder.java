/*
 * Shows one top-contributor slot: bind styles it by rank and fills the avatar and ticket, and a
 * click reports the bound user's uid to the interceptor.
 */
package chat.meme.inke.live.guest;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.ranks.model.RankUserBrief;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

public class GuestViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener {
  /**
   * Last bound user, read by onClick; it is null for an empty slot.
   */
  private RankUserBrief guest;
  private final MeMeDraweeView avatarView, backgroundView;
  private final ImageView crownView;
  private final TextView ticketView;
  private final UserItemClickInterceptor clickInterceptor;

  public GuestViewHolder(View itemView, UserItemClickInterceptor clickInterceptor) {
    super(itemView);
    crownView = (ImageView) itemView.findViewById(R.id.item_guest_crown_iv);
    backgroundView = (MeMeDraweeView) itemView.findViewById(R.id.item_guest_gb);
    avatarView = (MeMeDraweeView) itemView.findViewById(R.id.item_guest_iv);
    ticketView = (TextView) itemView.findViewById(R.id.item_guest_ticket_tv);
    this.clickInterceptor = clickInterceptor;
    itemView.setOnClickListener(this);
  }

  /**
   * Positions 0, 1 and 2 pick the gold, silver and copper ticket, crown and background drawables;
   * any other position passes 0 for all three.
   */
  private void applyLevelStyle(int pos) {
    int ticketRes = 0, crownRes = 0, backgroundRes = 0;
    switch (pos) {
      case 0:
        ticketRes = R.drawable.bg_corner_100dp_ccffbf31;
        crownRes = R.drawable.live_guest_ic_sub_gold;
        backgroundRes = R.drawable.live_guest_bg_gold;
        break;
      case 1:
        ticketRes = R.drawable.bg_corner_100dp_e69199ab;
        crownRes = R.drawable.live_guest_ic_sub_silver;
        backgroundRes = R.drawable.live_guest_bg_silver;
        break;
      case 2:
        ticketRes = R.drawable.bg_corner_100dp_cce6821a;
        crownRes = R.drawable.live_guest_ic_sub_copper;
        backgroundRes = R.drawable.live_guest_bg_copper;
        break;
      default:
        break;
    }
    ImageLoader.with(backgroundView)
            .placeholder(backgroundRes)
            .failureImage(backgroundRes);
    crownView.setImageResource(crownRes);
    ticketView.setBackgroundResource(ticketRes);
  }

  public void bind(@Nullable RankUserBrief data, int pos) {
    guest = data;
    applyLevelStyle(pos);
    // INVISIBLE hides an empty slot while keeping its size.
    if (data == null) {
      ticketView.setVisibility(View.INVISIBLE);
      avatarView.setVisibility(View.INVISIBLE);
    } else {
      ticketView.setVisibility(View.VISIBLE);
      avatarView.setVisibility(View.VISIBLE);
      // Users for whom NobilityUtil.isLevelOne is true get placeholder images instead of their
      // portrait, and onClick ignores them.
      if (NobilityUtil.isLevelOne(data.invisible)) {
        ImageLoader.with(avatarView)
                .placeholder(NobilityUtil.getNobleWordResId())
                .failureImage(NobilityUtil.getInvisibleAvatarResId());
      } else {
        ImageLoader.with(avatarView)
                .placeholder(R.drawable.default_head)
                .load(data.portrait);
      }
      long ticket = data.ticket;
      // Above 99,999 the count is shown in truncated thousands with K, and from 10,000,000 in
      // units of ten thousand with W: 123,456 gives 123K and 12,345,678 gives 1234W.
      if (ticket > 99999) {
        ticket = ticket / 1000;
        if (ticket > 9999) {
          ticket = ticket / 10;
          ticketView.setText(String.format("%dW", ticket));
        } else {
          ticketView.setText(String.format("%dK", ticket));
        }
      } else {
        ticketView.setText(CommonUtils.formatLong(ticket));
      }
    }
  }

  @Override public void onClick(View v) {
    // Forwards the uid only when a user is bound and isLevelOne is false for that user.
    if (guest != null && !NobilityUtil.isLevelOne(guest.invisible)) {
      if (clickInterceptor != null) {
        clickInterceptor.onItemClick(guest.uid);
      }
    }
  }
}
