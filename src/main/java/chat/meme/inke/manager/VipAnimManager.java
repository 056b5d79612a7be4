package chat.meme.inke.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.pay.firstcharge.RechargeManager;
import chat.meme.inke.pay.firstcharge.RechargePayloadModel;
import chat.meme.inke.rtm.NewComerMessage;
import chat.meme.inke.view.VipViewerView;
import chat.meme.inke.view.vipviewer.VipAnimFinishListener;
import chat.meme.inke.vip_anim.ExclusiveResourceManager;
import chat.meme.inke.vip_anim.SVipEnterView;
import chat.meme.inke.vip_anim.VipExclusiveView;
import chat.meme.inke.vip_anim.VipLevelView;

import com.chika.live.R;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import logging.Logger2;
import messagetype.MessageType;
import scheme.SchemeRouter;
import toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Queues arrival messages and plays one animation at a time. Priority is exclusive, then enter,
 * then guard, then level, then normal. While busy is set, one full-width animation is running;
 * showingViewer means a top or bottom banner is up.
 */
public class VipAnimManager {

	final FrameLayout topLayout;
	final FrameLayout bottomLayout;
	final FrameLayout exclusiveLayout;

	private Vector<NewComerMessage> normalQueue = new Vector<>();
	private Vector<NewComerMessage> enterQueue = new Vector<>();
	private Vector<NewComerMessage> exclusiveQueue = new Vector<>();
	private Vector<NewComerMessage> guardQueue = new Vector<>();
	private Vector<NewComerMessage> levelQueue = new Vector<>();
	private boolean enabled = true;
	private Context context;
	private HashMap<Long, Long> lastShowTimes = new HashMap<>();
	private final String TOP_POSITION = "top";
	private final String BOTTOM_POSITION = "bottom";
	private boolean busy = false;
	private boolean showingViewer = false;
	ViewGroup container;
    private boolean scaleHeight = true;
    private TextView hintView; //充值入口

	public VipAnimManager(Context context, ViewGroup container, boolean scaleHeight) {
		this.context = context;
        this.scaleHeight = scaleHeight;
		this.container = container;
		topLayout = container.findViewById(R.id.item_vipviewer_view_top);
		bottomLayout = container.findViewById(R.id.item_vipviewer_view_bottom);
		exclusiveLayout = container.findViewById(R.id.item_vipviewer_view_exclusive);
	}

	/**
	 * Hides the finished slot and immediately tries to refill it from normalQueue. showingViewer
	 * is cleared only once neither slot is visible, and busy is cleared before the next item is
	 * picked.
	 */
	private void onBannerFinished(String position) {
		if (TextUtils.equals(position, TOP_POSITION)) {
			topLayout.setVisibility(View.INVISIBLE);
			showViewer(topLayout, position);
		} else {
			bottomLayout.setVisibility(View.INVISIBLE);
			showViewer(bottomLayout, position);
		}
		if (topLayout.getVisibility() != View.VISIBLE && bottomLayout.getVisibility() != View.VISIBLE) {
			showingViewer = false;
		}
		busy = false;
		if (exclusiveQueue.isEmpty() && enterQueue.isEmpty() && guardQueue.isEmpty() && levelQueue.isEmpty()) {
			updateContainerHeight();
            hideHintView();
		} else {
			showNext();
		}
	}

    private void hideHintView() {
        if (hintView != null)
            hintView.setVisibility(View.GONE);
    }

	private VipExclusiveView createExclusiveView() {
        VipExclusiveView exclusiveView = new VipExclusiveView(context, scaleHeight);
        exclusiveView.setAnimFinishListener(new VipAnimFinishListener() {
            @Override
            public void onAnimFinish(String position) {
                busy = false;
                showingViewer = false;
                exclusiveLayout.setVisibility(View.GONE);
                exclusiveLayout.removeAllViews();
                showNext();
                hideHintView();
            }
        });
        return exclusiveView;
	}

