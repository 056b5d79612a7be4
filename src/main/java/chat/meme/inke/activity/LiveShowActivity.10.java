package chat.meme.inke.activity;

import app.config.AppState;
import app.game.notification.TrackPage;
import app.imageloader.ImageLoaderManager;
import app.model.BoolHolderB;
import app.model.BoolStringPair;
import app.model.IntHolderB;
import app.model.IntHolderM;
import app.model.LongHolderB;
import app.model.StreamActionEvent;
import app.room.layer.LayerManager;
import app.tourist.TouristManager;
import app.util2.DisplayUtil;
import app.youtube.PlayTask;
import app.youtube.YoutubeStopEvent;
import app.youtube.YtPlayInfoHolder;
import bk.IdGenerator;
import dt.Logger2;
import ff.ViewFinder;
import gift.GiftPoolManager;
import gift.download.GiftDownloadChecker;
import logging.KibanaFactory;
import playback.model.PlaylistItem;
import ui.menu.MenuItem2;
import ui.taskicon.TaskInfo2;
import ul.CustodyStateEvent;
import vl.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.beauty.BeautyController;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.emoji.EmojiRootPanel;
import chat.meme.inke.emoji.OnMemeEmojiItemClick;
import chat.meme.inke.emoji.database.EmojiItem;
import chat.meme.inke.game.cocos_game.GameExtractHelper;
import chat.meme.inke.game.cocos_game.ludo.LudoLifecycleCallback;
import chat.meme.inke.game.cocos_game.ludo.LudoWebFragment;
import chat.meme.inke.game.cocos_game.ludo.model.LudoCreateInfo;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.IGiftCommunication;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.knight.GetCurGuardInfoResp;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.knight.GuideDialog;
import chat.meme.inke.live.LiveRoomCommunication;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.live.guest.GuestAdapter;
import chat.meme.inke.live.red_pack.model.RedPackBundleObj;
import chat.meme.inke.live.red_pack.ui.RedPackSetLiveAct;
import chat.meme.inke.live.translate.TranslatePanel;
import chat.meme.inke.live.youtube.request.YTPlayInfo;
import chat.meme.inke.live.youtube.ui.YoutubePlayFragment;
import chat.meme.inke.livehouse.IBroadcastBridge;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.operate_activity.caster_task.entry.TaskEntry;
import chat.meme.inke.operate_activity.op_presenter.LiveRoomOperatePresenter;
import chat.meme.inke.party.live.PartyLiveFragment;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.rtm.BroadcastGroupCallback;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.Analytics2;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.LoginCache;
import chat.meme.inke.view.MultiViewSwitcher;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.TouchEventDelegateView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import rx.Subscription;

