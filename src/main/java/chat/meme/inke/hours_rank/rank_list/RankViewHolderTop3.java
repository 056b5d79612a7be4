/*
 * Binds the top-three row, one slot per user with a larger first avatar, and handles a tap on a
 * slot. bind shows as many slots as users given and marks the rest INVISIBLE, so the row keeps its
 * layout. Each bound slot stores the uid and live flag as view tags, which the shared onClick
 * reads back. onClick then follows the same steps as RankViewHolder: post the uid on EventBus,
 * refuse with a toast, stop at the leave guard, or open the stream.
 */
package chat.meme.inke.hours_rank.rank_list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import app.util2.DisplayUtil;
import party.karaoke.guard.LeaveLiveGuard;
import app.model.LongBoolPair;
import rankmodel.RankUser;
import app.liveopen.router.LiveOpenRouter;
import toast.ToastUtils;

public class RankViewHolderTop3 extends RecyclerView.ViewHolder implements View.OnClickListener {

  private final Context context;

  private final View firstView, secondView, thirdView;
  private final SimpleDraweeView firstAvatar, secondAvatar, thirdAvatar;
  private final TextView firstName, secondName, thirdName;
  private final TextView firstEarnings, secondEarnings, thirdEarnings;
  private final View firstLiveView, secondLiveView, thirdLiveView;
  private final int firstAvatarSize, avatarSize;

  public RankViewHolderTop3(View itemView) {
    super(itemView);
    context = itemView.getContext();

    firstView = itemView.findViewById(R.id.item_hour_rank_first);
    secondView = itemView.findViewById(R.id.item_hour_rank_second);
    thirdView = itemView.findViewById(R.id.item_hour_rank_third);

    // All three slots share this holder as their listener; the tapped view's tags tell them apart.
    secondView.setOnClickListener(this);
    firstView.setOnClickListener(this);
    thirdView.setOnClickListener(this);

    firstAvatar = itemView.findViewById(R.id.item_hour_rank_first_iv);
    secondAvatar = itemView.findViewById(R.id.item_hour_rank_second_iv);
    thirdAvatar = itemView.findViewById(R.id.item_hour_rank_third_iv);

    firstName = itemView.findViewById(R.id.item_hour_rank_first_name);
    secondName = itemView.findViewById(R.id.item_hour_rank_second_name);
    thirdName = itemView.findViewById(R.id.item_hour_rank_third_name);

    firstEarnings = itemView.findViewById(R.id.item_hour_rank_first_earnings);
    secondEarnings = itemView.findViewById(R.id.item_hour_rank_second_earnings);
    thirdEarnings = itemView.findViewById(R.id.item_hour_rank_third_earnings);

    firstLiveView = itemView.findViewById(R.id.item_hour_rank_live_first);
    secondLiveView = itemView.findViewById(R.id.item_hour_rank_live_second);
    thirdLiveView = itemView.findViewById(R.id.item_hour_rank_live_thrid);

    // First place gets a 74dp avatar; second and third get 64dp.
    firstAvatarSize = DisplayUtil.dpToPx(74);
    avatarSize = DisplayUtil.dpToPx(64);
  }

  private void bindRankItem(
      RankUser user,
      SimpleDraweeView avatar,
      int avatarSize,
      TextView nameView,
      TextView earningsView,
      View liveView, View clickView) {
    nameView.setText(user.getName());
    earningsView.setText(CommonUtils.formatLong(user.getEarnings()));
    ImageLoader.with(avatar).resize(avatarSize, avatarSize).load(user.getAvatar());
    boolean isLive = user.isLive();
    // INVISIBLE keeps the badge's space in the layout, unlike GONE in single rows.
    liveView.setVisibility(isLive ? View.VISIBLE : View.INVISIBLE);
    // read back in onClick
    clickView.setTag(R.id.hours_rank_uid_tag_key, user.getUid());
    clickView.setTag(R.id.hours_rank_islive_tag_key, isLive);
  }

  /**
   * Any count of three or more shows all slots. A count of 0 hides them all, but the adapter only
   * creates this row for a non-empty list.
   */
  private void showTopCount(int count) {
    switch (count) {
      case 0:
        setContainerVisibility(false, false, false);
        break;

      case 1:
        setContainerVisibility(true, false, false);
        break;

      case 2:
        setContainerVisibility(true, true, false);
        break;

      default:
        setContainerVisibility(true, true, true);
    }
  }

  private void setContainerVisibility(boolean first, boolean second, boolean third) {
    firstView.setVisibility(first ? View.VISIBLE : View.INVISIBLE);
    secondView.setVisibility(second ? View.VISIBLE : View.INVISIBLE);
    thirdView.setVisibility(third ? View.VISIBLE : View.INVISIBLE);
  }

  public void bind(RankUser... userList) {
    int length = userList.length;
    showTopCount(length);
    // Index 0 fills the first slot, 1 the second, and any higher index the third; the adapter
    // passes at most three users.
    for (int i = 0; i < length; i++) {
      if (i == 0) {
        bindRankItem(
            userList[i],
            firstAvatar,
            firstAvatarSize,
            firstName,
            firstEarnings,
            firstLiveView, firstView);
      } else if (i == 1) {
        bindRankItem(
            userList[i],
            secondAvatar,
            avatarSize,
            secondName,
            secondEarnings,
            secondLiveView, secondView);
      } else {
        bindRankItem(
            userList[i],
            thirdAvatar,
            avatarSize,
            thirdName,
            thirdEarnings,
            thirdLiveView, thirdView);
      }
    }
  }

  @Override
  public void onClick(View view) {
    try {
      // Reads the tags set in bindRankItem; a missing tag throws on unboxing and is caught below.
      boolean live = (Boolean) view.getTag(R.id.hours_rank_islive_tag_key);
      long uid = (Long) view.getTag(R.id.hours_rank_uid_tag_key);
      // When the user is not live, or is already the anchor of the current room, the uid is posted
      // instead of opening a stream.
      if (!live || RtmRoomManager.getAnchorId() == uid) {
        EventBus.getDefault().post(new LongBoolPair(uid));
        return;
      }
      // the user's own live room can't be left from here
      if (RtmRoomManager.getAnchorId() != 0L
          && RtmRoomManager.getAnchorId() == PersonalInfoHandler.getUserInfo().getUid()) {
        ToastUtils.makeText(
            context,
            context.getString(R.string.tip_cant_leave_live),
            Toast.LENGTH_LONG)
            .show();
        return;
      }
      // When the guard blocks leaving, the tap ends with no message.
      if (LeaveLiveGuard.INSTANCE.isLeaveBlocked()) {
        return;
      }
      Bundle bundle = new Bundle();
      bundle.putBoolean("key_enable_back", true);
      bundle.putString("KEY_LIVE_SOURCE", "hour");
      // Uses the same extras as RankViewHolder, marking the source as hour.
      LiveOpenRouter.openStreamWithExtras(context, uid, -1, bundle);
    } catch (Exception e) {
      // Exceptions are printed and the tap is dropped.
      e.printStackTrace();
    }
  }
}
