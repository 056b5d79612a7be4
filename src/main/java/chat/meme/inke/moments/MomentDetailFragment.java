/*
 * Drives the detail screen for one moment: a tab pager of gifts, likes and comments, a comment
 * input bar with an emoji sub panel, a lazily built gift panel and a like button. onInitialize
 * reads the moment or its ids from the arguments. onViewCreated wires up the keyboard and inset
 * handling and fetches the moment when only one of moment or id was supplied. The fetch result
 * replaces `moment` and calls initView, which builds all moment-bound views. Bus events keep
 * comment counts, like state and deletion in sync with other screens. On leaving, the moment is
 * posted back as a MomentPublishEvent and, for mtype 1, an activity result is set.
 */
package chat.meme.inke.moments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.InkeApi;
import api.GiftSendCallbacks;
import api.VisibleChangeCallbacks;

import certification.CertificationHelper;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.animation.rebound.ReboundListener;
import chat.meme.inke.bean.ShareModel;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.TargetVm;
import chat.meme.inke.gift.sender.TransData;
import chat.meme.inke.im.emoji.EmojiPanelLayout;
import chat.meme.inke.im.emoji.EmojiPanelSendListener;
import chat.meme.inke.im.emoji.IEmoticonSelectedListener;
import chat.meme.inke.im.notification.MomentGiftBundle;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.moments.comments.UserCommentsAdapter;
import chat.meme.inke.moments.detail.MomentsPageAdapter;
import chat.meme.inke.moments.gift.gift_dock.SimpleGiftDockFragment;
import chat.meme.inke.moments.model.AddCommentParams;
import chat.meme.inke.moments.model.AddCommentResponse;
import chat.meme.inke.moments.model.MomentInfoParams;
import chat.meme.inke.moments.model.SetLikeParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.video_photo.preview.MomentDetailVideoFragment;
import chat.meme.inke.moments.view.UserMomentView;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.user_task.UserTaskPanel;
import chat.meme.inke.p2pchat.P2PStateHelper;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.InputPanelController;
import chat.meme.inke.view.WindowInsetsBridge;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;

import app.util2.DisplayUtil;

import io.github.rockerhieu.emojicon.EmojiconsFragment;

import events.CommentAddedEvent;
import events.CommentRemovedEvent;
import events.MomentDeleteEvent;
import events.MomentLikedEvent;
import events.MomentPhotoEvent;
import events.MomentPublishEvent;
import events.MomentUnlikedEvent;

import app.gift.item.GiftItemEntry;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.List;

import logging.Logger2;

import app.model.MomentHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.pip.util.PipManager;

import position.PositionInfo;

import rx.Subscription;

import spring.SpringAnimator;

import toast.ToastUtils;

import app.tourist.TouristManager;

/**
 * Besides being a fragment, it listens for its own pager, emoji panel and gift panel callbacks, so
 * all of those route back into this class's fields.
 */
public class MomentDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, IEmoticonSelectedListener, EmojiPanelSendListener, GiftPanelRoot.OnWishButtonClickListener, GiftPanelRoot.OnGiftSendListener, GiftPanelRoot.OnNodeInterceptorListener {

	@BindView(R.id.fragment_pager)
	ViewPager fragmentPager;
	@BindView(R.id.gift_iv)
	ImageView giftView;
	@BindView(R.id.gift_count)
	TextView momentGiftButton;
	@BindView(R.id.send_edittext)
	EditText mSendEdit;
	@BindView(R.id.like_view)
	ImageView likeView;
	@BindView(R.id.sub_panel_emoji)
	EmojiPanelLayout subPanelEmoji;
	@BindView(R.id.touch_process)
	View touchProcessView;// consume input pannel touch event by uibody handle

	@BindView(R.id.emoji_iv)
	ImageView imEmojiIv;

	protected UserTaskPanel userTaskPanel;
	private InputPanelController inputPanelController;
	private InputPanelController.InputSubPanel subPanelController;
	/**
	 * Tracks whether the emoji sub panel is open. setSubPanelShown sets it and dismissInputPanel
	 * clears it; together with imeVisible it decides whether dismissInputPanel has anything to do.
	 */
	private boolean subPanelShown;
	/**
	 * Updated only when the input controller reports a real IME state change; onClickGift also
	 * forces it to true.
	 */
	private boolean imeVisible;

	private MomentsPageAdapter pageAdapter;
	private UserMomentView momentView;

	/**
	 * Comes from the arguments or is replaced by a server copy. isMediaMoment, likeMoment,
	 * sendComment and others dereference it without a null check, so they rely on a non-null
	 * moment.
	 */
	private UserMoment moment;