public abstract class LiveShowActivity extends BaseActivity implements ILiveControlCallback, LiveShowInterface,
		TextRTMManager.KickoutListener, GuardManager.GuardListener, IBroadcastBridge, LiveRoomCommunication, IGiftCommunication, Observer<IGiftItem>,
		LudoLifecycleCallback, TouchEventDelegateView.OnDelegateTouchListener, OnMemeEmojiItemClick {

	// 小时榜
	private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();
	private Subscription hoursRankSubscription;
	private Subscription liveSubscription;

	protected long roomId;
	protected StreamInfo streamInfo;
	@Nullable
	public StreamFeed streamFeed2;

	@Nullable
	FrameLayout containerLayout;
	ImageView backgroundImageView;
	SimpleDraweeView avatarView;
	ImageView firstImageView;
	View coverView;
	ViewGroup contentContainer;
	public PartyLiveFragment partyLiveFragment;
	protected boolean isActivityPaused;
	protected volatile boolean guardEntryShown = false;
	public GlobalVarViewModel globalVarViewModel;
	public YoutubePlayFragment youtubePlayFragment;

	protected GuestAdapter guestAdapter;
	protected VipAnimManager liveManager;
	private GuideDialog guideDialog;
	protected PokeDialog pokeDialog;
	public LiveRoomOperatePresenter operatePresenter = new LiveRoomOperatePresenter(getLifecycle());


	/**
	 * Messages are held here while the count is nonzero and flushed by onGreatGiftChanged when it
	 * reaches 0.
	 */
	private List<RTMMessage> pendingMessages = new ArrayList<>();
	@BindView(R.id.total_viewer)
	@Nullable
	RecyclerView totalView;
	@BindView(R.id.paged_view)
	@Nullable
	public PagedView pagedView;

    @BindView(R.id.live_room_switcher_root)
    MultiViewSwitcher mViewSwitcher;
    protected boolean isDestroyed;
    protected boolean loaded;
	protected List<LiveRoomActBean> liveRoomActBeans2;
	protected GiftPanelRoot giftPanelRoot;
	protected GiftVM giftViewModel;
	protected CloudControlVM cloudControlVm;
	private TranslatePanel translatePanel;
	protected volatile long lastActiveTime;
	@Nullable
	public GroupChatEntranceView groupChatEntranceView;
	protected HeartViewCache cacheManager;
    protected TaskEntry taskEntry;

	View activeGameView;
	public EmojiRootPanel emojiPanel;

	protected LudoWebFragment ludoWebFragment;
	public @BindView(R.id.party_container) FrameLayout partyContainer;

    @Override
	public boolean onDispatchDelegateTouchEvent(MotionEvent ev) {
		if (partyContainer != null && partyContainer.getVisibility() == View.VISIBLE) {
			if (AppState.FlagMatchers.isType8(getRoomType())) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					restoreBottomButtons();
				}
				if (partyLiveFragment != null) {
					partyLiveFragment.dispatchTouch(ev);
				}
                return partyContainer.dispatchTouchEvent(ev);
            } else if (AppState.FlagMatchers.isType2Group(getRoomType())) {
                return partyContainer.dispatchTouchEvent(ev);
            }
		}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TaskInfo2 taskInfo) {
		// Only task levels 3 and 4 open the gift panel. Here taskInfo.duration is used as the gift
		// key for the lookup and for tab selection, and 0 skips tab selection.
		if (taskInfo.level == 3 || taskInfo.level == 4) {
            GiftItem giftItem = GiftPoolManager.getInstance().getGiftNoRefresh(taskInfo.duration);
            if (giftViewModel != null && giftItem != null) {
                GiftDownloadChecker helper = new GiftDownloadChecker();
                boolean allAndroidItemDownloaded = helper.refreshState(giftItem, false, false);
                // The gift is preselected only when all of its Android items are already
                // downloaded.
                if (allAndroidItemDownloaded) {
                    giftViewModel.setPendingGift(giftItem);
                }
            }

            MenuItem2 menuItem2 = null;
            // The support-mission menu item is added only for tasks that cannot be claimed. A
            // claimable task opens the panel with a null item.
            if (!taskInfo.claimable)
                menuItem2 = new MenuItem2(null, getResources().getString(R.string.support_mission10, getCasterName()), null,
						new Runnable() {
							@Override
							public void run() {
								// The click opens the account page only if a type-3 task exists at
								// the time of the click.
								if (taskEntry != null && taskEntry.hasType3Task()) {
									IntentUtil.openAccount(LiveShowActivity.this, true, 0);
                                }
							}
						}, true);
            showGiftPanelWith(menuItem2);
            if (taskInfo.duration != 0) {
                if (giftPanelRoot != null) {
                    giftPanelRoot.selectTabItem(taskInfo.duration);
                }
            }
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGreatGiftChanged(IntHolderB count) {
		// Messages held in pendingMessages are replayed only when the count drops to 0, in the
		// order they were queued. The list is cleared after the loop, so it is never changed while
		// being iterated.
		if (count.value == 0) {
			if (!pendingMessages.isEmpty()) {
				for (RTMMessage message : pendingMessages) {
					enqueueMessage2(message);
				}
				pendingMessages.clear();
			}
		}
	}

	@Override
	public void onGuardEntryShow(boolean show) {
		// The flag is written before the adapter update is posted, and the field is volatile so
		// other threads see it.
		guardEntryShown = show;
		if (totalView != null) {
			totalView.post(() -> updateGuestAdapter(show));
		}
	}

	@Override
	public void onGuardInfoUpdate(GetCurGuardInfoResp obj) {
		try {
			if (guideDialog != null && guideDialog.isShowing()) {
				guideDialog.loadGuardInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (guestAdapter != null) {
			if (obj != null) {
				// A guard is shown only for guardUid > 0. A null response clears the guard with 0
				// and null.
				guestAdapter.setGuardInfo(obj.guardUid > 0, obj.guardUid, obj.invisible, obj.portriat);
			} else {
				guestAdapter.setGuardInfo(false, 0, 0, null);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int backCount = fragmentManager.m0();
		boolean consumed = false;
		// When fragments are on the back stack, the back key is consumed here and is not passed to
		// super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (backCount > 0) {
				fragmentManager.Z0(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				consumed = true;
			}
		}
		return consumed || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Paging is re-enabled on back release only if the gift panel is not showing, so it
			// stays disabled while the panel is open.
			if (pagedView != null && (giftPanelRoot == null || !giftPanelRoot.isShowing())) {
				pagedView.setEnabled(true);
			}
		}
		return super.onKeyUp(keyCode, event);
	}


	@Override
	public void onKickMeOut() {
		try {
			// An exception here skips the remaining steps, including finish(). The toast uses the
			// application context because the activity is finishing.
			exitLive();
            finish();
			Context context = StreamingApplication.getInstance2();
			new ToastUtils(context, context.getString(R.string.youare_ticked_out)).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger2.debug("onLowMemory: ");
	}

	@Override
	public void onLudoCreated(String data, LudoCreateInfo createInfo, int gameId, String gameName, int gameType, boolean challengeEnabled) {
		containerLayout = (FrameLayout) ViewFinder.getInstance().findView(R.id.ludo_web_root);

		if (containerLayout != null) {
			containerLayout.setVisibility(View.VISIBLE);
		}
        GameExtractHelper.getInstance().setExtractorListener(new LudoExtractorListener(this, gameId, data, gameName, gameType, challengeEnabled, createInfo));
        GameExtractHelper.getInstance().extractGame(1);
	}

	@Override
	public void onLudoDestroy() {
		removeLudoGame();

		// Party rooms get their container and seat view back. The field is cleared last, after the
		// views are restored.
		if (isPartyRoom()) {
			partyContainer.setVisibility(View.VISIBLE);
			View view = ViewFinder.getInstance().findView(R.id.group_chat_seat_view);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
            }
        }

		if (isLudoRoomType()) {
			if (groupChatEntranceView != null) {
				groupChatEntranceView.setVisibility(View.VISIBLE);
			}
		}
		ludoWebFragment = null;
	}

	@Override
	public void onMemetEmojiClick(@NotNull EmojiItem item, int type, @Nullable Boolean hasPermission, int index, List<Long> list) {
		Analytics2.trackBasicEvent("emoji_click", 0, item.getId(), "", "", 0, "");
		// Type 1 is a VIP emoji. Without permission only a toast is shown and the panel stays
		// open.
		if (type == 1 && !hasPermission) {
			new ToastUtils(this, R.string.partyroom_afterpurchase).show();
		} else {
			emojiPanel.dismiss();
			RTMMessage rtmMessage = null;
			try {
				rtmMessage = buildEmojiMessage(item.getPic2());
				rtmMessage.isVipEmoji = type == 1;
				if (type == 1) {
					rtmMessage.emojiType = 1;
				} else {
					rtmMessage.emojiType = 0;
				}
				rtmMessage.toUids = list;
				rtmMessage.emojiId = item.getId();
				// The sequence id is taken before building the JSON. Any exception from here on
				// skips both the local dispatch and the group send.
				long seq = IdGenerator.nextId();
				String json = rtmMessage.toString();

				// The local chat dispatch gets a copy tagged operate=emoji_client. The group
				// message is sent with the untagged JSON string.
				JSONObject jsonObject = new JSONObject(json);
				jsonObject.put("operate", "emoji_client");
				GroupChatManager.getInstance().dispatchPkMessage("chat", jsonObject.toString());
				RtmRoomManager.sendGroupMessage(RtmRoomManager.getRoomId(), seq, (byte) 61, json, new BroadcastGroupCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Subscribe
	public void onNetworkConnected(CustodyStateEvent stateEvent) {
		// Pending beauty bundles are downloaded only when a connected event arrives.
		if (stateEvent != null && stateEvent.connected) {
			BeautyController.getInstance().downloadPendingBundles();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPartyVideoMuteOutEvent(BoolHolderB event) {
		if (firstImageView != null) {
            // enabled true shows the mic-off icon.
            int muteResource = event.enabled ? R.drawable.live_icon_party_video_mic_off : R.drawable.live_icon_party_video_mic;
            firstImageView.setImageResource(muteResource);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImageLoaderManager.getInstance().pause();
		loaded = false;
		// When finishing, resources are released here in onPause and isDestroyed is set early,
		// without waiting for onDestroy.
		if (isFinishing()) {
			isDestroyed = true;
			releaseResources2();
		}
		// Page tracking switches to OTHER_PAGE here and back to GAME_OR_LIVE_ROOM in onResume.
		SettingsHandler.setUserWhere(TrackPage.OTHER_PAGE.ordinal());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPayResult(BoolStringPair result) {
		if (result.enabled) {
			// The caster takes the room type from streamInfo and a viewer takes it from
			// streamFeed2. If neither is available, nothing is refreshed.
			if (isCast() && streamInfo != null) {
				operatePresenter.doRefreshOperate(lastActiveTime, roomId, streamInfo.newLiveRoomType);
			} else if (streamFeed2 != null) {
				operatePresenter.doRefreshOperate(lastActiveTime, roomId, streamFeed2.newLiveRoomType);
			}
		}
	}

	@Override
	protected void onPostResume() {
		// Exceptions from super.onPostResume are recorded instead of crashing the activity.
		try {
			super.onPostResume();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRedPackEvent(IntHolderM event) {
		// Red pack requests are ignored in landscape. Only value 1 opens the setup screen, and
		// only for users not blocked as guests.
		if (isLandScreen()) {
			return;
		}
		if (event != null && event.value == 1) {
			if (cloudControlVm != null && !TouristManager.getInstance().blockGuestOperation(this)) {
				RedPackBundleObj obj = new RedPackBundleObj(getStreamFeedId(), getLiveUid(), cloudControlVm.getScoreList());
                Intent redPackIntent = RedPackSetLiveAct.newIntent(this, obj);
                startActivity(redPackIntent);
                // The gift panel is hidden after the red pack screen is started.
                showGiftPanel(false);
            }
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			ImageLoaderManager.getInstance().resume();
		} catch (Exception e) {
			e.printStackTrace();
			long uid = LoginCache.getUid();
			KibanaFactory.createKibana(tag)
					.addExceptionInfo(e)
					.send();

			// If the image loader fails to resume and no user is logged in (uid 0), the activity
			// finishes. Otherwise it carries on.
			if (uid == 0) {
                finish();
            }
		}

		if (liveManager != null) {
			liveManager.resume();
		}
		loaded = true;
		SettingsHandler.setUserWhere(TrackPage.GAME_OR_LIVE_ROOM.ordinal());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowUserCard(LongHolderB data) {
		// A uid of 0 opens no user card.
		if (data != null && data.value != 0) {
			showUserInfo(new UserInfoParams(data.value));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The screen is kept on only between onStart and onStop.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (cacheManager != null) {
			cacheManager.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (cacheManager != null) {
			cacheManager.pause();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Logger2.debug("onTrimMemory: " + level);
		// The cleanup runs only for these four trim levels and not for the other trim levels.
		if (level == TRIM_MEMORY_RUNNING_LOW
				|| level == TRIM_MEMORY_UI_HIDDEN
				|| level == TRIM_MEMORY_BACKGROUND
				|| level == TRIM_MEMORY_COMPLETE) {
			tyrantgit.widget.b_2.a();
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		LayerManager.getInstance().onActivityUserInteraction();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		LayerManager.getInstance().onActivityUserLeaveHint();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWatchEventResult(StreamActionEvent event) {
		if (!isFinishing()) {
			if (event != null && event.payload != null) {
				try {
					switch (event.action) {
						case ACTION_START:
							// A payload of another type throws ClassCastException, which the outer
							// Throwable catch logs.
							StartCastResponse obj = (StartCastResponse) event.payload;
							sendSystemMessage(obj.bulletin);
							break;
						case ACTION_WATCH:
							try {
								// Watch payloads are read only when wrapped in ObjectReturn.
								// Errors here are caught locally. Other actions are ignored.
								if (event.payload instanceof ObjectReturn) {
                                    ObjectReturn objectReturn = (ObjectReturn) event.payload;
                                    ViewLiveReponse response = (ViewLiveReponse) objectReturn.getReturnObject(ViewLiveReponse.class);
                                    sendSystemMessage(response.bulletin);
                                }
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
					}
				} catch (Throwable e) {
					Logger2.error(e, tag);
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Immersive mode is reapplied each time the window regains focus.
			DisplayUtil.setActivityImmersive(this);
		}
	}

	@Override
	public void openFinishView() {
		// The layer manager is notified and the room cleaned up before the gift panel is hidden
		// and removed. A failed removal is recorded, not thrown.
		LayerManager.getInstance().onGarleTra();
		cleanUpRoom();
		if (giftPanelRoot != null) {
			try {
				giftPanelRoot.setPanelVisible(false, false);
				getSupportFragmentManager().n()
						.r(giftPanelRoot)
						.k();
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	}

	protected void removeLudoGame() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// This tag must match the one used when the Ludo fragment was added.
			Fragment fragment = fragmentManager.i0("ludo_web");
			if (fragment != null) {
				if (fragment instanceof LudoWebFragment) {
					LudoWebFragment ludoWebFragment = (LudoWebFragment) fragment;
					// The fragment is notified of the back press before it is removed.
					ludoWebFragment.notifyBackPress();
				}

				fragmentManager.n()
						.r(fragment)
						.i();
			}
			if (containerLayout != null && containerLayout.getVisibility() == View.VISIBLE) {
				containerLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Errors are logged and not rethrown, so callers such as onLudoDestroy still restore
			// their views.
			Log.e(tag, "removeLudoGame: ", e);
		}
    }
	public void refreshSeatLayout() {
		// Existing subscriptions are cancelled first so each timer is scheduled at most once per
		// call.
		cancelSubscriptions();
        if (isCooldownOver(true)) {
            scheduleTimer(5);
        }
        if (isCooldownOver(false)) {
            scheduleSecondaryTimer(10);
        }

    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void playSelectVideo(PlayTask task) {
		PlaylistItem video = task == null ? null : task.video;
		YTPlayInfo playInfo = task == null ? null : task.playInfo;

		if (isActivityPaused) {
			if (playInfo != null && playInfo.status == 3) {
				EventBus.c().m(new YoutubeStopEvent());
			} else {
				if (this.youtubePlayFragment != null) {
					this.youtubePlayFragment.updatePlayingVideo(task);
				}
			}
		} else if (playInfo != null && playInfo.status == 3) {
			// a stopping video is not started
		} else if (video != null) {
			this.youtubePlayFragment = getYoutubeFragment();
			getSupportFragmentManager()
					.n()
					.s(R.id.party_container, youtubePlayFragment)
					.k();
			isActivityPaused = true;
			// globalVarViewModel must already be set when a video first starts, because it is not
			// null-checked here.
			globalVarViewModel.setConsumedFlag(true);
			// With play info, the details go out as a YtPlayInfoHolder event. Without it, the
			// fragment is given the task directly.
			if (playInfo != null) {
                YtPlayInfoHolder holder = new YtPlayInfoHolder(playInfo);
                EventBus.c().m(holder);
            } else {
                if (youtubePlayFragment != null) {
                    youtubePlayFragment.updatePlayingVideo(task);
                }
            }

        }
	}

    public void selectDefaultPage() {
        if (pagedView == null) {
            return;
        }
        // Casters and picture-in-picture start on page 0, and viewers start on page 1.
        if (isCast() || isPipActive()) {
            pagedView.setCurrentPage(0);
        } else {
            pagedView.setCurrentPage(1);
        }
    }

    protected void removeSwitcherCallbacks() {
        if (mViewSwitcher != null) {
            mViewSwitcher.removeCallbacks(switchNextRunnable);
        }
    }
}