	/**
	 * A callback with an empty position only hides this view and does not advance the queues.
	 */
	private VipViewerView createViewerView() {
        VipViewerView viewerView = new VipViewerView(context);
        viewerView.setAnimFinishListener(new VipAnimFinishListener() {
            @Override
            public void onAnimFinish(String position) {
                if (!TextUtils.isEmpty(position)) {
                    onBannerFinished(position);
                } else {
                    viewerView.setVisibility(View.INVISIBLE);
                }
            }
        });
        return viewerView;
	}

    private VipLevelView createLevelView() {
        VipLevelView levelView = new VipLevelView(context, scaleHeight);
        levelView.setAnimFinishListener(new VipAnimFinishListener() {
            @Override
            public void onAnimFinish(String position) {
                busy = false;
                showingViewer = false;
                exclusiveLayout.setVisibility(View.GONE);
                exclusiveLayout.removeAllViews();
                showNext();
                hideHintView();
            }
        });
        return levelView;
    }

	private SVipEnterView createEnterView() {
        SVipEnterView enterView = new SVipEnterView(context);
        enterView.setAnimFinishListener(new VipAnimFinishListener() {
            @Override
            public void onAnimFinish(String position) {
                if (!TextUtils.isEmpty(position)) {
                    onBannerFinished(position);
                } else {
                    enterView.setVisibility(View.INVISIBLE);
                    busy = false;
                    exclusiveLayout.setVisibility(View.GONE);
                    exclusiveLayout.removeAllViews();
                    showNext();
                }
            }
        });
        return enterView;
	}

