/*
 * Lists noble users in a RecyclerView, one row per UserProfile, with avatar, frame, nickname,
 * medal, gender, level and a follow icon. The adapter keeps its own list and copies entries in
 * through replaceItems or updateItems, and only updateItems notifies the view. Each ViewHolder
 * remembers the profile it last bound so clicks act on that row. Avatar, frame or nickname clicks
 * post a LongHolderB carrying the uid on the default EventBus, and the follow icon follows or
 * unfollows through PersonalInfoHandler. Profiles marked invisible get a hidden avatar and
 * nickname and ignore clicks.
 */
package chat.meme.inke.nobility.live_room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.LongHolderB;
import app.noble.UserProfile;
import app.view3.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import title.VipBadgeConfig;
import title.VipViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NobilityAdapter extends RecyclerView.Adapter {

    /**
     * Taken from the parent in onCreateViewHolder and used by bind for level names; it is null
     * until the first holder is created.
     */
    private Context context;
    /**
     * The list itself is never reassigned; entries are copied in, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<UserProfile> items = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * Copies without notifying, which suits a list set before the adapter is attached; a null
     * argument keeps the current items.
     */
    public void replaceItems(List<UserProfile> items) {
        if (items == null) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Same copy as replaceItems followed by a full notifyDataSetChanged; null is ignored.
     */
    public void updateItems(List<UserProfile> items) {
        if (items == null) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The inflater is created once from the first parent's context and reused for every row.
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View itemView = inflater.inflate(R.layout.item_nobility_list_new, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.item_nobility_portrait_view)
        MeMeDraweeView portraitView;
        @BindView(R.id.item_nobility_frame_view)
        ImageView frameView;
        @BindView(R.id.item_nobility_nick_view)
        TextView nickView;
        @BindView(R.id.item_title_nobility_iv)
        ImageView titleNobilityIv;
        @BindView(R.id.item_title_nobility_tv)
        TextView titleNobilityTv;
        @BindView(R.id.gender)
        ImageView genderView;
        @BindView(R.id.level)
        LevelView levelView;
        @BindView(R.id.noble_follow_iv)
        ImageView followView;

        /**
         * The profile last bound to this holder; click handlers read it, and it is null when the
         * list entry was null.
         */
        private UserProfile item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            portraitView.setOnClickListener(this);
            frameView.setOnClickListener(this);
            nickView.setOnClickListener(this);
            followView.setOnClickListener(this);
        }

        public void bind(int position) {
            // A null entry returns early and leaves the views with the previous row's content,
            // while item becomes null so clicks are ignored.
            item = items.get(position);
            if (item == null) {
                return;
            }

            // Invisible profiles get a stock avatar and a nickname derived from the uid. Frame and
            // follow are INVISIBLE and keep their space, while gender and level are GONE.
            if (NobilityUtil.isLevelOne(item.invisible)) {
                ImageLoader.with(portraitView)
                        .loadResource(NobilityUtil.getInvisibleAvatarResId());
                nickView.setText(NobilityUtil.getHiddenNickname(BaseApplication.getAppContext(), item.uid));
                frameView.setVisibility(View.INVISIBLE);
                followView.setVisibility(View.INVISIBLE);
                ViewUtils.setVisibilityAll(View.GONE, genderView, levelView);
            } else {
                ViewUtils.setVisibilityAll(View.VISIBLE, genderView, levelView);

                // The user's own row never shows a follow icon.
                boolean isMe = item.uid == UserManager.getUid();
                if (isMe) {
                    followView.setVisibility(View.INVISIBLE);
                } else {
                    boolean isFollowed = PersonalInfoHandler.isFollowing(item.uid);
                    followView.setVisibility(View.VISIBLE);
                    followView.setImageResource(isFollowed ? R.drawable.noble_followed : R.drawable.noble_unfollow);
                }

                genderView.setImageResource(AppUtils.getGenderIconByCode(item.gender));
                levelView.setLevel(item.level);

                ImageLoader.with(portraitView)
                        .placeholder(R.drawable.default_head)
                        .load(item.portraitUrl);
                nickView.setText(item.nick);
                // For rank 1, an SVIP role chooses between two SVIP borders: the _tw border when
                // the region differs, case-insensitively, from VipBadgeConfig.regionName. Other
                // roles get the generic border A, and other ranks are delegated to
                // setAvatarBorder.
                if (item.nobleRank == 1) {
                    if (VipViewHelper.isSvipLevel(item.userRole)) {
                        if (!VipBadgeConfig.regionName.equalsIgnoreCase(item.region)) {
                            frameView.setImageResource(R.drawable.personal_border_svip_tw);
                        } else {
                            frameView.setImageResource(R.drawable.personal_border_svip);
                        }
                    } else {
                        frameView.setImageResource(R.drawable.ic_avatar_nobility_border_a);
                    }
                } else {
                    NobilityUtil.setAvatarBorder(frameView, item.nobleRank);
                }
                frameView.setVisibility(View.VISIBLE);
            }
            // The medal and level name are set for invisible and visible rows alike.
            NobilityUtil.setMedal(titleNobilityIv, item.nobleRank);
            titleNobilityTv.setText(NobilityUtil.getLevelName(context, item.nobleRank));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_nobility_portrait_view:
                case R.id.item_nobility_frame_view:
                case R.id.item_nobility_nick_view:
                    // Clicks before binding, on a null entry, or on an invisible profile post
                    // nothing.
                    if (item == null) {
                        return;
                    }
                    if (NobilityUtil.isLevelOne(item.invisible)) {
                        return;
                    }
                    EventBus.getDefault().post(new LongHolderB(item.uid));
                    break;
                case R.id.noble_follow_iv:
                    if (item == null || item.uid == UserManager.getUid()) {
                        return;
                    }
                    if (NobilityUtil.isLevelOne(item.invisible)) {
                        return;
                    }
                    // Captures the profile at click time; each callback updates the icon only if
                    // the holder still shows that same object, since a recycled holder may have
                    // been rebound meanwhile.
                    final UserProfile clicked = item;
                    // An already followed user is toggled off and gets the unfollow icon on
                    // success; otherwise follow is called and success shows the followed icon.
                    if (PersonalInfoHandler.isFollowing(item.uid)) {
                        PersonalInfoHandler.toggleFollow(item.uid, new PersonalInfoHandler.FollowListener() {
                            @Override
                            public void onActionResult(FollowAnimView animView, boolean isPositive) {
                                if (isPositive && item == clicked) {
                                    followView.setImageResource(R.drawable.noble_unfollow);
                                }
                            }
                        }, null);
                    } else {
                        PersonalInfoHandler.follow(item.uid, new PersonalInfoHandler.FollowListener() {
                            @Override
                            public void onActionResult(FollowAnimView animView, boolean isPositive) {
                                if (isPositive && item == clicked) {
                                    followView.setImageResource(R.drawable.noble_followed);
                                }
                            }
                        }, null, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
