/*
 * Drives the karaoke panel of a party live room. It switches the panel's views between song
 * choosing, preparing and singing as karaoke state arrives from the presenter or from room
 * callbacks, all through onStateChanged. When the current user is the singer, it mixes the locally
 * stored backing track through the active RTC engine and reports progress from a 100 ms timer.
 * Other listeners follow the song through the lyric list, kept in step by that timer and by
 * onLrcFeedback, or through MediaPlayerView when the source is an mp4. A long press detaches the
 * whole panel into an activity-level overlay where it can be dragged and corner-scaled inside a
 * safe area, using sizes cached at view creation to scale and later restore child views.
 * onViewCreated must run before any state is shown, and onDestroyView undoes its registrations.
 */
package chat.meme.inke.party.karaoke;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.game.home.CocosPlayingData;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.party.karaoke.db.LocalRecord;
import chat.meme.inke.party.karaoke.lrc.LrcWidget;
import chat.meme.inke.party.karaoke.media.KtvMediaCenterFragment;
import chat.meme.inke.party.karaoke.model.KaraokeInfo;
import chat.meme.inke.party.karaoke.model.KaraokeVM;
import chat.meme.inke.party.karaoke.player.IPlayCallBack;
import chat.meme.inke.party.karaoke.player.MediaPlayerView;
import chat.meme.inke.party.karaoke.reverb.AudioEffectSettingFragment;
import chat.meme.inke.party.live.model.PartyLiveRoomData;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.dialog.ConfirmDialog;
import chat.meme.inke.view.drag.DragScaleProxy;
import chat.meme.inke.view.drag.DragScaleView;
import chat.meme.videosdk.rtc.IRtc;

import contributor.ContributorUpdate;
import dialog.CancelDialogHelper;
import view.drag.dispatch.DragBounds;
import view.drag.dispatch.DragProxyDispatcher;
import view.drag.dispatch.DragViewDispatcher;
import geometry2.EmojiAnimModel;
import events.StartLiveEvent;
import events.KaraokeSongClickEvent;
import groupchat.callbacks.GroupChatNotifier;
import com.facebook.drawee.controller.BaseControllerListener;
import app.lyrics.LrcLine;
import app.lyrics.LrcUtils;
import callback.PermissionCallback;
import app.rtc.RtcManager;
import toast.ToastUtils;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves at once as the presenter's view, a group chat callback, a sing-control target, a drag and
 * scale listener and the media player's callback, so state from all of these lands in the same
 * fields below.
 */