	/**
	 * Zero means no id was supplied; initView and onViewCreated fill both ids from `moment` when
	 * this is zero.
	 */
	private long momentId;
	private long userId;
	/**
	 * Both subscriptions are cancelled in onDestroyView so late responses do not reach a destroyed
	 * view.
	 */
	private Subscription momentInfoSubscription;
	private Subscription addCommentSubscription;

	private SpringAnimator likeSpring;

	private MomentGiftBundle giftBundle;
	private View bottomDrawerView;

	/**
	 * Pager indices as used by onPageSelected: 0 is gifts, 1 is comments for media moments and
	 * likes otherwise, 2 is comments for other moments.
	 */
	private final int momentTabIndex = 2;
	private final int detailTabIndex = 1;

	/**
	 * Obtained from the activity's ViewModelProvider, so it is shared with anything else in the
	 * same activity that asks for TargetVm.
	 */
	private TargetVm targetVm;

	/**
	 * Does nothing until initGiftPanel has created the panel.
	 */
	public void hideGiftPanel() {
		if (giftPanel != null) {
			giftPanel.hide();
		}
	}

	/**
	 * Delegates to showPanelAnimated(false); onClickGift takes this path when the panel exists but
	 * is not shown.
	 */
	public void collapseGiftPanel() {
		if (giftPanel != null) {
			giftPanel.showPanelAnimated(false);
		}
	}

	@Override
	protected void onShow() {

	}

