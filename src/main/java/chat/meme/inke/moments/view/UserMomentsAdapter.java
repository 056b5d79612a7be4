/*
 * Shows a list of UserMoment items in a RecyclerView, one view_user_moment row per item, drawn
 * through a UserMomentView inside each UserMomentHolder. The adapter owns the backing list. Its
 * public mutators find a row by moment id (first match, linear scan) and notify only that row,
 * except setMoments, which refreshes everything. Each holder wires the row's clicks: the heart
 * toggles a like through InkeApi and posts a liked/unliked EventBus event on success; the row,
 * comment count and gift views open MomentDetailFragment; the video area opens
 * MomentDetailVideoFragment. Like and comment counts change only when a caller invokes the
 * increase/decrease methods.
 */
package chat.meme.inke.moments.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import api.InkeApi;

import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.model.SetLikeParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.video_photo.presenter.OnMomentAdapterListener;
import chat.meme.inke.moments.video_photo.preview.MomentDetailVideoFragment;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.P2PStateHelper;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import events.MomentLikedEvent;
import events.MomentUnlikedEvent;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import app.tourist.TouristManager;

import org.greenrobot.eventbus.EventBus;


import position.PositionInfo;

import toast.ToastUtils;

public class UserMomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called through each row's refresh callback; the field is read when the callback fires, so
     * setting it after binding still takes effect. May stay null.
     */
    public OnForceRefresh forceRefreshListener;
    /**
     * Backing data for every position. Holders index into it directly, so every change must be
     * followed by a matching notify call.
     */
    protected List<UserMoment> moments = new ArrayList<>();
    private OnMomentAdapterListener momentAdapterListener;
    /**
     * Read during bind, so changing this or showUserInfo only affects rows that are rebound later.
     */
    private boolean showDetailButton = false;
    private boolean showUserInfo = false;

    /**
     * Adds delta to the like count of the first moment with this id and sets isLiked to 1 for a
     * positive delta, otherwise 0. For example, count 5 with delta -1 becomes 4 and not liked. If
     * no id matches, nothing is notified.
     */
    private void updateLikeState(long momentId, int delta) {
        final int size = moments.size();
        for (int i = 0; i < size; i++) {
            UserMoment moment = moments.get(i);
            if (moment.getMomentId() != momentId) {
                continue;
            }
            moment.setLikeCount(moment.getLikeCount() + delta);
            if (delta > 0) {
                moment.setIsLiked(1);
            } else {
                moment.setIsLiked(0);
            }
            notifyItemChanged(i);
            // Stops at the first match, so any later duplicate of the same id is left unchanged.
            break;
        }
    }

    /**
     * Same lookup as updateLikeState, but only the comment count moves. For example, 3 with delta
     * 1 becomes 4.
     */
    private void updateCommentCount(long momentId, int delta) {
        final int size = moments.size();
        for (int i = 0; i < size; i++) {
            UserMoment moment = moments.get(i);
            if (moment.getMomentId() != momentId) {
                continue;
            }
            moment.setCommentCount(moment.getCommentCount() + delta);
            notifyItemChanged(i);
            break;
        }
    }

    /**
     * With clear false the new items are appended, which suits paging; with clear true the list is
     * replaced. A null list adds nothing, but a full notify still happens.
     */
    @MainThread
    public void setMoments(List<UserMoment> moments, boolean clear) {
        if (clear) {
            this.moments.clear();
        }
        if (moments != null) {
            this.moments.addAll(moments);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the stored moment that has the same momentId. A null argument or an unknown id
     * changes nothing.
     */
    public void updateMoment(UserMoment userMoment) {
        if (userMoment == null) {
            return;
        }
        final int momentAt = indexOfMoment(userMoment.momentId);
        if (momentAt == -1) {
            return;
        }
        moments.set(momentAt, userMoment);
        notifyItemChanged(momentAt);
    }

    /**
     * Returns whether a row was removed, so callers can tell when the id was not shown.
     */
    public boolean removeMoment(long moment) {
        final int at = indexOfMoment(moment);
        if (at == -1) {
            return false;
        }
        moments.remove(at);
        notifyItemRemoved(at);
        return true;
    }

    /**
     * Refreshes every row outside the inclusive range top..bottom and leaves that range alone. For
     * example, with 10 items, top 2 and bottom 5, rows 0–1 and 6–9 are notified. When bottom is
     * the last index or beyond, only the head loop runs.
     */
    public void notifyItemsChanged(int top, int bottom) {
        for (int i = 0; i < top; i++) {
            notifyItemChanged(i);
        }
        if (bottom >= (getItemCount() - 1)) {
            return;
        }
        for (int i = bottom + 1; i < getItemCount(); i++) {
            notifyItemChanged(i);
        }
    }

    /**
     * Linear scan returning the first index with this id, or -1.
     */
    public int indexOfMoment(long momentId) {
        for (int i = 0; i < moments.size(); i++) {
            if (moments.get(i).getMomentId() == momentId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only UserMomentHolder instances.
        UserMoment moment = moments.get(position);
        ((UserMomentHolder) holder).bind(moment, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the same layout, attached later by RecyclerView
        // (attachToRoot false).
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_moment, parent, false);
        return new UserMomentHolder(view);
    }

    /**
     * Only acts when requested is true and the moment exists. It then sets entry index of the
     * moment's access list to 0 and redraws the row. An index past the end, or an empty or null
     * list, is ignored. An entry 0 at position 0 is what the video click treats as free.
     */
    public void updateAccess(long momentId, boolean requested, int index) {
        int which = indexOfMoment(momentId);
        if (which == -1) {
            return;
        }
        if (!requested) {
            return;
        }
        UserMoment moment = moments.get(which);
        List<Integer> access = moment.getAccess();
        if (access == null || access.isEmpty()) {
            return;
        }
        if (index >= access.size()) {
            return;
        }
        access.set(index, 0);
        notifyItemChanged(which);
    }

    public void increaseLikeCount(long momentId) {
        updateLikeState(momentId, 1);
    }

    public void increaseCommentCount(long momentId) {
        updateCommentCount(momentId, 1);
    }

    @Override
    public int getItemCount() {
        // The null check only matters if moments is reassigned by a subclass; this class never
        // nulls it.
        return moments == null ? 0 : moments.size();
    }

    public void decreaseCommentCount(long momentId) {
        updateCommentCount(momentId, -1);
    }

    public void decreaseLikeCount(long momentId) {
        updateLikeState(momentId, -1);
    }

    public void setForceRefreshListener(OnForceRefresh forceRefreshListener) {
        this.forceRefreshListener = forceRefreshListener;
    }

    /**
     * Callback that lets the owner reload the list when a row's view asks for a refresh.
     */
    public interface OnForceRefresh {
        void refresh();
    }

    public void setMomentAdapterListener(OnMomentAdapterListener momentAdapterListener) {
        this.momentAdapterListener = momentAdapterListener;
    }

    public void setShowDetailButton(boolean showDetailButton) {
        this.showDetailButton = showDetailButton;
    }

    public void setShowUserInfo(boolean showUserInfo) {
        this.showUserInfo = showUserInfo;
    }

    /**
     * A holder is reused across many moments. The UserMomentView is created once per holder, while
     * listeners and state are reset in every bind.
     */
    public class UserMomentHolder extends RecyclerView.ViewHolder {
        public UserMomentView momentView;
        public UserMoment moment;
        private Context context;
        private boolean requestPending;

        public UserMomentHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            momentView = new UserMomentView(context, false);
            // Fills momentView's fields from this item view through UserMomentView_ViewBinding. It
            // must run before bind uses any of momentView's views, and it throws if the layout
            // lacks a required id.
            ButterKnife.bind(momentView, itemView);
        }

        /**
         * 把surfaceview attach到视图上。
         */
        public void attachSurfaceView(SurfaceView surfaceView) {
            if (momentView == null) {
                return;
            }
            momentView.attachPreview(surfaceView);
        }

        /**
         * A null moment leaves the holder showing its previous data. Each listener set here
         * captures this call's momentUser, replacing the ones from the previous bind.
         */
        public void bind(final UserMoment momentUser, final int position) {
            if (momentUser == null) {
                return;
            }
            this.moment = momentUser;
            momentView.setShowMomentId(showDetailButton);
            momentView.setShowOnAir(showUserInfo);
            momentView.setMomentAt(momentUser, position);
            momentView.setContentMaxLines(3);
            momentView.updateLikeState(false);
            momentView.getHeartView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserMomentHolder.this.onMomentClick();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserMomentHolder.this.openDetail(false, false);
                }
            });
            momentView.getCommentsCount().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserMomentHolder.this.openDetail(true, false);
                }
            });
            momentView.getGiftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserMomentHolder.this.openDetail(false, true);
                }
            });
            momentView.getGiftTipView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserMomentHolder.this.openDetail(false, true);
                }
            });
            // Opens the full-screen video only when no peer-to-peer call is busy and no
            // picture-in-picture window is active; otherwise a long toast explains why.
            momentView.getVideoContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (P2PStateHelper.getInstance().isBusy() || app.pip.util.PipManager.getInstance().isPipActive() || (PipManager.getInstance().isShowing() && PipManager.getInstance().getType() == 3)) {
                            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.video_chat_toast, Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (momentUser != null) {
                            String videoUrl = momentUser.getMomentVideoUrl();
                            long progress = 0;
                            if (momentAdapterListener != null) {
                                // Current playback position comes from the listener, so the detail
                                // screen can continue from it. Without a listener it starts at 0.
                                progress = momentAdapterListener.onGetVideoCurrentProgress(videoUrl);
                            }
                            // The owner's own moment starts as free, but a non-empty access list
                            // overrides this. For example, the owner with access [1] is not free,
                            // while any viewer with access [0] is.
                            boolean free = momentUser.getUid() == UserManager.getUid();
                            if (momentUser.getAccess() != null && !momentUser.getAccess().isEmpty()) {
                                free = momentUser.getAccess().get(0) == 0;
                            }
                            int[] location = new int[2];
                            // The cover's window position and size go into PositionInfo so the
                            // video screen can open from where the cover sits.
                            momentView.videoCoverView.getLocationInWindow(location);
                            IntentUtil.startTranslucentWrapper((Activity) itemView.getContext(), 4,
                                    MomentDetailVideoFragment.class.getName(),
                                    MomentDetailVideoFragment.buildArguments(videoUrl, momentUser.getPrice(), free,
                                            progress, momentUser, PositionInfo.create(location[0], location[1],
                                                    momentView.videoCoverView.getWidth(), momentView.videoCoverView.getHeight())), "moment_video", null);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            momentView.setRefreshCallback(new UserMomentView.RefreshCallback() {
                @Override
                public void refresh() {
                    if (forceRefreshListener != null) {
                        forceRefreshListener.refresh();
                    }
                }
            });
            // Reset so that a like request still running for the moment this holder showed before
            // does not block the heart on the new moment.
            requestPending = false;
        }

        /**
         * 是否是收费动态
         */
        public boolean isLockedMoment() {
            return moment != null && moment.getAccess() != null && !moment.getAccess().isEmpty()
                    && moment.getMtype() == 1 && moment.getType() == 2
                    && moment.getAccess().get(0) == 1;
        }

        /**
         * @return 是否展示了视频付费提示
         */
        public boolean isVideoMessageShown() {
            if (moment == null) {
                return false;
            }
            if (moment.getMtype() != 1) {
                return false;
            }
            return momentView.videoMessageView.getVisibility() == View.VISIBLE;
        }

        /**
         * 预览要不要渲染视频
         */
        public boolean enablePreview() {
            return moment != null && (moment.getMtype() == 1 || moment.isVideo());
        }

        /**
         * Guests are stopped first. requestPending then blocks further taps until the running
         * like/unlike request reports back. The current liked flag on the view decides which
         * request to send.
         */
        void onMomentClick() {
            if (TouristManager.getInstance().blockGuestOperation(context)) {
                return;
            }
            if (requestPending) {
                return;
            }
            requestPending = true;
            if (momentView.getIsLiked() == 0) {
                likeMoment();
            } else {
                unlikeMoment();
            }
        }

        private void likeMoment() {
            if (TouristManager.getInstance().blockGuestOperation(context)) {
                return;
            }
            // The animations play before the request, so the user sees the like at once even if
            // the server later fails.
            momentView.playHeartBounce();
            momentView.playHeartAnimation();
            // The id is captured now so the posted event names this moment even if the holder is
            // rebound before the response arrives.
            final long likedMomentId = moment.getMomentId();
            InkeApi.getInstance().like2(new SetLikeParams(likedMomentId), new SimpleSubscriber<Object>(StreamingApplication.getInstance2()) {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    Logger2.error(throwable);
                    requestPending = false;
                    // On failure a "moment does not exist" toast is shown and the pending flag is
                    // cleared so the heart can be tapped again.
                    new ToastUtils(context, context.getString(R.string.moment_donot_exist))
                            .show();
                }

                @Override
                public void onNext(Object object) {
                    super.onNext(object);
                    requestPending = false;
                    // Success only posts an event; the like count and state change when a
                    // subscriber calls increaseLikeCount.
                    EventBus.getDefault().post(new MomentLikedEvent(likedMomentId));
                }
            });
        }

        /**
         * Mirrors likeMoment without animation, and a failure only logs and clears the pending
         * flag, with no toast.
         */
        private void unlikeMoment() {
            if (TouristManager.getInstance().blockGuestOperation(context)) {
                return;
            }
            final long unlikedMomentId = moment.getMomentId();
            InkeApi.getInstance().undoLike2(new SetLikeParams(unlikedMomentId), new SimpleSubscriber<Object>(StreamingApplication.getInstance2()) {
                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    Logger2.error(throwable);
                    requestPending = false;
                }

                @Override
                public void onNext(Object object) {
                    super.onNext(object);
                    requestPending = false;
                    EventBus.getDefault().post(new MomentUnlikedEvent(unlikedMomentId));
                }
            });
        }

        /**
         * Returns an empty string rather than null when nothing is bound.
         */
        public String getStreamUrl() {
            if (moment != null) {
                return moment.getMomentVideoUrl();
            }
            return "";
        }

        /**
         * Needs a bound moment, because its id and uid are read directly. The two flags tell the
         * detail screen whether to open on the comment tab or the gift tab.
         */
        public void openDetail(boolean focusCommentTab, boolean focusGiftTab) {
            if (TouristManager.getInstance().blockGuestOperation(context)) {
                return;
            }
            if (!NetworkUtils.isEnabled()) {
                ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_state_broken, Toast.LENGTH_SHORT).show();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_user_moment", moment);
            bundle.putLong("extra_moment_id", moment.momentId);
            bundle.putLong("extra_user_id", moment.getUid());
            bundle.putBoolean("extra_to_open", focusCommentTab);
            bundle.putBoolean("extra_to_gift_tab", focusGiftTab);
            // Requires the item view's context to be an Activity. The result comes back to that
            // Activity with request code 999.
            WrapperNavigator.startWrapperForResult((Activity) context, bundle, MomentDetailFragment.class.getName(), 999);
        }

        /**
         * Only mtype 1 moments get the pay mask shown; others are left unchanged.
         */
        public void startVideoPreview() {
            if (moment == null) {
                return;
            }
            if (moment.getMtype() != 1) {
                return;
            }
            momentView.setPayMaskVisible(true);
        }

        public boolean isAttachSurfaceView(SurfaceView surfaceView) {
            if (momentView == null) {
                return false;
            }
            // Lets the caller check whether this holder's preview currently contains the given
            // surface before attaching or detaching it.
            return momentView.isSurfaceInPreview(surfaceView);
        }

        /**
         * Passes the flag to momentView.setGiftTipVisible, so "playback enabled" here toggles the
         * gift tip's visibility.
         */
        public void setPlaybackEnabled(boolean enabled) {
            if (momentView != null) {
                momentView.setGiftTipVisible(enabled);
            }
        }
    }
}