public class KaraokeFragment extends Fragment implements View.OnClickListener, SingCOM, KaraokeContract.IView,
        GroupChatCallBack, View.OnLongClickListener, DragScaleView.OnMoveListener, DragScaleProxy.OnDragListener,
        IPlayCallBack {

    private static final String TAG = KaraokeFragment.class.getSimpleName();

    /**
     * Kept so onDestroyView can remove exactly the observer that onViewCreated registered.
     */
    private Observer<PartyLiveRoomData> roomDataObserver;

    private TextView audiencePickBtn;
    private TextView audienceTrainBtn;
    private Group emptyChooseGroup;
    private SimpleDraweeView portraitImage;
    private View portraitBg;
    private TextView prepareTextView;
    private TextView prepareSongName;
    private TextView prepareSettingBtn;
    private Group preparePickGroup;
    private SimpleDraweeView singingImage;
    private Group singingGroup;
    private TextView singingSongName;
    private TextView countdownText;
    private Group countdownGroup;
    private TextView singingSettingBtn;
    private View dragNoticeView;
    /**
     * Posted three seconds after drag setup to hide the drag hints, and kept so hideDragHints can
     * cancel it when the user dismisses them earlier.
     */
    private Runnable hideDragRunnable;
    private LrcWidget lrcView;
    private Group guestPickGroup;
    private Group audiencePickGroup;

    /**
     * Values 1, 2 and 3 mean choosing, preparing and singing, as set through setSingState;
     * syncLrcPosition does nothing unless this is 3.
     */
    private int singState;
    /**
     * True while the playback position is still before the first lyric line; refreshState uses it
     * to restore the countdown group after the panel is reparented.
     */
    private boolean inCountdown;
    private CountDownTimer countdownTimer;
    /**
     * Progress timer that ticks every 100 ms over the rest of the song; it is replaced each time
     * startProgressTimer runs.
     */
    private chat.meme.inke.utils.timer.BaseTimer lrcTimer;
    /**
     * Three countdown dots shown before the first lyric line and filled by updateCountdownRadios.
     */
    private RadioButton[] countdownRadios;

    private KaraokeContract.IPresenter presenter;
    private KtvRoomCOM ktvRoomCom;
    private KaraokeInfo karaokeInfo;
    /**
     * Null until onLrcReady delivers lines for the current song.
     */
    private ArrayList<LrcLine> lrcLines;
    private MediaPlayerView mediaPlayerView;
    private KaraokeVM karaokeViewModel;
    private CloudControlVM cloudControlVM;
    private LiveRoomCommunication liveRoomCommunication;
    /**
     * Timestamp in ms of the first lyric line; until lyrics arrive it stays 0, so no position
     * counts as being before the first line.
     */
    private long firstLrcTime;
    private KtvMediaCenterFragment mediaCenterDialog;
    private AudioEffectSettingFragment audioEffectDialog;
    private ConfirmDialog confirmDialog;
    private View dragNoticeHand;
    private View scaleCornerGroup;

    /**
     * Captured in initDragScale before any drag, so restoreDraggedView can put the panel back into
     * the same parent with the same params object.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    private ViewParent originalParent;
    private DragScaleProxy dragScaleProxy;
    /**
     * Panel bounds in overlay coordinates at the moment the drag began. onScale measures every
     * scale factor against this size, and the restore code returns to it; it is null until the
     * first onDragStart.
     */
    private DragBounds dragStartState;
    /**
     * Set on the first forwarded touch of a gesture and cleared when the bounce animation ends, so
     * the synthetic down event in dispatchDragTouch is sent once per gesture.
     */
    private boolean isDragging;
    /**
     * Snapshot of one view's size used for scaling. From cacheLayoutSizes, width and height are
     * the raw layout-param values and textSize is -1 for non-text views. From observeViewSizes,
     * width and height are measured pixels, the layout-param values go into originalWidth and
     * originalHeight, and hasOriginalSize is true.
     */
    private static class CoreLayoutParam {
        public final int width;
        public final int height;
        public final float textSize;
        public int originalWidth;
        public int originalHeight;
        public boolean hasOriginalSize;
        public CoreLayoutParam(int width, int height, float textSize) {
            this.width = width;
            this.height = height;
            this.textSize = textSize;
        }
        @Override
        public String toString() {
            return "CoreLayoutParam{" +
                    "width=" + width +
                    ", height=" + height +
                    ", textSize=" + textSize +
                    '}';
        }
    }
    /**
     * Keyed by each view's hashCode, so an entry is tied to one view instance; an entry from
     * observeViewSizes replaces the one cacheLayoutSizes stored for the same view.
     */
    private ArrayMap<Integer, CoreLayoutParam> originalSizes;
    private Observer<Boolean> liveStateObserver;
    private GlobalVarViewModel globalVarViewModel;
    private Animatable singingAnimatable;
    private DragScaleView dragScaleView;
    private ViewGroup coreLayout;
    private View dragRevertView;
    private ChatRoomVM chatRoomVM;
    /**
     * Bounds that dragging and scaling must stay within; onScale reads them on each event.
     */
    private DragScaleProxy.SafeAreaProvider safeArea;
    /**
     * Delayed relayout posted in onViewCreated, held so onDestroyView can remove it if it is still
     * pending.
     */
    private Runnable layoutRefresher;
    private View dragBgView;
    /**
     * last synced lrc play position in milliseconds, -1 when none
     */
    private long lastLrcPosition = -1;
    /**
     * Kept in a field so the denial callback can reach the same request and ask again with an
     * explanation.
     */
    private LegacyPermissionRequest permissionRequest;

    /**
     * When a drag start is recorded, animates the panel back to its starting overlay position and
     * to scale 1 over 100 ms, then reparents it. Without a recorded start it reparents straight
     * away.
     */
    private void restoreViewWithAnimation(View view) {
        if (dragStartState != null) {
            ViewPropertyAnimator animator = view.animate();
            animator.x(dragStartState.left);
            animator.y(dragStartState.top);
            animator.scaleX(1);
            animator.scaleY(1);
            animator.setDuration(100);
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    restoreDraggedView(view);
                }
            });
            animator.start();
        } else {
            restoreDraggedView(view);
        }
    }

    /**
     * Reacts to room data changes only while choosing, swapping between the guest and audience
     * pick groups because guest status can change while no song plays. In the other states
     * setSingState already hides both groups.
     */
    private void updateGuestViews(PartyLiveRoomData data) {
        if (singState == 1) {
            emptyChooseGroup.setVisibility(View.VISIBLE);
            if (isGuest()) {
                audiencePickGroup.setVisibility(View.GONE);
                guestPickGroup.setVisibility(View.VISIBLE);
            } else {
                guestPickGroup.setVisibility(View.GONE);
                audiencePickGroup.setVisibility(View.VISIBLE);
            }
            preparePickGroup.setVisibility(View.GONE);
            singingGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Single path for every new karaoke state. The info is stored in the view model and the field
     * even when null, but views are touched only when the info exists and the view is alive. Each
     * call first stops any backing track mix and resets effects, so every state starts from
     * default audio. Elapsed seconds pick the view: with start 100 and current 103 the elapsed
     * time is 3, under 5, so the panel shows preparing with 2 seconds left; at 105 or later it
     * goes straight to singing.
     */
    private void onStateChanged(final KaraokeInfo info) {
        karaokeViewModel.setKaraokeInfo(info);
        karaokeInfo = info;
        if (info != null && getView() != null) {
            final IRtc rtc = RtcManager.getInstance().getCurrentEngine();
            if (rtc != null) {
                rtc.stopAudioMixing();
            }
            resetAudioEffects();

            KibanaLogBuilder.create("karaoke")
                    .addDetailInfo("sub-flow", "onStateChangedInternal")
                    .addRootInfo("status", info.getStatus())
                    .addDetailInfo("flow-msg", info.toString())
                    .send();

            if (info.isSinging()) {
                if (info.getCurTime() - info.getStartTime() >= 5) {
                    setSingState(3);
                    // Only non-mp4 sources use downloaded lyrics; mp4 songs show the video
                    // instead.
                    if (info.getSource() != 1) {
                        downloadLrc(info);
                    }
                    showSinging(info, false);
                } else {
                    setSingState(2);
                    lrcView.reset();
                    showPreparing(info);
                }
            } else {
                // When nothing is being sung, the started and reverb flags are cleared and any
                // running timer or player is stopped.
                karaokeViewModel.setStarted(false);
                karaokeViewModel.setReverbEnabled(false);
                setSingState(1);
                stopTimers();
            }

            // The effect dialog only serves the singer, so it is closed whenever someone else
            // sings or nobody does.
            if (!isSelfSinging()) {
                dismissAudioEffectDialog();
            }
        }
    }

    /**
     * Does nothing without a lyric URL; the URL passes through ImageLoader.resolveUrl before the
     * presenter gets it.
     */
    private void downloadLrc(KaraokeInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getSongLrcUrl())) {
            // 本地有文件就不再下载
            presenter.checkAndDownloadLrc(info.getSongName(), ImageLoader.resolveUrl(info.getSongLrcUrl()));
        }
    }

    /**
     * Opens song selection after a chain of checks. Nothing happens without a parent room. An
     * invisible level-one user only sees a toast, and so does any user when the shared playing
     * data reports a game with both of its flags set. With chat enabled, a non-guest is asked for
     * microphone access, but the picker or join request below runs without waiting for the answer.
     * The media center opens when chat is enabled or the user is already host or joined; otherwise
     * the room is asked to start a join request.
     */
    private void showSongPicker() {
        AnalyticsTracker.trackBasicEvent("select_song_click", 0, RtmRoomManager.getStreamId(), "", "", 0, "");
        if (ktvRoomCom == null) {
            return;
        }
        if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) {
            ToastUtils.makeText(getContext(), R.string.ktv_mysterious_join_toast).show();
        } else {
            Object playingData = GlobalBizMgr.getInstance().get(5);
            if (playingData instanceof CocosPlayingData) {
                CocosPlayingData cocosPlayData = (CocosPlayingData) playingData;
                if (cocosPlayData.isGamePlaying && cocosPlayData.isZegoGame) {
                    ToastUtils.makeText(getContext(), R.string.party_game_toast4).show();
                    return;
                }
            }
            if (cloudControlVM.isChatEnabled() && !isGuest()) {
                permissionRequest = LegacyPermissionRequest.create()
                                        .setActivity(getActivity())
                                        .setRequestCode(1008)
                                        .setPermissions(Manifest.permission.RECORD_AUDIO)
                                        .setCallback(new PermissionCallback() {
                    @Override
                    public boolean onDenied(int requestCode, @NonNull List<String> forbiddenList) {
                        // On denial the same request is made again, with the karaoke and audio
                        // permission strings as explanation, and the callback returns true.
                        if (permissionRequest != null) {
                            permissionRequest.requestWithCallback(getActivity(),
                                this,
                                forbiddenList,
                                getString(R.string.ktv_area_play),
                                getString(R.string.audio_permission));
                        }
                        return true;
                    }

                    @Override
                    public void onGranted(int requestCode) {
                        super.onGranted(requestCode);
                    }
                });
                permissionRequest.retryRequest();
            }

            if (cloudControlVM.isChatEnabled() || isOnMic()) {
                showMediaCenter();
            } else {
                ktvRoomCom.onRequestToJoin();
            }
        }
    }

    /**
     * True for the host or for a user who has joined; false when there is no parent room.
     */
    private boolean isOnMic() {
        return ktvRoomCom == null ? false : ktvRoomCom.isCast() || ktvRoomCom.hasJoin();
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.cancel();
        }
    }

    /**
     * Shows the pre-song countdown. The seconds left are 5 minus the elapsed time, so with 2
     * seconds elapsed the timer runs 3000 ms and ticks each second. onTick shows l / 1000, which
     * truncates, so a tick at 2990 ms reads 2. When the timer finishes, the panel moves to state 3
     * and calls showSinging with isJustStart true. For a paused song the timer is built but not
     * started.
     */
    @SuppressLint("SetTextI18n")
    private void showPreparing(final KaraokeInfo info) {
        // Cancels any previous countdown, progress timer and player before a new countdown is
        // created.
        stopTimers();
        final long counter = 5 - (info.getCurTime() - info.getStartTime());
        prepareTextView.setText(getString(R.string.ktv_area_notice, String.valueOf(counter)));
        prepareSongName.setText(info.getSongName() + "-" + info.getSingerName());
        prepareSongName.setSelected(true);
        countdownTimer = new CountDownTimer(counter * 1000, 1000) {
            @Override
            public void onFinish() {
                setSingState(3);
                showSinging(info, true);
            }

            @Override
            public void onTick(long l) {
                prepareTextView.setText(getString(R.string.ktv_area_notice, String.valueOf(l / 1000)));
            }
        };
        if (!info.isPaused()) {
            countdownTimer.start();
        }

        // An invisible level-one singer is shown with the default image instead of their avatar.
        ImageLoader.with(portraitImage).load(
                NobilityUtil.isLevelOne(info.getInvisible()) ? NobilityUtil.getDefaultImageUrl() : info.getAvatar());
        setGenderBackground(info.getGender());

        // The singer gets the settings button and the host gets a skip button; anyone else gets
        // none.
        boolean isSinger = isSelfSinging();
        if (isSinger) {
            prepareSettingBtn.setVisibility(View.VISIBLE);
            prepareSettingBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.party_k_btn_set, 0, 0, 0);
            prepareSettingBtn.setText(R.string.settings);
        } else if (isCast()) {
            prepareSettingBtn.setVisibility(View.VISIBLE);
            prepareSettingBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.party_k_btn_next, 0, 0, 0);
            prepareSettingBtn.setText(R.string.ktv_setting_skip);
        } else {
            prepareSettingBtn.setVisibility(View.GONE);
        }
        if (info.getSource() != 1) {
            // 预加载并等待歌词播放
            downloadLrc(info);
        } else {
            // 预加载 mp4
            if (!isSinger) {
                // Listeners preload the video at the song's current position; the singer plays a
                // local stream later, in showSinging, instead.
                long real_play_pos = info.getCurrentPosition();
                mediaPlayerView.playVideo(info.getMp4_url(), real_play_pos, true, false);
            }
        }

        // The paused and reverb flags are published now, but started stays false until
        // showSinging.
        karaokeViewModel.setPaused(info.isPaused());
        karaokeViewModel.setStarted(false);
        karaokeViewModel.setReverbEnabled(isSelfSinging());

    }

    /**
     * Lays out the singing view, then starts playback and the progress timer. The singer's
     * microphone volume comes from the stored percent, 50 when none is saved. mp4 songs show the
     * player and hide the cover and title; other songs show an animated cover and a marquee title.
     */
    @SuppressLint("SetTextI18n")
    private void showSinging(final KaraokeInfo info, boolean isJustStart) {
        if (info == null) {
            return;
        }

        karaokeViewModel.setPaused(info.isPaused());
        karaokeViewModel.setStarted(isSelfSinging());
        karaokeViewModel.setReverbEnabled(isSelfSinging());
        stopTimers();

        if (isSelfSinging()) {
            int volume = PreferenceStore2.getInstance()
                .getInt("karaoke_voice_volume_percent", 50);
            IRtc rtc = RtcManager.getInstance().getCurrentEngine();
            if (rtc != null) {
                rtc.setMicrophoneSignalVolume(volume);
            }
        }
        if (info.getSource() == 1) {
            // mp4
            countdownGroup.setVisibility(View.GONE);
            mediaPlayerView.setVisibility(View.VISIBLE);
            singingImage.setVisibility(View.INVISIBLE);
            singingSongName.setVisibility(View.INVISIBLE);
        } else {
            mediaPlayerView.setVisibility(View.GONE);
            singingImage.setVisibility(View.VISIBLE);
            singingSongName.setVisibility(View.VISIBLE);
            // lrc
            ImageLoader
                .with(singingImage)
                .listener(new BaseControllerListener<ImageInfo>() {
                    // The animation handle is kept so onKaraokePause and onKaraokeResume can stop
                    // and start it; for a song that is already paused it is stopped at once.
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        singingAnimatable = anim;
                        if (anim != null && info.isPaused()) {
                            anim.stop();
                        }
                    }
                })
                .placeholder(R.drawable.party_k_anmt_music);
            singingSongName.setSelected(false);
            singingSongName.setText(info.getSongName() + "-" + info.getSingerName());
            // Turning selection off and back on in a post restarts the marquee for the new title
            // once the view has laid out.
            singingSongName.post(() -> {
                singingSongName.setSelected(true);
            });
        }

        // Only the singer and the host see this button. A host who is not singing gets skip; the
        // singer gets settings.
        singingSettingBtn.setVisibility((isSelfSinging() || isCast()) ? View.VISIBLE : View.GONE);
        if (isCast() && !isSelfSinging()) {
            singingSettingBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.party_k_btn_next, 0, 0, 0);
            singingSettingBtn.setText(R.string.ktv_setting_skip);
        } else {
            singingSettingBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.party_k_btn_set, 0, 0, 0);
            singingSettingBtn.setText(R.string.settings);
        }
        // Playback starts only after the preparing window. From onStateChanged the 5 seconds are
        // subtracted, so an elapsed time of 7 gives 2 and passes. From the countdown, isJustStart
        // drops that offset because the countdown has already waited. A negative result leaves the
        // view laid out but nothing playing and no timer.
        if (info.getCurTime() - info.getStartTime() - (isJustStart ? 0 : 5) < 0) {
            Log.e(TAG, "onSingingState: not start. " + info);
            return;
        }

        // Only the singer, and only while not paused, mixes the backing track from the current
        // position. mp4 songs also play the local file in the player, with the lyric list hidden.
        if (isSelfSinging() && !info.isPaused()) {
            if (info.getSource() == 1) {
                lrcView.setVisibility(View.GONE);
                mediaPlayerView.playStream(getLocalMusicPath(info.getMusicId()));
            } else {
                lrcView.setVisibility(View.VISIBLE);
            }
            playBgm(info.getMusicId(), info.getCurrentPosition());
        }
        // Listeners of an mp4 song play the remote video at the current position, paused if the
        // song is paused, and the core layout is forced visible and laid out again.
        if (!isSelfSinging() && info.getSource() == 1) {
            mediaPlayerView.playVideo(info.getMp4_url(), info.getCurrentPosition(), false, info.isPaused());
            if (coreLayout != null) {
                coreLayout.requestLayout();
                coreLayout.setVisibility(View.VISIBLE);
            }
        }

        startProgressTimer(info);
    }

    /**
     * Moves the lyric list to a playback position in ms and returns the lyric timestamp it chose,
     * or -1 outside state 3 or before the first line. Before the first line, the countdown dots
     * show the whole seconds left: with the first line at 8000 and the position at 5500 that is 2,
     * so two dots are checked. The first position past that line hides the countdown and reapplies
     * the item height once. A scroll is posted only when the nearest timestamp differs from
     * lastLrcPos, so callers pass back the previous return value to avoid repeat scrolls.
     */
    private long syncLrcPosition(long position, long lastLrcPos, boolean smooth) {
        if (singState != 3) {
            return -1;
        }

        if (position < firstLrcTime) {
            inCountdown = true;
            countdownGroup.setVisibility(View.VISIBLE);
            updateCountdownRadios((int) ((firstLrcTime - position) / 1000));
            // 首句歌词显示后再恢复歌词窗口滑动
            if (lrcView != null) {
                // Posted so the selection reset runs after the list has laid out, using the
                // caller's smooth flag.
                lrcView.post(() -> {
                    setLrcScrolling(smooth);
                });
            }
            return -1;
        } else {
            if (countdownGroup.getVisibility() != View.GONE) {
                countdownGroup.setVisibility(View.GONE);
                inCountdown = false;
                lrcView.applyItemHeight();
            }
        }
        long curLrcPos = LrcUtils.findNearestTimestamp(lrcLines, position);
        if (curLrcPos != lastLrcPos) {
            postScrollLrc(curLrcPos, smooth);
        }
        return curLrcPos;
    }

    /**
     * 更新计时，计算歌词相关
     *
     * @param info the info
     */
    private void startProgressTimer(final KaraokeInfo info) {
        // Only one progress timer may run; a restart from adjustTimer replaces the old one here.
        if (lrcTimer != null) {
            lrcTimer.cancel();
        }

        final boolean isSinger = isSelfSinging();
        // Song duration arrives in seconds and positions in ms. A 240 s song at position 60000
        // leaves a 180000 ms timer, and the countdown text starts from 180 seconds.
        final long duration = info.getSongDuration() * 1000L;
        long counterTimer = duration - info.getCurrentPosition();

        if (info.getSource() != 1) {
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(DateUtils2.formatMinutesSeconds(counterTimer / 1000));
            // 同步歌词播放
            syncLrcPosition(info.getCurrentPosition(), -1, false);
        } else {
            // 在歌词窗口中使用 mp4 时，不显示倒计时
            countdownText.setVisibility(View.GONE);
        }
        // Each timer instance keeps its own last lyric position, tick count and estimated mixing
        // position, so restarting the timer resets all three.
        lrcTimer = new chat.meme.inke.utils.timer.BaseTimer(counterTimer, 100L) {
            long lastLrcPos = -1;
            int count = 0;
            int mixingPos = 0;

            @Override
            public void onTick2(long l) {
                if (info.getSource() != 1) {
                    countdownText.setText(DateUtils2.formatMinutesSeconds(l / 1000));
                }
                long curLrcPos;
                boolean posChanged = true;
                // For mp4 songs there is no lyric list to compare, so posChanged is true only on
                // every 100th tick, about every 10 seconds.
                if (info.getSource() == 1) {
                    posChanged = (count % 100) == 0;
                } else {
                    // Lyrics follow the local clock only for the singer or when the legacy flag is
                    // on. Other listeners leave posChanged false and move their lyrics from
                    // onLrcFeedback.
                    if (isSinger || KaraokePresenter.isLegacyKtvEnabled()) {
                        curLrcPos = syncLrcPositionAnimated(duration - l, lastLrcPos);
                        posChanged = curLrcPos != lastLrcPos; // 歌词位置是否变化
                        lastLrcPos = curLrcPos;
                    } else {
                        posChanged = false;
                    }
                }
                // On every 10th tick, about once a second, the engine's real mixing position
                // replaces the estimate unless the engine reports -1. Between reads the estimate
                // grows by 100 per tick, so a read of 12000 is followed by 12100, 12200 and so on
                // up to 12900.
                if (count % 10 == 0) {
                    IRtc rtc = RtcManager.getInstance().getCurrentEngine();
                    if (rtc != null) {
                        int curMixing = rtc.getAudioMixingCurrentPosition();
                        if (curMixing != -1) {
                            mixingPos = curMixing;
                        }
                    }
                } else {
                    mixingPos += 100;
                }

                // Only the singer reports progress, once per tick, with the join id, the mixing
                // position and whether the lyric line changed.
                if (isSinger) {
                    presenter.reportProgress(info.getJoinId(), mixingPos, posChanged);
                }
                count++;
            }

            @Override
            public void onFinish2() {
                Log.w(TAG, "player timer stop");
                if (isSinger) {
                    stopSing(1);
                    if (!NetworkUtils.isEnabled() && mediaPlayerView != null) {
                        mediaPlayerView.notifyPlayFailed();
                    }
                }
            }
        };
        // A paused song gets a timer that is built but not started.
        if (!info.isPaused()) {
            lrcTimer.start();
        }
    }

    private long syncLrcPositionAnimated(long position, long lastLrcPos) {
        return syncLrcPosition(position, lastLrcPos, true);
    }

    /**
     * 动画等相关事件发生时，禁用父控件的滑动事件拦截，防止直播间滑动被相关事件带动
     */
    private void setParentTouchIntercept(boolean disallowIntercept) {
        if (getActivity() == null) {
            return;
        }
        ViewGroup pagedView = getActivity().findViewById(R.id.paged_view);
        pagedView.requestDisallowInterceptTouchEvent(disallowIntercept);

        if (!isCast()) {
            ViewGroup parent = getActivity().findViewById(R.id.live_rooms_viewpager);
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    /**
     * Returns early when the background and the corner handles already show; otherwise it sets a
     * different fill from the one given at setup and shows both.
     */
    private void showDragBackground() {
        if (dragBgView.getVisibility() == View.VISIBLE && scaleCornerGroup.getVisibility() == View.VISIBLE) {
            return;
        }
        final int dp12 = DisplayUtil.dpToPx(12);
        dragBgView.setBackground(DrawableUtils.createRoundRectDrawable(
                0x66000000, dp12, dp12, dp12, dp12));
        dragBgView.setVisibility(View.VISIBLE);
        scaleCornerGroup.setVisibility(View.VISIBLE);
    }
    /**
     * Puts audio back to defaults: stored reverb choice 0, microphone at 100, backing track at the
     * stored percent (50 when unset), effect preset 0 and in-ear monitoring off, mirrored in the
     * view model. Runs on each state change and whenever a song is stopped with state 1 or 3.
     */
    private void resetAudioEffects() {
        PreferenceStore2.getInstance().putInt("last_checked_reverb", 0);
        IRtc rtc = RtcManager.getInstance().getCurrentEngine();
        if (rtc != null) {
            rtc.setMicrophoneSignalVolume(100);
            rtc.adjustAudioMixingVolume(PreferenceStore2.getInstance().getInt("karaoke_bgm_volume_percent", 50));
            rtc.setAudioEffectPreset(0);
            rtc.enableInEarMonitoring(false);
        }
        if (karaokeViewModel != null) {
            karaokeViewModel.setInEarMonitor(false);
        }
    }

    /**
     * Mixes the locally stored track for musicId. A result of -1, also used when no engine exists,
     * counts as failure and is only logged. Otherwise the mix seeks to lastPosition when it is
     * positive, applies the stored pitch if the engine supports it, and turns in-ear monitoring
     * on. A missing local file is logged and nothing plays.
     */
    private void playBgm(final long musicId, final long lastPosition) {
        // 播放背景音乐
        final String filePath = getLocalMusicPath(musicId);
        if (!TextUtils.isEmpty(filePath)) {
            final IRtc rtc = RtcManager.getInstance().getCurrentEngine();
            int r = rtc == null ? -1 : rtc.startAudioMixing(filePath);
            if (r != -1) {
                if (lastPosition > 0) {
                    // The position is in ms and is narrowed to int for the engine.
                    rtc.setAudioMixingPosition((int) lastPosition);
                }
                int pos = PreferenceStore2.getInstance().getInt("AUDIO_MIXING_PITCH", 0);
                if (rtc.supportAudioMixingPitch()) {
                    rtc.setAudioMixingPitch(pos);
                }
                // 耳返监听默认打开
                rtc.enableInEarMonitoring(true);
                if (karaokeViewModel != null) {
                    karaokeViewModel.setInEarMonitor(true);
                }
            } else {
                Log.e(TAG, "play BGM error code " + r);
                KibanaLogBuilder.create("karaoke")
                        .addRootInfo("sub-flow", "playBGM")
                        .addDetailInfo("flow-result", "failed")
                        .addDetailInfo("flow-msg", r)
                        .send();
            }
        } else {
            KibanaLogBuilder.create("karaoke")
                    .addRootInfo("sub-flow", "playBGM")
                    .addDetailInfo("flow-result", "failed")
                    .addDetailInfo("flow-msg", "file not exist")
                    .send();
        }
    }

    /**
     * Null when the presenter has no local record for the song, which playBgm treats as a missing
     * file.
     */
    private String getLocalMusicPath(long musicId) {
        LocalRecord dbInfo = presenter.getLocalInfo(musicId);
        return dbInfo != null ? dbInfo.getMusicLocalPath() : null;
    }

    /**
     * Stores the state and shows the matching group. The backing track is marked muted in the view
     * model for every state except 1, including unknown values, which change no views. State 3
     * reads karaokeInfo for the source, so the field must be set first, as onStateChanged does.
     */
    private void setSingState(int state) {
        this.singState = state;
        karaokeViewModel.setBgmMuted(state != 1);
        switch (state) {
            case 1: // 选歌状态
                emptyChooseGroup.setVisibility(View.VISIBLE);
                if (isGuest()) {
                    audiencePickGroup.setVisibility(View.GONE);
                    guestPickGroup.setVisibility(View.VISIBLE);
                } else {
                    guestPickGroup.setVisibility(View.GONE);
                    audiencePickGroup.setVisibility(View.VISIBLE);
                }
                preparePickGroup.setVisibility(View.GONE);
                singingGroup.setVisibility(View.GONE);
                inCountdown = false;
                break;
            case 2: // 准备状态
                emptyChooseGroup.setVisibility(View.GONE);
                guestPickGroup.setVisibility(View.GONE);
                audiencePickGroup.setVisibility(View.GONE);
                preparePickGroup.setVisibility(View.VISIBLE);
                singingGroup.setVisibility(View.GONE);
                inCountdown = false;
                break;
            case 3: // 唱歌状态
                emptyChooseGroup.setVisibility(View.GONE);
                guestPickGroup.setVisibility(View.GONE);
                audiencePickGroup.setVisibility(View.GONE);
                preparePickGroup.setVisibility(View.GONE);
                singingGroup.setVisibility(View.VISIBLE);
                if (karaokeInfo != null && karaokeInfo.getSource() == 1) {
                    // mp4
                    mediaPlayerView.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                } else {
                    // lrc
                    countdownText.setVisibility(View.VISIBLE);
                    mediaPlayerView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Also releases the media player, so any path that stops the timers stops video playback too.
     */
    private void stopTimers() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (lrcTimer != null) {
            lrcTimer.cancel();
        }
        if (mediaPlayerView != null) {
            mediaPlayerView.release();
        }
    }

    private void setGenderBackground(int sex) {
        switch (sex) {
            case 1:
                portraitBg.setBackgroundResource(R.drawable.bg_party_sex_boy);
                break;
            case 2:
                portraitBg.setBackgroundResource(R.drawable.bg_party_sex_girl);
                break;
            default:
                portraitBg.setBackgroundResource(R.drawable.bg_party_sex_unkonw);
        }
    }

    /**
     * index is the whole seconds left before the first lyric line: 3 or more checks all three
     * dots, 2 checks the first two, 1 checks the first, and 0 or less checks none.
     */
    private void updateCountdownRadios(int index) {
        for (int i = countdownRadios.length - 1; i >= 0; i--) {
            if (index >= 3) {
                countdownRadios[i].setChecked(true);
            } else if (index == 2) {
                countdownRadios[i].setChecked(i < 2);
            } else if (index == 1) {
                countdownRadios[i].setChecked(i < 1);
            } else {
                countdownRadios[i].setChecked(false);
            }
        }
    }

    /**
     * Compares against the current song's singer; false when no song is known.
     */
    public boolean isSinger(long uid) {
        return karaokeInfo != null && karaokeInfo.getUid() == uid;
    }

    private boolean isSelfSinging() {//自己唱
        return karaokeInfo != null && karaokeInfo.getUid() == UserManager.getUid();
    }

    /**
     * Any open media center is dismissed first, so only one is shown.
     */
    private void showMediaCenter() {
        dismissMediaCenter();
        mediaCenterDialog = new KtvMediaCenterFragment();
        mediaCenterDialog.show(getChildFragmentManager(), "ktv");
    }

    /**
     * A new dialog is created on each call.
     */
    private void showAudioEffectSetting() {
        audioEffectDialog = new AudioEffectSettingFragment();
        audioEffectDialog.setKtvRoom(ktvRoomCom);
        audioEffectDialog.show(getChildFragmentManager(), "AudioEffectSetting");
    }

    public void dismissAllDialogs() {
        dismissAudioEffectDialog();
        dismissMediaCenter();
        dismissConfirmDialog();
    }

    public void dismissAudioEffectDialog() {
        if (audioEffectDialog != null) {
            audioEffectDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Dismissal errors are caught and printed so that dismissing a stale dialog does not break the
     * caller.
     */
    public void dismissMediaCenter() {
        if (mediaCenterDialog != null) {
            try {
                mediaCenterDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posting defers the scroll until the list has handled its pending layout.
     */
    private void postScrollLrc(final long p, final boolean smooth) {
        if (lrcView != null) {
            lrcView.post(() -> {
                scrollLrc(p, smooth);
            });
        }
    }

    private void scrollLrc(long curLrcPos, boolean smooth) {
        if (smooth) {
            lrcView.selectTimestamp(curLrcPos, true);
        } else {
            lrcView.selectTimestamp(curLrcPos, false);
        }
    }

    private void setLrcScrolling(boolean isScrolling) {
        lrcView.resetSelection(isScrolling);
    }

    /***
     * drag notice view
     */
    private void hideDragHints() {
        if (dragBgView != null) {
            dragBgView.removeCallbacks(hideDragRunnable);
            dragBgView.setVisibility(View.GONE);
        }
        if (dragNoticeView != null) {
            dragNoticeView.setVisibility(View.GONE);
        }
        if (dragNoticeHand != null) {
            dragNoticeHand.setVisibility(View.GONE);
        }
        if (scaleCornerGroup != null) {
            scaleCornerGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike hideDragHints, this leaves the notice text and hand alone and does not cancel the
     * auto-hide.
     */
    private void hideDragNotice() {
        if (dragBgView != null) {
            dragBgView.setVisibility(View.GONE);
        }
        if (scaleCornerGroup != null) {
            scaleCornerGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wires the drag and scale overlay. The overlay is the activity's drag placeholder, and the
     * panel's parent and params are captured now, before any drag moves it. A long click starts
     * the drag. Four corner handles are registered, with the last argument running 0 to 3 over
     * top-left, top-right, bottom-right and bottom-left; onScale reads it as item.index. Sizes are
     * cached twice: raw layout params for the whole core layout, and measured sizes for the views
     * listed below once they first lay out.
     */
    private void initDragScale(View root) {
        dragBgView = root.findViewById(R.id.drag_scale_bg);
        final int dp12 = DisplayUtil.dpToPx(12);
        dragBgView.setBackground(DrawableUtils.createRoundRectDrawable(
                0xB2000000, dp12, dp12, dp12, dp12));
        hideDragRunnable = () -> {
            hideDragHints();
        };
        dragBgView.postDelayed(hideDragRunnable, 3000);
        dragNoticeView = root.findViewById(R.id.drag_scale_notice);
        dragNoticeHand = root.findViewById(R.id.drag_scale_notice_hand);
        scaleCornerGroup = root.findViewById(R.id.scale_corner_group);
        dragScaleView = getActivity().findViewById(R.id.drag_place_holder);
        originalParent = root.getParent();
        originalLayoutParams = root.getLayoutParams();
        root.setOnLongClickListener(this);

        dragScaleProxy = new DragScaleProxy(dragScaleView, root);
        dragScaleProxy.setMinMoveStep(10);
        dragScaleProxy.addItem(new DragScaleProxy.DragItem(root.findViewById(R.id.scale_corner_tl), 0, 0,
                -1, -1, 0));
        dragScaleProxy.addItem(new DragScaleProxy.DragItem(root.findViewById(R.id.scale_corner_tr), 0, 0,
                1, -1, 1));
        dragScaleProxy.addItem(new DragScaleProxy.DragItem(root.findViewById(R.id.scale_corner_br), 0, 0,
                1, 1, 2));
        dragScaleProxy.addItem(new DragScaleProxy.DragItem(root.findViewById(R.id.scale_corner_bl), 0, 0,
                -1, 1, 3));
        dragScaleProxy.setDragListener(this);

        // the msg in top and the bottom buttons limit the dragging area
        View topLabel = getActivity().findViewById(R.id.live_room_switcher_msg);
        View bottomBtns = getActivity().findViewById(R.id.bottom_btns);
        // Each edge is computed on every call, so it follows later layout changes of the overlay,
        // the top label and the bottom buttons.
        safeArea = new DragScaleProxy.SafeAreaProvider() {
            @Override
            public float getLeft() {
                return 0;
            }

            @Override
            public float getRight() {
                return dragScaleView.getWidth();
            }

            @Override
            public float getTop() {
                return topLabel.getTop() + topLabel.getHeight();
            }

            @Override
            public float getBottom() {
                return bottomBtns.getTop();
            }
        };
        dragScaleProxy.setSafeArea(safeArea);
        originalSizes = new ArrayMap<>();
        coreLayout = root.findViewById(R.id.karaoke_core);
        cacheLayoutSizes(coreLayout);
        observeViewSizes(
                root.findViewById(R.id.karaoke_prepare_wave),
                root.findViewById(R.id.karaoke_empty_choose_wave2),
                root.findViewById(R.id.karaoke_empty_choose_wave1),
                root.findViewById(R.id.audience_karaoke_train_btn),
                root.findViewById(R.id.karaoke_prepare_setting_btn),
                root.findViewById(R.id.karaoke_empty_choose_btn_bg),
                root.findViewById(R.id.karaoke_empty_choose_iv),
                root.findViewById(R.id.audience_karaoke_prepare_pick_btn),
                root.findViewById(R.id.karaoke_singing_setting_btn)
        );
    }

    /**
     * Records each view's layout-param size, plus the text size for text views, walking down the
     * tree. A RecyclerView gets an entry, but its children are skipped because they are recycled.
     */
    private void cacheLayoutSizes(View root) {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (root instanceof ViewGroup) {
            originalSizes.put(root.hashCode(), new CoreLayoutParam(params.width, params.height, -1));
            if (!(root instanceof RecyclerView)) {
                ViewGroup group = (ViewGroup) root;
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    cacheLayoutSizes(group.getChildAt(i));
                }
            }
        } else {
            float fontSize = -1;
            if (root instanceof TextView) {
                TextView textView = (TextView) root;
                fontSize = textView.getTextSize();
            }
            originalSizes.put(root.hashCode(), new CoreLayoutParam(params.width, params.height, fontSize));
        }
    }

    /**
     * Waits for each non-null view's first layout with both dimensions above zero, then removes
     * its listener so the capture happens only once. It stores the measured size with the original
     * layout-param values beside it.
     */
    private void observeViewSizes(View ...views) {
        for (View target: views) {
            if (target != null) {
                target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (target.getWidth() > 0 && target.getHeight() > 0) {
                            target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            CoreLayoutParam param = new CoreLayoutParam(
                                target.getWidth(),
                                target.getHeight(),
                                target instanceof TextView ? ((TextView) target).getTextSize() : -1);
                            ViewGroup.LayoutParams params = target.getLayoutParams();
                            param.originalWidth = params.width;
                            param.originalHeight = params.height;
                            param.hasOriginalSize = true;
                            originalSizes.put(target.hashCode(), param);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resizes the children of root. A positive scale multiplies the cached size, so a view
     * measured at 120 px becomes 180 px at 1.5. A scale of 0 or less restores instead: the
     * original layout-param values for views measured by observeViewSizes, otherwise the cached
     * width and height, along with the cached text size. Constraint helpers are skipped, and
     * RecyclerViews are not walked; the lyric font is scaled through lrcView instead.
     */
    private void scaleViewSizes(ViewGroup root, float scale) {
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = root.getChildAt(i);
            if (child instanceof androidx.constraintlayout.widget.ConstraintHelper) {
                continue;
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            boolean hasWidth = params.width > 0;
            boolean hasHeight = params.height > 0;
            boolean isText = child instanceof TextView;

            CoreLayoutParam original = originalSizes.get(child.hashCode());
            if (original != null && original.hasOriginalSize) {
                // When the params are not fixed pixel sizes, a measured entry decides which
                // dimensions get scaled.
                if (!hasWidth || !hasHeight) {
                    hasWidth = original.width > 0;
                    hasHeight = original.height > 0;
                }
            }

            // Views with neither a fixed nor a measured size and no text are left as they are, as
            // are views with no cached entry.
            if ((hasWidth || hasHeight || isText) && original != null) {
                if (hasWidth) {
                    params.width = scale > 0 ? (int) (original.width * scale)
                        : (original.hasOriginalSize ? original.originalWidth : original.width);
                }
                if (hasHeight) {
                    params.height = scale > 0 ? (int) (original.height * scale)
                        : (original.hasOriginalSize ? original.originalHeight : original.height);
                }
                if (isText) {
                    float textSize = original.textSize;
                    if (textSize > 0) {
                        ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            scale > 0 ? textSize * scale : textSize);
                    }
                }
            }

            boolean isRecyclerView = child instanceof RecyclerView;
            if (child instanceof ViewGroup && !isRecyclerView) {
                scaleViewSizes((ViewGroup) child, scale);
            }
            if (isRecyclerView) {
                lrcView.setFontScale(scale);
            }
        }
    }

    public int getSingState() {
        return singState;
    }

    @Override
    public boolean isCast() {
        return ktvRoomCom != null && ktvRoomCom.isCast();
    }

    @Override
    public UserLiteInfo getCastUserInfo() {
        if (liveRoomCommunication != null) {
            return liveRoomCommunication.getCastUserInfo();
        }
        return null;
    }

    /**
     * True for the room's anchor or when room data marks the user as a guest; false otherwise,
     * including when no room data is loaded.
     */
    private boolean isGuest() {
        if (UserManager.getUid() != RtmRoomManager.getAnchorId() &&
            !(chatRoomVM != null && chatRoomVM.getPartyLiveRoomData() != null
            && chatRoomVM.getPartyLiveRoomData().getValue() != null
            && chatRoomVM.getPartyLiveRoomData().getValue().isGuest)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Passes the guest check plus a seat position under 9; missing room data or missing own data
     * also passes.
     */
    private boolean canJoinSeat() {
        return isGuest() && (chatRoomVM.getPartyLiveRoomData().getValue() == null
                || chatRoomVM.getPartyLiveRoomData().getValue().myData == null
                || chatRoomVM.getPartyLiveRoomData().getValue().myData.pos < 9);
    }
    /**
     * Only the host gets this dialog. An empty content uses the default tip, and confirming stops
     * the song with state 2.
     */
    public void showStopConfirm(String content) {
        if (isCast()) {
            if (getActivity() != null) {
                String defaultStr = getString(R.string.ktv_setting_tips);
                String tips = TextUtils.isEmpty(content) ? defaultStr : content;
                confirmDialog = new ConfirmDialog(getActivity(), false, null, tips, getString(R.string.confirm),
                        getString(R.string.cancel));
                confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onOkClick() {
                        stopSing(2);
                    }

                    @Override
                    public void onCancelClick() {
                        CancelDialogHelper.cancelDialog(this);
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /*mediaplayer*/
    @Override
    public void playFinished() {
        // stopSing itself decides whether the current user may stop the song.
        stopSing(1);
    }

    /**
     * When the visible player fails, a tap on it retries from the failed position.
     */
    @Override
    public void playFailed(String url, long postion) {
        if (mediaPlayerView != null && mediaPlayerView.getVisibility() == View.VISIBLE) {
            mediaPlayerView.setOnClickListener(__ -> retryPlay(url, postion, __));
        }
    }

    /**
     * Without a network only a toast shows, and the listener stays. Otherwise the player restarts
     * unpaused, and clickable is turned off so taps stop retrying until the next failure sets a
     * new listener, which makes the view clickable again.
     */
    private void retryPlay(String url, long postion, View __) {
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(getContext(), R.string.networkbad).show();
        } else {
            mediaPlayerView.release();
            mediaPlayerView.playVideo(url, postion, false, false);
            mediaPlayerView.setClickable(false);
        }
    }

    /**
     * After a failure that ends playback, a tap on the visible player ends the song once the
     * network is back.
     */
    @Override
    public void playFailedAndFinished() {
        if (mediaPlayerView != null && mediaPlayerView.getVisibility() == View.VISIBLE) {
            mediaPlayerView.setOnClickListener(__ -> onPlayRetryFinished(__));
        }
    }

    private void onPlayRetryFinished(View __) {
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(getContext(), R.string.networkbad).show();
        } else {
            stopSing(1);
        }
    }

    /**
     * Tapping the placeholder left in the original parent animates the panel home and removes the
     * placeholder.
     */
    private void onDragRevert(View target, View revert) {
        restoreViewWithAnimation(target);
        ((ViewGroup) dragRevertView.getParent()).removeView(revert);
    }

    /**
     * Any loading state ends a drag in progress; null and false are ignored.
     */
    private void onGlobalVarChanged(Boolean isLoading) {
        if (isLoading != null && isLoading) {
            endDragScale();
        }
    }

    /**
     * True while the panel sits in the drag overlay rather than in its original parent.
     */
    private boolean isParentChanged() {
        return getView() != null && getView().getParent() != originalParent;
    }

    /**
     * Cancels overlay movement, runs the same cleanup as a finished move, puts the panel back
     * without animation and removes the revert placeholder.
     */
    public void endDragScale() {
        if (isParentChanged() && getView() != null) {
            dragScaleView.setStartMove(false);
            onMoveFinish(null, 0, 0);
            restoreDraggedView(getView());
            if (dragRevertView != null) {
                ((ViewGroup) dragRevertView.getParent()).removeView(dragRevertView);
            }
        }
    }

    /**
     * Reapplies visibility after reparenting; the countdown group follows inCountdown rather than
     * what setSingState sets.
     */
    private void refreshState() {
        setSingState(singState);
        // The prepare setting button shows in state 2, to the singer and the host (showPreparing).
        prepareSettingBtn.setVisibility((isSelfSinging() || isCast())
            && singState == 2 ? View.VISIBLE : View.GONE);
        singingSettingBtn.setVisibility((isSelfSinging() || isCast())
            && singState == 3 ? View.VISIBLE : View.GONE);
        countdownGroup.setVisibility(inCountdown ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves the panel from the overlay back to its original parent, reusing the original params
     * object with the size from the drag start, so any scaling is undone. The position is reset to
     * 0 because the overlay coordinates no longer apply. Child sizes are restored in a post, after
     * the panel is back in its parent.
     */
    private void restoreDraggedView(final View target) {
        if (target.getParent() instanceof ViewGroup && originalParent instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).removeView(target);
            ViewGroup.LayoutParams lp = originalLayoutParams;
            lp.width = dragStartState.width;
            lp.height = dragStartState.height;
            ((ViewGroup) originalParent).addView(target, lp);
            target.setX(0);
            target.setY(0);
        }
        refreshState();
        coreLayout.post(() -> {
            // rescale core layout's child while original params known
            scaleViewSizes(coreLayout, -1);
        });
    }

    /**
     * Runs only when the removed user is the current user and is singing; local timers, player,
     * mixing and effects are stopped.
     */
    private void handleUserRemoved(long uid) {
        if (uid == UserManager.getUid() && isSelfSinging()) {
            stopTimers();
            IRtc rtc = RtcManager.getInstance().getCurrentEngine();
            if (rtc != null) {
                rtc.stopAudioMixing();
            }
            resetAudioEffects();
        }
    }

    /**
     * Rebuilds the progress timer when the local position drifts 5 seconds or more from the
     * reported one. The local position is duration minus remaining time, or 0 when nothing
     * remains. With a 200000 ms song and 150000 ms remaining it is 50000, so a report of 56000
     * differs by 6000; the reported position is then stored on the info before the timer restarts.
     * Smaller drift is ignored.
     */
    private void adjustTimer(long lrcPlayPosition) {
        if (lrcTimer != null && karaokeInfo != null) {
            final long duration = karaokeInfo.getSongDuration() * 1000L;
            final long songTotal = duration - karaokeInfo.getCurrentPosition();
            final long songCurrent = lrcTimer.getRemainingTime();
            final long startM = songCurrent > 0 ? (duration - songCurrent) : 0;
            final long songPlayed = startM;
            final long diff = Math.abs(songPlayed - lrcPlayPosition);
            if (diff >= 5000) {
                Log.w(TAG, "adjustTimer to " + lrcPlayPosition);
                KibanaLogBuilder.create("karaoke")
                        .addDetailInfo("sub-flow", "adjustTimer")
                        .addDetailInfo("timerTotal", songTotal)
                        .addDetailInfo("timerCurrent", songCurrent)
                        .addDetailInfo("localPosition", songPlayed)
                        .addDetailInfo("lrcPlayPosition", lrcPlayPosition)
                        .addDetailInfo("songDuration", duration)
                        .send();
                karaokeInfo.setLrcPlayPosition(lrcPlayPosition);
                startProgressTimer(karaokeInfo);
            }
        }
    }

    /**
     * Forwards the panel's touches to the overlay while the panel is detached. On the first event
     * of a gesture, a synthetic down event 20 ms earlier and 10 px to the right goes to the
     * overlay's intercept logic so it starts tracking a move, and parents are told not to
     * intercept. A down event inside the hint background's window rectangle hides the hints.
     */
    public void dispatchDragTouch(MotionEvent ev) {
        if (dragScaleView == null) {
            return;
        }
        if (!isDragging) {
            if (isParentChanged()) {
                MotionEvent downEvent = MotionEvent.obtain(ev.getDownTime() - 20, ev.getEventTime() - 20,
                        MotionEvent.ACTION_DOWN, ev.getX() + 10, ev.getY(), 0);
                dragScaleView.onInterceptTouchEvent(downEvent);
                dragScaleView.setStartMove(true);
                setParentTouchIntercept(true);
            }
            isDragging = true;
        }
        if (isParentChanged()) {
            dragScaleView.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] location = new int[2];
            dragBgView.getLocationInWindow(location); // 获取在窗口内的坐标
            if (ev.getX() > location[0] && ev.getY() > location[1]
                    && ev.getX() < (location[0] + dragBgView.getWidth())
                    && ev.getY() < (location[1] + dragBgView.getHeight())) {
                hideDragHints();
            }
        }
    }

    /*anim*/
    private void playBounceAnimation() {
        final View view = getView();
        if (view == null || getActivity() == null || dragScaleView == null) {
            return;
        } else if (view.getParent() != originalParent) {
            return;
        }

        ObjectAnimator y = ObjectAnimator.ofFloat(view, "scaleY",
                1.f, 1.05f, 1.f, 0.9f, 1.f);
        ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX",
                1.f, 1.05f, 1.f, 0.9f, 1.f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y);
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (view.getParent() instanceof ViewGroup) {
                    isDragging = false;
                    if (dragScaleProxy != null) {
                        dragScaleProxy.startDrag();
                    }
                }
            }
        });
        set.start();
    }

    /*dispatcher*/
    @Override
    public void onAccept(long uid, int pos, String account, String avatar) {
        GroupChatNotifier.notifyAccept(this, uid, pos, account, avatar);
    }

    @Override
    public void onApply(int pos) {
        GroupChatNotifier.notifyApply(this, pos);
    }

    @Override
    public void onBlock(long uid) {
        handleUserRemoved(uid);
    }

    @Override
    public void onBusinessFailed(String msg) {
        ViewHelper.showMessage(this, msg);
    }

    @Override
    public void onChangeFrame(long gid, int imgId) {
        GroupChatNotifier.notifyFrameChange(this, gid, imgId);
    }

    @Override
    public void onChangeTopic(int pos) {
        GroupChatNotifier.notifyTopicChange(this, pos);
    }

    @Override
    public void onContributorUpdate(ContributorUpdate msg) {
        GroupChatNotifier.notifyContributorUpdate(this, msg);
    }

    @Override
    public void onEmoji(EmojiAnimModel model) {
        GroupChatNotifier.notifyEmoji(this, model);
    }

    @Override
    public void onGuestMute(long uid, int pos) {
        GroupChatNotifier.notifyGuestMute(this, uid, pos);
    }

    @Override
    public void onMute(long uid, int pos) {
        GroupChatNotifier.notifyMute(this, uid, pos);
    }

    @Override
    public void onRefuse(long uid) {
        GroupChatNotifier.notifyRefuse(this, uid);
    }

    @Override
    public void onTicketUpdate(long gid, long ticket) {
        GroupChatNotifier.notifyTicketUpdate(this, gid, ticket);
    }

    @Override
    public void onMove(View parentView, float left, float top, float dx, float dy) {
        // Move events pass to the dispatcher unchanged.
        DragProxyDispatcher.dispatchDragMove(this, parentView, left, top, dx, dy);
    }

    @Override
    public void onMoveFinish(View parentView, float left, float top) {
        // Restores the marquee turned off in onScale, hides the drag background and lets parents
        // intercept again. endDragScale calls this with null and zeros, which works because no
        // argument is read.
        singingSongName.setSelected(true);
        hideDragNotice();
        setParentTouchIntercept(false);
    }

    @Override
    public void onOriginTouchEvent(MotionEvent ev, View parentView, float dx, float dy) {
        DragViewDispatcher.dispatchTouchMove(this, ev, parentView, dx, dy);
    }

    @Override
    public void onPreMove(View parentView, float left, float top) {
        // Parents stop intercepting before the first move so the live room does not scroll along
        // with the drag.
        setParentTouchIntercept(true);
    }

    @Override
    public void onDragStart(DragBounds state) {
        // Moves the panel into the overlay at the bounds the proxy gives and records them as the
        // drag start. In a ConstraintLayout parent, a revert placeholder is inflated once and
        // reused; it is detached from any previous parent and added with zero size constrained to
        // all four parent edges, which makes it fill the parent. Parent id 0 is ConstraintLayout's
        // PARENT_ID.
        View view = getView();
        if (view == null || getActivity() == null || dragScaleView == null) {
            return;
        }

        ((ViewGroup) view.getParent()).removeView(view);
        dragStartState = state;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(state.width, state.height);
        dragScaleView.addView(view, params);
        view.setX(state.left);
        view.setY(state.top);

        if (originalParent instanceof ConstraintLayout) {
            if (dragRevertView == null) {
                dragRevertView = LayoutInflater.from(getContext()).inflate(R.layout.include_karaoke_drag_revert, null);
            } else {
                ViewParent parent = dragRevertView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(dragRevertView);
                }
            }
            dragRevertView.setOnClickListener((__) -> onDragRevert(view, __));

            // add layout params while revert insert back
            ConstraintLayout.LayoutParams lp;
            lp = new ConstraintLayout.LayoutParams(0, 0);
            lp.topToTop = 0;
            lp.startToStart = 0;
            lp.endToEnd = 0;
            lp.bottomToBottom = 0;
            ((ConstraintLayout) originalParent).addView(
                    dragRevertView, lp);
        }
        refreshState();
    }

    @Override
    public void onQuit(long uid, int pos) {
        handleUserRemoved(uid);
    }

    @Override
    public void onScale(DragScaleProxy.DragItem item, float x, float y, int horizontalScaleValue, int verticalScaleValue) {
        // Resizes the detached panel from a corner handle. x is the scale against the drag-start
        // size and is applied to both width and height to keep the aspect ratio, so 300 by 200 at
        // 1.5 becomes 450 by 300. Left and top handles move their edge by shifting the position,
        // so the opposite edge stays put. When a new edge would cross the safe area, the size is
        // clamped and the other dimension is recomputed with integer math from the start ratio.
        View view = getView();
        if (view == null) {
            return;
        }

        singingSongName.setSelected(false);
        showDragBackground();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        boolean checkBorder = false;
        boolean scaleSmall = false;

        int parentWidth = (int) (dragStartState.width * x);
        int parentHeight = (int) (dragStartState.height * x);
        if (horizontalScaleValue == -1) {
            // For example, at x 100 with width 300 the right edge is 400, so a width of 450 would
            // put the left edge at -50. The width clamps to 400, and the height becomes 200 * 400
            // / 300 = 266.
            if (view.getX() + params.width - parentWidth < safeArea.getLeft()) {
                checkBorder = true;
                parentWidth = (int) (view.getX() + params.width - safeArea.getLeft());
                parentHeight = dragStartState.height * parentWidth / dragStartState.width;
            }
            if ((item.index == 0 && x >= 1 && view.getY() <= safeArea.getTop())
                    || (item.index == 3 && x >= 1 && view.getY() + view.getHeight() >= safeArea.getBottom())) {
                // keep x while growing against the top or bottom border
                scaleSmall = true;
            }
            if (!scaleSmall) {
                view.setX(view.getX() + params.width - parentWidth);
            }
        } else {
            if (view.getX() + parentWidth > safeArea.getRight()) {
                checkBorder = true;
                parentWidth = (int) (safeArea.getRight() - view.getX());
                parentHeight = dragStartState.height * parentWidth / dragStartState.width;
            }
        }

        if (verticalScaleValue == -1) {
            if (view.getY() + params.height - parentHeight < safeArea.getTop()) {
                checkBorder = true;
                parentHeight = (int) (view.getY() + params.height - safeArea.getTop());
                parentWidth = dragStartState.width * parentHeight / dragStartState.height;
            }
            view.setY(view.getY() + params.height - parentHeight);
        } else {
            if (view.getY() + parentHeight > safeArea.getBottom()) {
                checkBorder = true;
                parentHeight = (int) (safeArea.getBottom() - view.getY());
                parentWidth = dragStartState.width * parentHeight / dragStartState.height;
            }
        }

        params.width = parentWidth;
        params.height = parentHeight;
        view.setLayoutParams(params);

        if (!checkBorder) {
            // scale core views only while no border was hit
            scaleViewSizes(coreLayout, x);
        }
    }

    /*override*/
    @Override
    public void onAttach(@NonNull Context context) {
        // Without a KtvRoomCOM parent, ktvRoomCom stays null, so showSongPicker returns early and
        // isCast and isOnMic report false.
        super.onAttach(context);

        if (getParentFragment() instanceof KtvRoomCOM) {
            ktvRoomCom = (KtvRoomCOM) getParentFragment();
        }
        if (context instanceof LiveRoomCommunication) {
            liveRoomCommunication = (LiveRoomCommunication) context;
        }
    }

    @Override
    public void onClick(View view) {
        // Routes the panel's buttons. The prepare button acts only while a song is active: the
        // singer gets audio settings and others get the stop dialog, which itself appears only for
        // the host. The train button opens MainActivity, stores and posts the start-live type 8,
        // and leaves the room when the activity is an AudienceActivity.
        int id = view.getId();
        if (id == R.id.karaoke_empty_choose_btn_bg) { // 选歌按钮
            showSongPicker();
        } else if (id == R.id.audience_karaoke_prepare_pick_btn) {
            // audience pick button
            showSongPicker();
        } else if (id == R.id.karaoke_prepare_setting_btn) { // 准备状态的设置按钮
            if (karaokeInfo != null && karaokeInfo.isSinging()) {
                if (isSelfSinging()) {
                    showAudioEffectSetting();
                } else {
                    showStopConfirm("");
                }
            }
        } else if (id == R.id.karaoke_singing_setting_btn) { // 唱歌时设置抽屉
            if (isSelfSinging()) {
                showAudioEffectSetting();
            } else if (isCast() && !isSelfSinging()) {
                showStopConfirm("");
            }
        } else if (id == R.id.audience_karaoke_train_btn) { // 观众端去推流
            startActivity(new Intent(getContext(), MainActivity.class));
            // commit writes synchronously, so the preference is stored before the event is posted.
            SettingsHandler.getPrefs().edit().putInt("pref_last_start_live_type", 8).commit();
            EventBus.getDefault().post(new StartLiveEvent(8));
            if (getActivity() instanceof AudienceActivity) {
                ((AudienceActivity) getActivity()).leaveLiveRoom();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_karaoke_lrc, container, false);
    }

    @Override
    public void onDestroyView() {
        // Tears down in this order: pending relayout and animations, the room data observer, the
        // group chat callback, timers, player and dialogs. The pitch preferences are set back to 5
        // and 0, the panel is removed from the overlay if the overlay holds children, the proxy is
        // detached, the loading observer is removed and the view model's backing track mute is
        // cleared.
        super.onDestroyView();

        if (getView() != null) {
            getView().removeCallbacks(layoutRefresher);
            getView().animate().cancel();
        }
        if (chatRoomVM != null) {
            chatRoomVM.getPartyLiveRoomData().removeObserver(roomDataObserver);
        }
        GroupChatManager.getInstance().removeCallback(this);
        stopTimers();
        dismissAllDialogs();
        // reset pitch settings
        PreferenceStore2.getInstance().putInt("AUDIO_MIXING_PITCH_ADAPTER_POSITION", 5);
        PreferenceStore2.getInstance().putInt("AUDIO_MIXING_PITCH", 0);
        if (dragScaleView != null && dragScaleView.getChildCount() > 0) {
            dragScaleView.removeView(getView()); // only when view added in callback
        }
        if (dragScaleProxy != null) {
            dragScaleProxy.detach();
        }

        if (globalVarViewModel != null) {
            globalVarViewModel.getLoadingFlagData().removeObserver(liveStateObserver);
        }

        mediaPlayerView.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        karaokeViewModel.setBgmMuted(false);
    }

    @Override
    public boolean onLongClick(View view) {
        // Starts the bounce only when not loading; false is returned either way, so the long click
        // is reported as not consumed.
        if (!isDragEnabled()) {
            return false;
        }
        playBounceAnimation();
        return false;
    }

    @Override
    public void onLrcFeedback(long lrcPlayPosition) {
        // Acts for listeners only. The timer is first checked for drift, then the lyric list
        // follows the reported position. With data stream sync on, mp4 songs seek the player and
        // other songs move the lyrics for each new position. With it off, the lyrics move only
        // when the local timestamp is more than 1500 ms away, for example local 10000 against
        // reported 11600.
        if (!isSelfSinging() && lrcView != null) { // 非唱歌状态才同步位置
            adjustTimer(lrcPlayPosition);
            long localLrcPosition = lrcView.getLrcTimestamp();
            if (KaraokePresenter.isDataStreamSyncEnabled()) {
                Log.v(TAG, "onLrcFeedback: feedback lrcPlayPosition = " + lrcPlayPosition
                    + ", localLrcPosition = " + localLrcPosition);
                if (karaokeInfo != null && karaokeInfo.getSource() == 1 && mediaPlayerView != null) {
                    // 使用 mp4 播放
                    mediaPlayerView.syncPosition(karaokeInfo.getMp4_url(), lrcPlayPosition);
                } else {
                    if (lrcPlayPosition != lastLrcPosition) {
                        syncLrcPositionAnimated(lrcPlayPosition, lastLrcPosition);
                        lastLrcPosition = lrcPlayPosition;
                    }
                }
            } else {
                if (Math.abs(localLrcPosition - lrcPlayPosition) > 1500) {
                    Log.v(TAG, "onLrcFeedback: feedback lrcPlayPosition = " + lrcPlayPosition
                            + ", localLrcPosition = " + localLrcPosition);
                    if (lrcPlayPosition != lastLrcPosition) {
                        syncLrcPositionAnimated(lrcPlayPosition, lastLrcPosition);
                        lastLrcPosition = lrcPlayPosition;
                    }
                }
            }
        }
    }

    private boolean isDragEnabled() {
        // Dragging is allowed unless the loading flag is true; a missing view model or value
        // allows it.
        if (globalVarViewModel != null) {
            Boolean isLoading = globalVarViewModel.getLoadingFlagData().getValue();
            if (isLoading != null) {
                return !isLoading;
            }
        }
        return true;
    }

    @Override
    public void onLrcLoadFailed() {
    }

    @Override
    public void onLrcReady(ArrayList<LrcLine> lines) {
        // Lines are stored even when empty, but nothing else happens then or once the view is
        // gone. Otherwise the first line's timestamp becomes the countdown target, the last synced
        // position resets, and the list jumps without animation to the song's current position.
        // karaokeInfo must already be set. A paused song forces the core layout visible and laid
        // out again.
        lrcLines = lines;
        if (lrcLines == null || lrcLines.isEmpty() || getView() == null) {
            return;
        }

        firstLrcTime = lines.get(0).getTimestampMs();

        lastLrcPosition = -1;
        lrcView.setLrcList(lrcLines);

        syncLrcPosition(karaokeInfo.getCurrentPosition(), -1, false);
        if (karaokeInfo.isPaused()) {
            if (coreLayout != null) {
                coreLayout.requestLayout();
                coreLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBusinessSuccess(KaraokeInfo data) {
        if (getView() == null) {
            // onDestroyView() 之后会出现空指针
            return;
        }
        onStateChanged(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKaraokeSongClickEvent(KaraokeSongClickEvent e) {
        showSongPicker();
    }

    @Override
    public void onKaraokeStateChanged(KaraokeInfo data) {
        // Unlike onBusinessSuccess, this does not check the view here; onStateChanged checks it
        // before touching views, after updating the view model.
        onStateChanged(data);
    }

    @Override
    public void onKaraokePause() {
        // The cover animation stops for everyone, but the timer and player are paused here only
        // for listeners; the singer pauses through pauseSing.
        if (singingAnimatable != null) {
            singingAnimatable.stop();
        }
        if (!isSelfSinging() && lrcTimer != null) {
            lrcTimer.pause();
        }
        if (!isSelfSinging()) {
            mediaPlayerView.pausePlayback();
        }
    }

    @Override
    public void onKaraokeResume() {
        // Mirrors onKaraokePause, restarting what it stopped for the same users.
        if (singingAnimatable != null) {
            singingAnimatable.start();
        }
        if (!isSelfSinging() && lrcTimer != null) {
            lrcTimer.resume();
        }
        if (!isSelfSinging()) {
            mediaPlayerView.resumePlayback();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters here. The view model and presenter come first because setSingState and
        // every state callback use them, and the groups must be found before setSingState(1). The
        // current state is requested after the chat callback is added. Drag setup needs the
        // activity's overlay, the safe-area views and the core layout found above. cloudControlVM,
        // which song picking reads, is set last.
        super.onViewCreated(view, savedInstanceState);
        ViewModelProvider vmStore = new ViewModelProvider(getActivity());
        karaokeViewModel = vmStore.get(KaraokeVM.class);
        presenter = new KaraokePresenter(this);

        view.findViewById(R.id.karaoke_empty_choose_btn_bg).setOnClickListener(this);
        emptyChooseGroup = view.findViewById(R.id.karaoke_empty_choose_group);

        prepareTextView = view.findViewById(R.id.karaoke_prepare_tv);
        portraitBg = view.findViewById(R.id.karaoke_prepare_user_portrait_bg);
        prepareSongName = view.findViewById(R.id.karaoke_prepare_song_name_tv);
        portraitImage = view.findViewById(R.id.karaoke_prepare_user_portrait_iv);
        preparePickGroup = view.findViewById(R.id.karaoke_prepare_group);
        prepareSettingBtn = view.findViewById(R.id.karaoke_prepare_setting_btn);
        prepareSettingBtn.setOnClickListener(this);

        singingGroup = view.findViewById(R.id.karaoke_singing_group);
        singingImage = view.findViewById(R.id.karaoke_singing_iv);
        singingSongName = view.findViewById(R.id.karaoke_singing_song_tv);
        countdownText = view.findViewById(R.id.karaoke_singing_countdown_tv);
        singingSettingBtn = view.findViewById(R.id.karaoke_singing_setting_btn);
        countdownRadios = new RadioButton[]{
                view.findViewById(R.id.karaoke_singing_countdown_1),
                view.findViewById(R.id.karaoke_singing_countdown_2),
                view.findViewById(R.id.karaoke_singing_countdown_3)
        };
        countdownGroup = view.findViewById(R.id.karaoke_singing_countdown_group);
        lrcView = view.findViewById(R.id.karaoke_singing_lrc_rv);
        singingSettingBtn.setOnClickListener(this);
        lrcView.setItemAnimator(null);

        audiencePickGroup = view.findViewById(R.id.audience_karaoke_prepare_pick_group);
        guestPickGroup = view.findViewById(R.id.guest_karaoke_prepare_pick_group);
        audiencePickBtn = view.findViewById(R.id.audience_karaoke_prepare_pick_btn);
        audiencePickBtn.setOnClickListener(this);
        audienceTrainBtn = view.findViewById(R.id.audience_karaoke_train_btn);
        audienceTrainBtn.setOnClickListener(this);

        chatRoomVM = new ViewModelProvider(getActivity()).get(ChatRoomVM.class);
        roomDataObserver = partyLiveRoomData -> updateGuestViews(partyLiveRoomData);
        chatRoomVM.getPartyLiveRoomData().observe(getActivity(), roomDataObserver);
        // The host's vocal is marked muted in the view model.
        karaokeViewModel.setVocalMuted(isCast());

        setSingState(1);

        // Relays out after 200 ms; the runnable is kept so it can be removed.
        view.postDelayed(
            layoutRefresher = () -> view.requestLayout(), 200);
        GroupChatManager.getInstance().addCallback(this);
        presenter.getCurrentInfo();

        mediaPlayerView = view.findViewById(R.id.playerView);
        mediaPlayerView.setPlayCallBack(this);

        initDragScale(view);
        globalVarViewModel = vmStore.get(GlobalVarViewModel.class);
        liveStateObserver = b -> onGlobalVarChanged(b);
        globalVarViewModel.getLoadingFlagData().observe(getActivity(), liveStateObserver);

        cloudControlVM = new ViewModelProvider(getActivity()).get(CloudControlVM.class);
    }

    /***  SingCOM ***/

    @Override
    public void pauseSing() {
        // Only the singer pauses: the local timer and player stop, and the presenter is told with
        // the join id.
        if (!isSelfSinging()) {
            return;
        }
        if (lrcTimer != null) {
            lrcTimer.pause();
        }
        if (mediaPlayerView != null) {
            mediaPlayerView.pausePlayback();
        }
        if (karaokeInfo != null) {
            presenter.pauseSing(karaokeInfo.getJoinId());
        }
    }

    @Override
    public void pickSong(long musicId) {
        // Joins with the chosen song when chat is enabled or the user is already host or joined,
        // passing whether a seat can be taken, and closes the picker. Otherwise it asks the room
        // to join first.
        if (cloudControlVM.isChatEnabled() || isOnMic()) {
            presenter.joinSing(musicId, canJoinSeat());
            dismissMediaCenter();
        } else {
            if (ktvRoomCom != null) {
                ktvRoomCom.onRequestToJoin();
            }
        }
    }

    @Override
    public void resumeSing() {
        // Mirrors pauseSing, resuming the local timer and player and telling the presenter.
        if (!isSelfSinging()) {
            return;
        }
        if (lrcTimer != null) {
            lrcTimer.resume();
        }
        if (mediaPlayerView != null) {
            mediaPlayerView.resumePlayback();
        }
        if (karaokeInfo != null) {
            presenter.resumeSing(karaokeInfo.getJoinId());
        }
    }

    @Override
    public void stopSing(int state) {
        // Acts only when there is a current song, and only for the singer or the host. Timers and
        // player stop in every case; states 1 and 3 also stop mixing and reset effects locally.
        // The presenter then receives the state, join id and music id.
        if (karaokeInfo != null && (isSelfSinging() || isCast())) {
            stopTimers();
            if (state == 1 || state == 3) {
                IRtc rtc = RtcManager.getInstance().getCurrentEngine();
                if (rtc != null) {
                    rtc.stopAudioMixing();
                }
                resetAudioEffects();
            }
            presenter.stopSing(state, karaokeInfo.getJoinId(), karaokeInfo.getMusicId());
        }
    }

    @Override
    public void topMusic(long joinSeq, long musicId, String songName, String singerName) {
        // Moving a song to the top is host-only.
        if (isCast()) {
            presenter.topSong(joinSeq, musicId, songName, singerName);
        }
    }

}