	/**
	 * Rebuilds the moment-bound UI from `moment` and returns early while it is null. When the
	 * arguments carried only an id, nothing is built until loadMomentInfo delivers the moment and
	 * calls this again. Each call creates a new UserMomentView, pager adapter and gift dock.
	 */
	@Override
	protected void initView() {
		if ((momentId == 0) && (moment != null)) {
			momentId = moment.getMomentId();
			userId = moment.getUid();
		}
		if (moment == null) {
			return;
		}
        setDefaultNavigation();
        setTitleText2(getString(R.string.moment_detail));

		initMomentView();
		updateLikeIcon();
		refreshSendBar();
		initInputBar();
		showGiftDock();
		// With openGiftTab the pager jumps to the gift tab. Without a giftBundle, the gift panel
		// is also opened after 1000 ms, but only while attached. The runnable is kept so
		// onDestroyView can remove it.
		if (openGiftTab) {
			fragmentPager.setCurrentItem(0);
			if (giftBundle == null) {
				View rootView = getView();
				if (rootView != null && attached) {
					pendingGiftOpenTask = new Runnable() {
						@Override
						public void run() {
							onClickGift();
						}
					};
					rootView.postDelayed(pendingGiftOpenTask, 1000);
				}
			}
		} else {
			// initMomentView sets the pager item before registering this listener, so
			// onPageSelected never fired for it; calling it here syncs the moment view's tab with
			// the pager.
			onPageSelected(fragmentPager.getCurrentItem());
		}
		// With openOnStart the keyboard is hidden. A later touch-down on the edit closes the emoji
		// panel, and returning false lets the edit still take focus and the touch.
		if (openOnStart && mSendEdit.isEnabled()) {
			CommonUtils.hideKeyboard(mSendEdit);
			mSendEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						setSubPanelShown(false);
					}
					return false;
				}
			});
		}
		// A touch-down on this layer first closes an open gift panel and consumes the touch.
		// Otherwise it closes the keyboard or emoji panel and lets the touch fall through to the
		// views below.
		touchProcessView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						if (isGiftPanelShown()) {
							hideGiftPanel();
							return true;
						} else {
							dismissInputPanel();
							return false;
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * Delayed gift-panel opener scheduled by initView; kept so onDestroyView can cancel it.
	 */
	private Runnable pendingGiftOpenTask;

	/**
	 * Both flags are read from the arguments in onInitialize and only consulted in initView.
	 */
	private boolean openOnStart = false;
	private boolean openGiftTab = false;
	/**
	 * Media moments go to tab 1, which shows comments for them. Other moments go to tab 2, but
	 * only when the pager has at least two child views attached. It is used after sending a
	 * comment, when the keyboard opens and when the comment count is tapped.
	 */
	private void selectDefaultTab() {
		if (isMediaMoment()) {
			if (fragmentPager.getCurrentItem() != detailTabIndex) {
				fragmentPager.setCurrentItem(detailTabIndex);
			}
		} else {
			if (fragmentPager.getCurrentItem() != momentTabIndex && fragmentPager.getChildCount() >= 2) {
				fragmentPager.setCurrentItem(momentTabIndex);
			}
		}
	}

	/**
	 * Zero sends a plain comment. A ReplyEvent sets the target user, and it resets to zero after
	 * every send attempt that reaches the text check.
	 */
	private long replyToUserId = 0;
	/**
	 * Shows or hides the emoji sub panel and swaps the toggle icon. It uses the same icon mapping
	 * as the SubPanelTrigger in onViewCreated.
	 */
	private void setSubPanelShown(boolean shown) {
		subPanelShown = shown;
		if (!shown) {
			subPanelController.hide();
		} else {
			subPanelController.show();
		}
		if (shown) {
			imEmojiIv.setImageResource(R.drawable.chat_btn_keyboard_white);
		} else {
			imEmojiIv.setImageResource(R.drawable.chat_btn_emoji);
		}
	}
	/**
	 * Fetches the moment by user and moment id. A successful response replaces `moment` and
	 * rebuilds the screen through initView. Responses arriving after the fragment lost its context
	 * or was detached are dropped.
	 */
	private void loadMomentInfo() {
		momentInfoSubscription = InkeApi.getInstance().getMomentV22(new MomentInfoParams(userId, momentId), new SimpleSubscriber<ObjectReturn<UserMoment>>(StreamingApplication.getInstance2()) {
			@Override
			public void onNext(ObjectReturn<UserMoment> result) {
				super.onNext(result);
				if ((getContext() == null) || isDetached()) {
					return;
				}
				UserMoment userMoment = result == null ? null : result.getReturnObject(UserMoment.class);
				if (userMoment != null) {
					// The view count prefers the local copy over the server's, then adds one. For
					// example, a local count of 10 and a server count of 12 give 11; with no local
					// moment, a server count of 12 gives 13.
					int count = userMoment.getViewCount();
					if (moment != null) {
						count = moment.getViewCount();
					}
					moment = userMoment;
					moment.setViewCount(count + 1);
					initView();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				Logger2.error(e);
				if ((getContext() == null) || isDetached()) {
					return;
				}
				new ToastUtils(getContext(), getContext().getString(R.string.moment_donot_exist)).show();
				if (moment != null) {
					if (moment.getMtype() == 1 && momentView != null) {
						EventBus.getDefault().post(new MomentDeleteEvent(momentId, momentView.getCoverUrl()));
					} else {
						EventBus.getDefault().post(new MomentDeleteEvent(momentId));
					}
				}
				finishActivity();
			}
		});
	}

	/**
	 * Returns false when neither keyboard nor emoji panel is marked open, or before the controller
	 * exists. Otherwise it asks the controller to showImeHidingSubPanels, clears the sub panel
	 * flag and returns true.
	 */
	private boolean dismissInputPanel() {
		if (!imeVisible && !subPanelShown) {
			return false;
		}
		if (inputPanelController == null) {
			return false;
		}
		inputPanelController.showImeHidingSubPanels();
		subPanelShown = false;
		return true;

	}

	/**
	 * Applies only to media moments. It hides the like button and keeps input disabled unless the
	 * access list contains a 0; for example, [1, 0] enables it and [1] or null leaves it disabled.
	 */
	private void refreshSendBar() {
		if (!isMediaMoment()) {
			return;
		}
		likeView.setVisibility(View.GONE);
		setInputEnabled(false);
		List<Integer> access = moment.getAccess();
		if (access != null) {
			for (int acc : access) {
				if (acc == 0) {
					setInputEnabled(true);
					break;
				}
			}
		}
		// A disabled bar gets a hint by moment type (type 2 and type 1 get different strings). An
		// enabled bar, or any other type, gets the normal send hint.
		if (!mSendEdit.isEnabled() && moment.getType() == 2) {
			mSendEdit.setHint(R.string.chat_dynamic_details4);
		} else if (!mSendEdit.isEnabled() && moment.getType() == 1) {
			mSendEdit.setHint(R.string.chat_dynamic_details3);
		} else {
			mSendEdit.setHint(R.string.send_message_hint);
		}
	}

	private void initInputBar() {
		subPanelEmoji.setListener(this);
		subPanelEmoji.showSendPanel(this);
		mSendEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		mSendEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		// sendComment returns false once a request is sent, so the action is reported as consumed.
		// When nothing was sent it returns true, and the event is left for default handling.
		mSendEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					return !sendComment();
				}
				return false;
			}
		});

	}

	/**
	 * Replaces any existing dock in the container under a fixed tag, so repeated initView calls
	 * leave a single dock. commitAllowingStateLoss avoids an exception if this runs after state
	 * was saved.
	 */
	private void showGiftDock() {
		giftView.setVisibility(View.VISIBLE);
		SimpleGiftDockFragment fragment = SimpleGiftDockFragment.newInstance(momentId, false);
		getChildFragmentManager().beginTransaction().replace(R.id.moment_gift_dock_root, fragment, "simple_gift_dock").commitAllowingStateLoss();
	}

	/**
	 * Builds the gift panel on the first gift tap and needs the root view to exist. The panel uses
	 * the same background value as the bottom drawer in updateBottomBackground, and it reports
	 * sends, wish clicks and node intercepts back to this fragment.
	 */
	private void initGiftPanel() {
		View rootView = getView();
		if (rootView == null) {
			Log.e("MomentDetail", "View is NULL,can't create mChildFragmentManager!");
			return;
		}
		giftPanel = GiftPanelRoot.newOfflineInstance(2, momentId, userId);
		giftPanel.setGiftSendListener(this);
		giftPanel.setWishButtonClickListener(this);
		giftPanel.setNodeInterceptorListener(this);
		giftPanel.setBackgroundColor(0xdc000000);
		giftPanel.setTopBackgroundColor(0xdc000000);
		giftPanel.setForceVisible(true);

		// Visibility changes recolor the bottom drawer. The other two callbacks are forwarded to
		// VisibleChangeCallbacks with this listener as the source.
		giftPanel.addVisibleChangeListener(new GiftPanelRoot.OnVisibleChangeListener() {

			@Override
			public void onVisible(boolean visible) {
				updateBottomBackground();
			}

			@Override
			public void onPanelTopLinePosition(int[] position) {
				VisibleChangeCallbacks.notifyVisibleIds(this, position);
			}

			@Override
			public void onVisibleByInput(boolean visible, final boolean visibleByInput) {
				VisibleChangeCallbacks.notifyVisibleChanged(this, visible, visibleByInput);
			}
		});

		getChildFragmentManager().beginTransaction().replace(R.id.gift_panel_placeholder, giftPanel).commitAllowingStateLoss();
		// A posted refresh recolors the bottom drawer on a later main-loop pass, after this method
		// has returned.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				updateBottomBackground();
			}
		});
	}

	/**
	 * ButterKnife binds momentView's fields to this fragment's layout, so the view wraps widgets
	 * already on screen instead of inflating its own. Its refresh callback finishes the activity.
	 */
	private void initMomentView() {
		momentView = new UserMomentView(getContext(), true);
		ButterKnife.bind(momentView, getView());
		momentView.setCommentListener(new UserMomentView.OnMomentCommentListener() {
			@Override
			public void onSentComment(boolean success) {
				// The input bar is enabled or disabled according to whether the moment view
				// reports a successful comment send.
				setInputEnabled(success);
			}
		});
		momentGiftButton.setVisibility(View.VISIBLE);

		momentView.getLikeCount().setOnClickListener(clickListener);
		momentView.getCommentsCount().setOnClickListener(clickListener);
		momentView.getVideoContainer().setOnClickListener(clickListener);
		momentGiftButton.setOnClickListener(clickListener);

		momentView.bindMoment(moment);

		momentView.setContentMaxLines(Integer.MAX_VALUE);
		momentView.setRefreshCallback(new UserMomentView.RefreshCallback() {
			@Override
			public void refresh() {
				finishActivity();
			}
		});
		// The adapter uses the activity's fragment manager, not the child one. An offscreen limit
		// of 3 keeps all three tabs (0 to 2) alive.
		pageAdapter = new MomentsPageAdapter(getActivity().getSupportFragmentManager(), moment, isMediaMoment(), giftBundle);
		fragmentPager.setOffscreenPageLimit(3);
		fragmentPager.setAdapter(pageAdapter);
		fragmentPager.setCurrentItem(isMediaMoment() ? detailTabIndex : momentTabIndex);
		fragmentPager.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Mirrors the pager tab into the moment view's header tab, using the index meanings noted on
	 * momentTabIndex.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
			case 0:
				momentView.showGiftTab();
				break;
			case 1:
				if (isMediaMoment()) {
					momentView.showCommentTab();
				} else {
					momentView.showLikeTab();
				}
				break;
			case 2:
				momentView.showCommentTab();
				break;
		}
	}

	/**
	 * The gift count opens tab 0 and the like count opens tab 1. The comment count goes through
	 * selectDefaultTab, and the video container opens a video preview.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == momentGiftButton) {
				if (fragmentPager.getCurrentItem() != 0) {
					fragmentPager.setCurrentItem(0);
				}
			} else if (v == momentView.getLikeCount()) {
				if (fragmentPager.getCurrentItem() != 1) {
					fragmentPager.setCurrentItem(1);
				}
			} else if (v == momentView.getCommentsCount()) {
				selectDefaultTab();
			} else if (v == momentView.getVideoContainer()) {
				// 判断是否弹出的播放框
				try {
					// 视频聊天 电话 就不要打开视频了
					if (P2PStateHelper.getInstance().isBusy()
							|| PipManager.getInstance().isPipActive() || chat.meme.inke.pip.PipManager.getInstance().isShowing()
							&& chat.meme.inke.pip.PipManager.getInstance().getType() == 3) {
						ToastUtils.makeText(getContext(), R.string.video_chat_toast, Toast.LENGTH_LONG).show();
						return;
					}
					// vipFlag checks only the first entry of the access list for 0.
					boolean vipFlag = false;
					if (moment != null && moment.getAccess() != null && !moment.getAccess().isEmpty() && moment.getAccess().get(0) == 0) {
						vipFlag = true;
					}
					String url = momentView.getCoverUrl();
					View videoView = momentView.getVideoContainer();
					// The container's window position and size are passed as PositionInfo, so the
					// preview receives the on-screen bounds of the video.
					int currentLoc[] = new int[2];
					videoView.getLocationInWindow(currentLoc);// 获取在当前窗口内的绝对坐标
					// The cast requires this fragment to be hosted directly in an Activity
					// context.
					IntentUtil.startTranslucentWrapper((Activity) MomentDetailFragment.this.getContext(), 4, MomentDetailVideoFragment.class.getName(),
					MomentDetailVideoFragment.buildArguments(url, moment.getPrice(), vipFlag, 0L, moment, PositionInfo.of(currentLoc[0], currentLoc[1], videoView.getWidth(), videoView.getHeight()))
					, "moment_video", null);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * On success, the local like state flips only if the view still shows unliked; then the icon
	 * updates and other screens get MomentLikedEvent. Errors show the moment-missing toast.
	 */
	private void likeMoment() {
		InkeApi.getInstance().like2(new SetLikeParams(moment.getMomentId()), new SimpleSubscriber<Object>(StreamingApplication.getInstance2()) {

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				Logger2.error(e);
				if (getContext() == null) {
					return;
				}
				ToastUtils toastUtils = new ToastUtils(getContext(), getString(R.string.moment_donot_exist));
				toastUtils.show();
			}

			@Override
			public void onNext(Object result) {
				super.onNext(result);
				if (momentView.getIsLiked() == 0) {
					momentView.updateLike(1);
					updateLikeIcon();
					EventBus.getDefault().post(new MomentLikedEvent(moment.getMomentId()));
				}
			}
		});
	}

	/**
	 * Ignores events for other moments and adds deta (+1 or -1 from the bus handlers) to the
	 * displayed count.
	 */
	private void updateCommentCount(long momentId, int deta) {
		if ((moment == null) || (momentView == null) || (momentId != moment.getMomentId())) {
			return;
		}
		momentView.addCommentCount(deta);
	}

	/**
	 * Returns true when nothing was sent (certification needed, guest mode, or empty text after
	 * filtering) and false once a request is dispatched. An earlier in-flight comment request is
	 * cancelled first. The input is cleared before the server answers; the count only rises when
	 * CommentAddedEvent arrives on success.
	 */
	private boolean sendComment() {
		if (CertificationHelper.needsCertification(getActivity())) {
			return true;
		}
		if (TouristManager.getInstance().isGuestMode()) {
			TouristManager.getInstance().showLoginChooser(getContext());
			return true;
		}
		String sendMsg = mSendEdit.getText().toString();
		// Filtering runs before the emptiness check, so text the filter reduces to empty is
		// handled like an empty input and drops the reply target.
		sendMsg = SensiWordManager.getInstance().filterSensiWord(sendMsg);
		if (TextUtils.isEmpty(sendMsg)) {
			replyToUserId = 0;
			mSendEdit.setHint(R.string.send_message_hint);
			return true;
		}
		if (addCommentSubscription != null) {
			if (!addCommentSubscription.isUnsubscribed()) {
				addCommentSubscription.unsubscribe();
			}
		}
		addCommentSubscription = InkeApi.getInstance().comment2(new AddCommentParams(moment.getMomentId(), sendMsg, replyToUserId, false)
				, new SimpleSubscriber<ObjectReturn<AddCommentResponse>>(StreamingApplication.getInstance2()) {
			@Override
			public void onNext(ObjectReturn<AddCommentResponse> result) {
				super.onNext(result);
				if (getContext() == null) {
					return;
				}
				EventBus.getDefault().post(new CommentAddedEvent(moment.getMomentId()));
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				if (getContext() == null) {
					return;
				}
				Logger2.error(e);
				new ToastUtils(getContext(), getString(R.string.moment_donot_exist)).show();
			}
		});
		replyToUserId = 0;
		mSendEdit.setText("");
		mSendEdit.setHint("");
		CommonUtils.hideKeyboard(mSendEdit);
		selectDefaultTab();
		return false;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_moments_detail;
	}

	/**
	 * A fresh copy is fetched when the arguments gave a moment without an id, or an id without a
	 * moment. When both are present, no fetch is made. When neither is present, initView has
	 * nothing to build.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceSate) {
		super.onViewCreated(view, savedInstanceSate);
		targetVm = new ViewModelProvider(getActivity()).get(TargetVm.class);
		if ((momentId == 0) && (moment != null)) {
			momentId = moment.getMomentId();
			userId = moment.getUid();
			loadMomentInfo();
		} else if ((moment == null) && (momentId != 0)) {
			loadMomentInfo();
		}

		final View bottomSpace = view.findViewById(R.id.momentDetailBottomSpace);
		bottomDrawerView = view.findViewById(R.id.momentDetailBottomDrawerView);

		// Layout changes happen only on a real IME state change. When the keyboard shows, the
		// bottom margin becomes the status bar height, the default tab is selected and the emoji
		// panel hides. When it hides, the margin becomes the navigation bar height.
		inputPanelController = new InputPanelController(getActivity().getWindow(), getView()) {
			@Override
			public void onImeVisible(boolean visible) {
				super.onImeVisible(visible);
				if (!imeStateChanged) {
					return;
				}
				imeVisible = visible;
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomSpace.getLayoutParams();
				if (visible) {
					selectDefaultTab();
					if (subPanelController != null) {
						subPanelController.hide();
					}
					layoutParams.bottomMargin = getStatusBarHeight();
				} else {
					layoutParams.bottomMargin = getNavigationBarHeight();
				}
				bottomSpace.setLayoutParams(layoutParams);
				updateBottomBackground();
			}
		};
		subPanelController = new InputPanelController.InputSubPanel(subPanelEmoji, new InputPanelController.SubPanelTrigger() {
			@Override
			public void onSubPanel(boolean show) {
				if (show) {
					imEmojiIv.setImageResource(R.drawable.chat_btn_keyboard_white);
				} else {
					imEmojiIv.setImageResource(R.drawable.chat_btn_emoji);
				}
				updateBottomBackground();
			}
		});
		inputPanelController.addSubPanel(subPanelController);

		// onTargetSize steps aside while the keyboard is visible, so onImeVisible alone owns the
		// bottom margin then. Otherwise the margin and the drawer height follow scrollBehind, and
		// the drawer is hidden when that is 0.
		WindowInsetsHelper.applyInsetsListeners(getView(), true, inputPanelController, new WindowInsetsHelper.OnWindowInsetsListener() {
			@Override
			public void onOriginalInsets(androidx.core.graphics.Insets originalInsets) {
				WindowInsetsBridge.onApplyWindowInsets(this, originalInsets);
			}

			@Override
			public void onTargetSize(int insetSize, int scrollBehind) {
				if (inputPanelController.isImeVisible()) {
					return;
				}
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomSpace.getLayoutParams();
				layoutParams.bottomMargin = scrollBehind;
				bottomSpace.setLayoutParams(layoutParams);
				if (bottomDrawerView == null) {
					return;
				}
				if (scrollBehind == 0) {
					bottomDrawerView.setVisibility(View.GONE);
				} else {
					bottomDrawerView.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams dpLayoutParams = bottomDrawerView.getLayoutParams();
					if (dpLayoutParams != null) {
						dpLayoutParams.height = scrollBehind;
					}
				}
			}
		});

		// Tapping the icon while the emoji panel is open hides the IME through the controller;
		// otherwise it opens the panel.
		imEmojiIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (subPanelController.isShown()) {
					inputPanelController.hideIme();
				} else {
					setSubPanelShown(true);
				}
			}
		});

	}

	/**
	 * True from onAttach until onDestroyView; initView only schedules the delayed gift opener
	 * while this is set.
	 */
	private boolean attached = false;

	private GiftPanelRoot giftPanel;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		attached = true;
	}

	/**
	 * Removes the pending gift opener and cancels both network subscriptions so their callbacks no
	 * longer touch this view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		View rootView = getView();
		if (pendingGiftOpenTask != null && rootView != null) {
			rootView.removeCallbacks(pendingGiftOpenTask);
		}
		attached = false;
		if (momentInfoSubscription != null) {
			momentInfoSubscription.unsubscribe();
		}
		if (addCommentSubscription != null) {
			if (!addCommentSubscription.isUnsubscribed()) {
				addCommentSubscription.unsubscribe();
			}
		}
	}

	/**
	 * Stops any running like spring and releases the moment view.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (likeSpring != null) {
			likeSpring.stop();
		}
		if (momentView != null) {
			momentView.release();
		}
	}

	@Override
	protected void onInitialize(BaseFragment.PageState state, @Nullable Bundle savedInstanceState) {
		// Reads the moment parcel, the open and gift-tab flags, both ids (0 when absent) and the
		// gift bundle. Without arguments the screen closes at once.
		if (getArguments() != null) {
			moment = getArguments().getParcelable("extra_user_moment");
			openOnStart = getArguments().getBoolean("extra_to_open", false);
			openGiftTab = getArguments().getBoolean("extra_to_gift_tab", false);
			momentId = getArguments().getLong("extra_moment_id", 0);
			userId = getArguments().getLong("extra_user_id", 0);
			giftBundle = getArguments().getParcelable("extra_to_gift_flag");
		} else {
			finishActivity();
		}
	}

	@Override
	public void onEmojiSelected(Emojicon emojicon) {
		EmojiconsFragment.input(mSendEdit, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked() {
		EmojiconsFragment.backspace(mSendEdit);
	}

	@Override
	public void onSendClick() {
		sendComment();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CommentAddedEvent event) {
		updateCommentCount(event.momentId, 1);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CommentRemovedEvent event) {
		updateCommentCount(event.momentId, -1);
	}

	/**
	 * The photo event is forwarded to the moment view. When it belongs to this moment, the send
	 * bar's enabled state and hint are recomputed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MomentPhotoEvent momentPhotoEvent) {
		if (moment == null) {
			return;
		}
		if (momentView == null) {
			return;
		}
		momentView.onMomentPhotoEvent(momentPhotoEvent);
		try {
			if (momentPhotoEvent.momentId == moment.momentId) {
				refreshSendBar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnEvent(UserCommentsAdapter.ReplyEvent event) {
		if (event.userId != UserManager.getUid()) {
			if (mSendEdit.isEnabled()) {
				replyToUserId = event.userId;
				String hint = String.format(getContext().getString(R.string.reply), event.nickname);
				mSendEdit.setHint(hint);
				CommonUtils.showKeyboard(mSendEdit);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MomentDeleteEvent momentDeleteEvent) {
		if (moment == null) {
			return;
		}
		if (momentDeleteEvent.momentId != moment.getMomentId()) {
			return;
		}
		finishActivity();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MomentLikedEvent momentLikedEvent) {
		if (moment == null) {
			return;
		}
		updateMomentLikeState(momentLikedEvent.momentId, 1);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MomentUnlikedEvent momentUnlikedEvent) {
		if (moment == null) {
			return;
		}
		updateMomentLikeState(momentUnlikedEvent.momentId, 0);
	}

	/**
	 * Callers check that moment is non-null first; events for other moments are ignored.
	 */
	private void updateMomentLikeState(long likedMomentId, int liked) {
		if (likedMomentId == moment.getMomentId()) {
			if (momentView != null) {
				momentView.updateLike(liked);
			}
			updateLikeIcon();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MomentPublishEvent momentPublishEvent) {
		// Events without a moment, or for a different moment, are ignored.
		if (momentPublishEvent == null) {
			return;
		}
		if (momentPublishEvent.moment == null) {
			return;
		}
		if (moment == null || momentPublishEvent.moment.getMomentId() != moment.getMomentId()) {
			return;
		}
		// Only the ticket count is taken from a published copy of this same moment.
		moment.setTickets(momentPublishEvent.moment.getTickets());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onClickShare(MomentHolder momentHolder) {
		if (!isVisible() || !isResumed()) {
			return;
		}
		if (momentHolder.moment == null) {
			return;
		}
		shareModel = momentHolder.moment.getShareInfo();
		Intent intent1 = new Intent();
		intent1.setClass(getActivity(), ShareActivity.class);
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent1.putExtra("data", JsonUtils.toJson(shareModel));
		intent1.putExtra("from", 1001);
		intent1.putExtra("biShareSuccessEvent", "photo_share");
		intent1.putExtra("biShareClickEvent", "photo_share");
		getActivity().startActivity(intent1);
	}

	private ShareModel shareModel;

	/**
	 * Media means type 1 or 2; this throws if moment is still null.
	 */
	private boolean isMediaMoment() {
		return moment.getType() == 1 || moment.getType() == 2;
	}

	/**
	 * The emoji icon always returns to its default image, whatever the enabled state.
	 */
	private void setInputEnabled(boolean enabled) {
		imEmojiIv.setEnabled(enabled);
		mSendEdit.setEnabled(enabled);
		imEmojiIv.setImageResource(R.drawable.chat_btn_emoji);
	}
	/**
	 * While the gift panel shows, the drawer takes the panel's background value; otherwise it
	 * takes the container background color.
	 */
	private void updateBottomBackground() {
		if (bottomDrawerView == null) {
			return;
		}
		if (isGiftPanelShown()) {
			bottomDrawerView.setBackgroundColor(0xdc000000);
		} else {
			bottomDrawerView.setBackgroundResource(R.color.background_color_container);
		}
	}

	/**
	 * An isLiked value of 1 shows the selected icon; any other value shows the normal one.
	 */
	private void updateLikeIcon() {
		if (momentView == null) {
			return;
		}
		if (likeView == null) {
			return;
		}
		if (momentView.getIsLiked() == 1) {
			likeView.setImageResource(R.drawable.cmnt_icon_like_s);
		} else {
			likeView.setImageResource(R.drawable.cmnt_icon_like_n);
		}
	}

	/**
	 * When the task panel is dismissed, immersive mode is reapplied to the activity.
	 */
	private void showUserTask() {
		userTaskPanel = UserTaskPanel.newInstance();
		userTaskPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				DisplayUtil.setActivityImmersive(MomentDetailFragment.this.getActivity());
			}
		});
		userTaskPanel.show(getActivity().getSupportFragmentManager(), "user_task_fragment");
	}

	@OnClick(R.id.gift_iv)
	public void onClickGift() {
		imeVisible = true;
		dismissInputPanel();
		if (giftPanel == null) {
			initGiftPanel();
		} else if (isGiftPanelShown()){
			hideGiftPanel();
		} else {
			collapseGiftPanel();
		}
		if (null != targetVm) {
			targetVm.setSingleTarget(userId, null);
		}
	}

	@Override
	public boolean onBackPressed() { //消费返回键
		if (isGiftPanelShown()) {
			hideGiftPanel();
			return true;
		}
		if (subPanelController.isShown()
				|| inputPanelController.isImeVisible()) {
			inputPanelController.showImeHidingSubPanels();
			return true;
		}
		postMomentUpdate();
		finishWithResult();
		return super.onBackPressed();
	}

	@Override
	public void finishActivity() {
		postMomentUpdate();
		finishWithResult();
		super.finishActivity();
	}

	/**
	 * Only mtype 1 moments return the video URL and position extras with result code 4.
	 */
	private void finishWithResult() {
		if (moment != null && moment.getMtype() == 1) {
			Intent i = new Intent();
			i.putExtra("video_path", moment.getMomentVideoUrl());
			i.putExtra("position_key", 1300L);
			getActivity().setResult(4, i);
		}
	}

	/**
	 * Exceptions from the bus are printed and swallowed so leaving the screen continues.
	 */
	private void postMomentUpdate() {
		try {
			if (null != moment) {
				// stop receiving our own update before posting it
				EventBus.getDefault().unregister(this);
				EventBus.getDefault().post(new MomentPublishEvent(moment));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A running spring is stopped first, so two springs never drive likeView's scale at once. Each
	 * value the new spring reports is applied to both scale axes.
	 */
	private void playLikeAnimation() {
		if (momentView == null) {
			return;
		}
		momentView.playHeartAnimation();
		if (likeSpring != null) {
			likeSpring.stop();
		}
		likeSpring = SpringAnimator.create(0.8f, 1.0f, 27.0, 8.0).addListener(new ReboundListener()
		{
			private void setScale(double scale) {
				if (likeView == null) {
					return;
				}
				likeView.setScaleX((float) scale);
				likeView.setScaleY((float) scale);
			}
			@Override
			public void onReboundUpdate(double value) {
				setScale(value);
			}
			@Override
			public void onReboundEnd() {

			}
		}).start();
	}

	/**
	 * Mirrors likeMoment: on success the view goes to unliked only if it is not already, and
	 * MomentUnlikedEvent is posted. Errors are only logged, with no toast.
	 */
	private void unlikeMoment() {
		InkeApi.getInstance().undoLike2(new SetLikeParams(moment.getMomentId()), new SimpleSubscriber<Object>(StreamingApplication.getInstance2()) {

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				Logger2.error(e);
			}

			@Override
			public void onNext(Object result) {
				super.onNext(result);
				if (momentView.getIsLiked() != 0) {
					momentView.updateLike(0);
					updateLikeIcon();
					EventBus.getDefault().post(new MomentUnlikedEvent(moment.getMomentId()));
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 7001 shows a share success toast for RESULT_OK and a failure toast for any other
		// result.
		if (requestCode == 7001) {
			new ToastUtils(getActivity(), getString(resultCode == Activity.RESULT_OK ? R.string.share_success : R.string.share_failure)).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * False until the first gift tap has created the panel.
	 */
	public boolean isGiftPanelShown() {
		return giftPanel != null && giftPanel.isPanelShown();
	}

	@Override
	public void onSendSuccess(IGiftItem giftItem, int amount, int count) {
		EventBus.getDefault().post(new GiftItemEntry(giftItem, amount, count));
	}

	@Override
	public void onSendSuccess(IGiftItem giftItem, int amount, int count, TransData transData) {
		GiftSendCallbacks.notifyGiftSendEnd(this, giftItem, amount, count, transData);
	}

	@Override
	public boolean onWishClick() {
		showUserTask();
		return true;
	}

	@Override
	public boolean onNodeIntercept() {
		return true;
	}

	@OnClick(R.id.like_view)
	void onLikeViewClick(){
		if (momentView == null) {
			return;
		}
		if (TouristManager.getInstance().blockGuestOperation(getContext())) {
			return;
		}
		if (momentView.getIsLiked() == 0) {
			playLikeAnimation();
			likeMoment();
		} else {
			unlikeMoment();
		}
	}

}