    /**
     * Passed to GuardManager so that the end of a guard entry frees the slot and advances the
     * queues. reset() leaves it in place.
     */
    Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            busy = false;
            showNext();
        }
    };

	/**
	 * Each Double is unboxed and compared numerically, so 3.0 matches level 3.
	 */
	private boolean containsLevel(ArrayList<Double> levels, int level) {
		if (levels == null || levels.size() == 0) return false;
		for (Double aDouble : levels) {
			if (aDouble == level) return true;
		}
		return false;
	}

	private void onRechargeClick(View view) {
		if (!RechargeManager.getInstance().isFirstRecharge()) {
			ToastUtils.makeText(hintView.getContext(), R.string.recharge_pop_button_claimed).show();;
			return;
		}

		String url = "meme://openRechargeDialog?type=1&stageFlag=" + RechargeManager.getInstance().getStageFlag();

		SchemeRouter.handleUrlOnMain(hintView.getContext(), url);
	}

	/**
	 * Nothing new starts while busy. If only a banner is showing, a normal message can still fill
	 * a free slot. Bottom is filled before top.
	 */
	private void showNext() {
		int visibleCount = 0;

		if (enabled && !busy && !showingViewer) {
			if (!exclusiveQueue.isEmpty()) {
				busy = true;
				showExclusiveView(exclusiveLayout);
			}
			else if (!enterQueue.isEmpty()) {
				busy = true;
				showEnterView(exclusiveLayout);
			}
			else if (!guardQueue.isEmpty()) {
                busy = true;
                updateContainerHeight();
                NewComerMessage newComerMessage = guardQueue.remove(0);
                GuardManager.getInstance().showGuardEntry(newComerMessage, resumeTask);
            }
            else if (!levelQueue.isEmpty()) {
                busy = true;
                showLevelView(exclusiveLayout);
            }
			else if (!normalQueue.isEmpty()) {
				NewComerMessage message = normalQueue.get(0);
				if (TextUtils.equals(message.getRtmType(), MessageType.VIP_VIEWER) || TextUtils.equals(message.getRtmType(), MessageType.SVIP_ENTER)) {
					showViewer(bottomLayout, BOTTOM_POSITION);
					showViewer(topLayout, TOP_POSITION);
					visibleCount++;
				}
			} else {
				updateContainerHeight();
			}

			setContainerVisible(visibleCount != 0 || busy);

		} else if (!busy && !normalQueue.isEmpty()) {
			NewComerMessage message = normalQueue.get(0);
			if (TextUtils.equals(message.getRtmType(), MessageType.VIP_VIEWER)) {
				Logger2.debug(" bottomView show");
				showViewer(bottomLayout, BOTTOM_POSITION);
				showViewer(topLayout, TOP_POSITION);
			}

			setContainerVisible(busy || showingViewer);
		} else {
			updateContainerHeight();
		}
	}

	private void showExclusiveView(FrameLayout exclusiveLayout) {
		updateContainerHeight();
		if (enabled && exclusiveQueue.size() > 0) {
			Logger2.debug("showExclusiveView show");
			NewComerMessage message = exclusiveQueue.get(0);
			exclusiveQueue.remove(0);

			exclusiveLayout.removeAllViews();
			VipExclusiveView exclusiveView = createExclusiveView();
			exclusiveView.setContent(message);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			exclusiveLayout.addView(exclusiveView, lp);
			exclusiveView.show();
			exclusiveLayout.setVisibility(View.VISIBLE);

			if (ExclusiveResourceManager.getInstance().isCached(message.getAniUrl())) {
				showFirstRechargeHint(message.getEid());
			}
		}
	}

	private static final String FIRST_RECHARGE_ANIM_SHOW_TIME = "LIVE_FIRST_RECHARGE_ANIM_SHOW_TIME";
	private void showFirstRechargeHint(int eid) {
		if (!RechargeManager.getInstance().isFirstRecharge()) {
			return;
		}
		RechargePayloadModel model = RechargeManager.getInstance().getRechargeBannerInfo();
		if (model == null) {
			return;
		}
		if (!containsLevel(model.getEnterEffect(), eid)) {
			return;
		}
		// Stored value is "<yyyy-MM-dd>|<count>". A new day restarts the count at 1. On the same
		// day, "|3" becomes "|4", and at 5 the hint is not shown. The date uses the device's
		// default time zone.
		String saveSp = PreferenceStore2.getInstance("sp_logout_not_clear").getString(FIRST_RECHARGE_ANIM_SHOW_TIME);
		String nowTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String newValue = "";
		if (TextUtils.isEmpty(saveSp)) {
			newValue = nowTime + "|1";
		} else {
			List<String> saveList = Arrays.asList(saveSp.split("\\|"));
			if (saveList == null || saveList.isEmpty() || !nowTime.equals(saveList.get(0))) {
				newValue = nowTime + "|1";
			} else {
				int count = Integer.valueOf(saveList.get(1)).intValue();
				// shown at most five times per day
				if (count >= 5) {
					return;
				}
				newValue = nowTime + "|" + (count + 1);
			}
		}

		// The count is written only when a hint view exists to show.
		if (hintView != null) {
			hintView.setVisibility(View.VISIBLE);
			PreferenceStore2.getInstance("sp_logout_not_clear").put(FIRST_RECHARGE_ANIM_SHOW_TIME, newValue);
			hintView.setOnClickListener(view -> VipAnimManager.this.onRechargeClick(view));
		}

	}


    private void showLevelView(FrameLayout exclusiveLayout) {
        updateContainerHeight();
        if (enabled && levelQueue.size() > 0) {
            Logger2.debug("showExclusiveView show");
            NewComerMessage message = levelQueue.get(0);
            levelQueue.remove(0);

            exclusiveLayout.removeAllViews();
            VipLevelView levelView = createLevelView();
            levelView.setContent(message);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.LEFT;
            exclusiveLayout.addView(levelView, lp);
            levelView.playAnimation();
            exclusiveLayout.setVisibility(View.VISIBLE);
        }
    }

	private void showEnterView(FrameLayout exclusiveLayout) {
		updateContainerHeight();
		if (!enabled || enterQueue.isEmpty()) {
			return;
		}
		NewComerMessage message = enterQueue.get(0);
		enterQueue.remove(0);
		SVipEnterView enterView = createEnterView();
		exclusiveLayout.addView(enterView);
		enterView.setContent(message);
		enterView.play();
		exclusiveLayout.setVisibility(View.VISIBLE);
	}

	private void showViewer(final FrameLayout containerLayout, final String position) {
		updateContainerHeight();
		// The lock is the layout's class object, shared by every layout of that class, so top and
		// bottom fills cannot run at the same time.
		synchronized (containerLayout.getClass()) {
			// A banner waits while any exclusive or guard message is queued or a full-width
			// animation runs.
			if (enabled && normalQueue.size() > 0 && containerLayout.getVisibility() != View.VISIBLE && exclusiveQueue.isEmpty() && guardQueue.isEmpty() && !busy) {
				Logger2.debug("showView show");
				showingViewer = true;
				NewComerMessage message = normalQueue.get(0);
				// The message is consumed even when its type is not VIP_VIEWER, in which case the
				// slot gets no new view.
				normalQueue.remove(0);
				containerLayout.removeAllViews();

				if (TextUtils.equals(message.getRtmType(), MessageType.VIP_VIEWER)) {
					VipViewerView viewerView = createViewerView();
					boolean pop = viewerView.bind(message, position);
					containerLayout.addView(viewerView);
					if (pop) {
						viewerView.showVip();
						containerLayout.setVisibility(View.VISIBLE);
					} else {
						containerLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Busy uses 110/375 of the short screen side; for example a 1080 px short side gives 316 px.
	 * Without scaling it is 110dp, a banner uses 120dp, and idle uses 1dp.
	 */
	private void updateContainerHeight() {
        int height = DisplayUtil.dpToPx(1);
		if (busy) {
            height = (int) (DisplayUtil.getShortSide() * 110 / 375f);
            if (!scaleHeight) {
                height = DisplayUtil.dpToPx(110);
            }
		} else if (showingViewer) {
            height = DisplayUtil.dpToPx(120);
        }
		container.getLayoutParams().height = height;
	}

	/**
	 * Messages with uid <= 0 are dropped. Each uid is accepted at most once per 60 s: a second
	 * message at 59 s is ignored, one at 60 s is accepted. The time is recorded before routing.
	 */
	public void enqueue(@NonNull NewComerMessage message) {
        if (message.getUid() <= 0) return;
		long now = System.currentTimeMillis();
		if (lastShowTimes.containsKey(message.getUid())) {
			long lastTime = lastShowTimes.get(message.getUid());
			if (now - lastTime < TimeUnit.SECONDS.toMillis(60)) {
				return;
			}
		}
		lastShowTimes.put(message.getUid(), now);

		if (TextUtils.equals(message.getRtmType(), MessageType.VIP_EXCLUSIVE)) {
			exclusiveQueue.add(message);
		} else if (TextUtils.equals(message.getRtmType(), MessageType.SVIP_ENTER)) {
			enterQueue.add(message);
		} else if (TextUtils.equals(message.getRtmType(), MessageType.GUARD)) {
			guardQueue.add(message);
        } else if (TextUtils.equals(message.getRtmType(), MessageType.VIP_LEVEL)) {
            levelQueue.add(message);
        }
		else {
			normalQueue.add(message);
		}
		showNext();
	}

	/**
	 * With enabled false, the show methods no longer take messages, but enqueue still queues them
	 * until resume().
	 */
	public void reset() {
		enabled = false;
		busy = false;
		showingViewer = false;

		topLayout.removeCallbacks(null);
		normalQueue.clear();
		exclusiveQueue.clear();
		guardQueue.clear();
		enterQueue.clear();
		levelQueue.clear();
		topLayout.removeAllViews();
		bottomLayout.removeAllViews();
		exclusiveLayout.removeAllViews();
		topLayout.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.INVISIBLE);
		exclusiveLayout.setVisibility(View.INVISIBLE);

        hideHintView();
	}

	public void resume() {
		enabled = true;
		showNext();
	}

	public void setHintView(TextView hintView) {
		this.hintView = hintView;
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden container takes no layout space.
	 */
	void setContainerVisible(boolean visible) {
		if (container != null) {
			container.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

}
