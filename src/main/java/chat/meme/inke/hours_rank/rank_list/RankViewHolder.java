/*
 * Binds one rank row below the top three and handles taps on it. bind stores the user's uid and
 * live flag, which onClick reads. A user who is not live, or who already hosts the current room,
 * is posted on EventBus; otherwise the holder may open that user's live stream.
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

public class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  private final TextView indexView, nameView, earningsView;
  private final SimpleDraweeView avatarView;
  private final int avatarSize;
  private final Context context;
  private final View liveView;

  private long uid;
  private boolean isLive;

  public RankViewHolder(View itemView) {
    super(itemView);
    context = itemView.getContext();
    // Adds 20dp end padding and keeps the layout's other paddings.
    int padEnd = DisplayUtil.dpToPx(20);
    itemView.setPadding(
        itemView.getPaddingLeft(), itemView.getPaddingTop(), padEnd, itemView.getPaddingBottom());
    indexView = itemView.findViewById(R.id.item_hour_rank_index);
    avatarView = itemView.findViewById(R.id.item_hour_rank_iv);
    nameView = itemView.findViewById(R.id.item_hour_rank_name);
    earningsView = itemView.findViewById(R.id.item_hour_rank_earnings);
    liveView = itemView.findViewById(R.id.item_hour_rank_live);
    // Total earnings appear only on the fragment's current-user row, which uses the same view ids.
    itemView.findViewById(R.id.item_hour_rank_total_earnings_root).setVisibility(View.GONE);
    avatarSize = DisplayUtil.dpToPx(34);
    itemView.setOnClickListener(this);
  }

  public void bind(RankUser user) {
    uid = user.getUid();
    indexView.setText(String.valueOf(user.getRank()));
    ImageLoader.with(avatarView).resize(avatarSize, avatarSize).load(user.getAvatar());
    nameView.setText(user.getName());
    earningsView.setText(CommonUtils.formatLong(user.getEarnings()));
    isLive = user.isLive();
    // Uses GONE here, while the top-three row uses INVISIBLE.
    liveView.setVisibility(isLive ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onClick(View view) {
    try {
      // Example: tapping the anchor of the room already being watched posts an event instead of
      // reopening that room.
      if (!isLive || RtmRoomManager.getAnchorId() == uid) {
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
      // Opens the user's stream with extras that mark the source as hour and enable back.
      LiveOpenRouter.openStreamWithExtras(context, uid, -1, bundle);
    } catch (Exception e) {
      // Any exception during navigation is printed and the tap is dropped.
      e.printStackTrace();
    }
  }

}
