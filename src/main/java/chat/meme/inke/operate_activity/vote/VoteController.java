/*
 * Keeps the single vote state for the current audience screen and drives the vote panels from it.
 * A vote arrives either from requestVoteInfo over the API or from onVoteRtmMessage on the room
 * channel. Each path stores it in voteResp, rebinds the chosen panel through findVoteContainer and
 * updateContainerView, and runs countdownTask, which re-posts itself every second on the main
 * handler until the vote ends. In landscape there is a full and a small panel that
 * switchVoteLayout toggles between; portrait uses only the full one. IntHolderL(1) and
 * IntHolderL(2) are posted on the event bus for a starting and for an ended or cleared vote.
 */
package chat.meme.inke.operate_activity.vote;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import api.InkeApi;

import finder.ViewFinder;

import gift.GiftPoolManager;

import app.gift.tabs.GiftTab;
import app.gift.tabs.TabTitle;
import events.GiftTabPhoneClickedEvent;
import app.model.IntHolderL;

import app.util2.DisplayUtil;

import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VoteController {

    /**
     * Created lazily by getInstance; there is one controller for the process.
     */
    private static VoteController instance;
    /**
     * Current vote, or null when there is none. Every view update reads it, and each API reply or
     * room message replaces it whole.
     */
    private GetVoteResp voteResp;
    /**
     * Held weakly so the singleton does not keep a closed screen alive. Most entry points return
     * early when it is empty or the screen is finishing.
     */
    WeakReference<AudienceActivity> activityRef;
    // Refreshes the remaining-time label once a second until the vote ends.
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            final AudienceActivity ac = getActivity();
            if (ac == null || ac.isFinishing()) {
                return;
            }
            // Removing any pending copy first means the many callers of run() never stack more
            // than one pending tick.
            StreamingApplication.mainHandler.removeCallbacks(this);
            if (voteResp == null) {
                return;
            }
            VoteContainerHolder holder = findVoteContainer();
            if (holder == null) {
                return;
            }
            // At the end in landscape, a visible small panel is swapped back to the full one. The
            // holder is then looked up again, because the swap changes which panel
            // findVoteContainer picks.
            if (voteResp.isEnd()) {
                if (!ac.isPortraitMode()) {
                    View sub = ac.findViewById(R.id.vote_container_small);
                    if (sub != null && sub.getVisibility() == View.VISIBLE) {
                        switchVoteLayout();
                        updateContainerView();
                        holder = findVoteContainer();
                    }
                }
                holder.bindVoteData(voteResp);
                EventBus.getDefault().post(new IntHolderL(2));
            } else {
                final View close = holder.closeButton;
                if (close != null) {
                    close.setVisibility(View.GONE);
                }
                if (holder.timeView != null) {
                    // beginTime is in seconds and duration in minutes. Begin 1000 with duration 5
                    // ends at 1300, so at now 1235 there are 65 s left, shown as the label
                    // followed by "01:05".
                    long end = voteResp.beginTime + voteResp.duration * 60;
                    long now = System.currentTimeMillis() / 1000;
                    long left = end - now;
                    long min = left / 60;
                    long sec = left % 60;
                    String remainStr = BaseApplication.getAppContext().getString(R.string.vote_one);
                    holder.timeView.setVisibility(View.VISIBLE);
                    holder.timeView.setText(String.format("%s %02d:%02d", remainStr, min, sec));
                }
                // Runs again in one second. It stops re-posting only once isEnd() holds, or the
                // screen, the vote or the panel is gone.
                StreamingApplication.mainHandler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable placeholderTask = null;
    private VoteController() {
    }

    private AudienceActivity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    /**
     * Sets each slot to a quarter of the short screen side in portrait, or a quarter of the cover
     * image width in landscape, with an 84dp floor. A 1080px short side gives 270px. A cover not
     * yet laid out (width 0) leaves the widths untouched. All four slots are sized, and each must
     * have both containers.
     */
    private void adjustItemWidth(AudienceActivity ac, VoteContainerHolder container) {
        if (container == null) {
            return;
        }
        if (voteResp == null || voteResp.voteInfo == null) {
            return;
        }
        final boolean isPortrait = ac.isPortraitMode();
        final int count = (voteResp == null || voteResp.voteInfo == null) ? 4 : voteResp.voteInfo.size();
        if (count == 0) {
            return;
        }
        int width = 0;
        if (isPortrait) {
            width = DisplayUtil.getShortSide() / 4;
        } else if (container.coverImage != null) {
            width = container.coverImage.getWidth() / 4;
        }
        if (width == 0) {
            return;
        }
        int minWidth = DisplayUtil.dpToPx(84.0F);
        if (width < minWidth) {
            width = minWidth;
        }
        final VoteContainerHolder.VoteItemHolder[] items = container.itemHolders;
        for (VoteContainerHolder.VoteItemHolder holder : items) {
            holder.voteContainer.getLayoutParams().width = width;
            holder.giftContainer.getLayoutParams().width = width;
        }
    }

    /**
     * Creates the single controller on first call and returns it afterwards.
     */
    public static VoteController getInstance() {
        if (instance == null) {
            instance = new VoteController();
        }
        return instance;
    }


    /**
     * Acts only in landscape, where it hides whichever panel is visible and shows the other. In
     * either orientation the chosen panel is then rebound and the countdown restarted.
     */
    private void switchVoteLayout() {
        final LiveShowActivity ac = getActivity();
        if (ac == null) {
            return;
        }
        if (!ac.isPortraitMode()) {
            View vote = ViewFinder.getInstance().findView(R.id.vote_container, false);
            View vote_small = ViewFinder.getInstance().findView(R.id.vote_container_small, false);
            if (vote == null || vote_small == null) {
                return;
            }
            if (vote.getVisibility() == View.VISIBLE) {
                vote.setVisibility(View.GONE);
                vote_small.setVisibility(View.VISIBLE);
                GetVoteResp inst = voteResp;
                if (inst != null) {
                    List<GetVoteResp.VoteOption> voteInfo = inst.voteInfo;
                    // Collapsing with exactly four options splits the small panel into two rows.
                    // Slots 3 and 4 move, keeping their layout params, into a new row under the
                    // first. The child-count check makes this happen once per panel, since the
                    // added row raises the count to two.
                    if (voteInfo != null && voteInfo.size() == 4) {
                        LinearLayout root_view = (LinearLayout) vote_small.findViewById(R.id.root_view);
                        if (root_view.getChildCount() == 1) {
                            ViewGroup container = (ViewGroup) root_view.findViewById(R.id.container);
                            View container3 = container.findViewById(R.id.vote_container3);
                            View container4 = container.findViewById(R.id.vote_container4);
                            ViewGroup.LayoutParams params1 = container3.getLayoutParams();
                            ViewGroup.LayoutParams params2 = container4.getLayoutParams();
                            container.removeView(container3);
                            container.removeView(container4);
                            LinearLayout child = new LinearLayout(ac);
                            child.setPadding(0, 10, 0, 0);
                            root_view.addView(child);
                            child.addView(container3, params1);
                            child.addView(container4, params2);
                        }
                    }
                }
            } else {
                vote_small.setVisibility(View.GONE);
                vote.setVisibility(View.VISIBLE);
                // Expanding closes the gift panel. Otherwise findVoteContainer would force the
                // small panel back for a running vote while the gift panel is open.
                if (ac.isGiftPanelShown()) {
                    ac.showGiftPanel(false);
                }
            }
        }
        updateContainerView();
        countdownTask.run();
    }

    /**
     * Rebinds the panel findVoteContainer picks, resizes its slots and sets the Vote button from
     * isEnd(). A null vote makes bindVoteData hide the panel.
     */
    private void updateContainerView() {
        final AudienceActivity ac = getActivity();
        if (ac == null || ac.isFinishing()) {
            return;
        }
        VoteContainerHolder holder = findVoteContainer();
        if (holder == null) {
            Logger2.tag("").debug("updateContainerView: Cant find view");
            return;
        }
        holder.bindVoteData(voteResp);
        adjustItemWidth(ac, holder);
        final VoteContainerHolder finalHolder = holder;
        if (voteResp != null) {
            Logger2.tag("").debug("updateContainerView: No Data");
            if (finalHolder.voteButton != null) {
                finalHolder.voteButton.setVisibility(voteResp.isEnd() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Chooses the panel to draw into and wraps it in a new holder. Portrait uses only the full
     * panel. In landscape with a running vote and the gift panel open, the small panel is forced
     * visible and the full one hidden. Otherwise it returns the small panel if visible, else the
     * full one, else null.
     */
    private VoteContainerHolder findVoteContainer() {
        final LiveShowActivity ac = getActivity();
        if (ac == null) {
            return null;
        }
        if (ac.isPortraitMode()) {
            ViewGroup viewGroup = (ViewGroup) ViewFinder.getInstance().findView(R.id.vote_container, false);
            if (viewGroup == null) {
                return null;
            }
            return new VoteContainerHolder(viewGroup);

        }
        boolean voteEnd = voteResp != null && voteResp.isEnd();
        ViewGroup vote_container_small = (ViewGroup) ViewFinder.getInstance().findView(R.id.vote_container_small, false);
        ViewGroup vote_container = (ViewGroup) ViewFinder.getInstance().findView(R.id.vote_container, false);
        if (!voteEnd) {
            if (ac.isGiftPanelShown()) {
                if (vote_container != null && vote_container.getVisibility() == View.VISIBLE) {
                    vote_container.setVisibility(View.GONE);
                }
                if (vote_container_small != null) {
                    vote_container_small.setVisibility(View.VISIBLE);
                    return new VoteContainerHolder(vote_container_small);
                }
            }
        }
        if (vote_container_small != null && vote_container_small.getVisibility() == View.VISIBLE) {
            return new VoteContainerHolder(vote_container_small);
        }
        if (vote_container != null) {
            return new VoteContainerHolder(vote_container);
        }
        return null;
    }

    /**
     * Hides a panel found through ViewFinder with the flag false, leaving one that is already gone
     * as it is.
     */
    private void hideViewById(int id) {
        View view = ViewFinder.getInstance().findView(id, false);
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    private void onOpenClick(View v) {
        switchVoteLayout();
    }

    private void onCloseClick(View v) {
        switchVoteLayout();
    }

    /**
     * Wired to the Vote button in bindActivity. It posts the vote's gift tab name in a
     * GiftTabPhoneClickedEvent, and does nothing without a vote.
     */
    private void onGiftTabClick(View v) {
        final LiveShowActivity ac = getActivity();
        if (ac == null) {
            return;
        }
        if (voteResp == null) {
            return;
        }
        GiftTabPhoneClickedEvent evt = new GiftTabPhoneClickedEvent(voteResp.getGiftTab());
        EventBus.getDefault().post(evt);
    }

    /**
     * Applies a room-message vote on the UI thread. sameVote and the start/end flags are computed
     * before voteResp is overwritten, because they compare against the previous vote. A null or
     * status-3 response posts 2. Otherwise 1 is posted only when there was no vote before or the
     * new status is 1, and the vote differs from the stored one. So repeated updates of a running
     * vote post nothing.
     */
    private void handleVoteResponse(GetVoteResp newResp) {
        final Activity a = getActivity();
        if(a == null || a.isFinishing()) {
            return;
        }
        boolean sameVote = isSameVote(newResp);
        boolean endEvt = newResp == null || newResp.voteStatus == 3;
        boolean startVote = voteResp == null || (newResp != null && newResp.voteStatus == 1);
        voteResp = newResp;
        showVoteContainers();
        updateContainerView();
        countdownTask.run();
        if (endEvt) {
            EventBus.getDefault().post(new IntHolderL(2));
        } else if (startVote && !sameVote) {
            EventBus.getDefault().post(new IntHolderL(1));
        }

    }

    /**
     * Attaches the screen and prepares its panels. Passing null instead hides both panels and
     * forgets both the vote and the screen.
     */
    public void bindActivity(AudienceActivity ac) {
        if (ac == null) {
            if (getActivity() != null) {
                hideViewById(R.id.vote_container);
                hideViewById(R.id.vote_container_small);
            }
            voteResp = null;
            activityRef = null;
            return;
        }
        View vote = null;
        activityRef = new WeakReference<>(ac);
        if (!ac.isPortraitMode()) {
            // Landscape prepares both panels: bar drawables on each and a 10dp minimum bar height
            // on the small one. The Vote button is taken from the first panel found, which is the
            // full one when it exists.
            int[] viewIds = new int[]{R.id.vote_container, R.id.vote_container_small};
            for (int viewId : viewIds) {
                ViewGroup small = (ViewGroup) ac.findViewById(viewId);
                if (small != null) {
                    VoteContainerHolder voteContainerHolder = new VoteContainerHolder(small);
                    voteContainerHolder.setProgressDrawables(ac);
                    if (viewId == R.id.vote_container_small) {
                        int minHeight = DisplayUtil.dpToPx(10.0F);
                        for (VoteContainerHolder.VoteItemHolder holder : voteContainerHolder.itemHolders) {
                            holder.setProgressMinHeight(minHeight);
                        }
                    }
                    if (vote == null) {
                        vote = voteContainerHolder.voteButton;
                    }
                }
            }

            final View open = ac.findViewById(R.id.iv_vote_open);
            final View close = ac.findViewById(R.id.iv_vote_close);
            if (open != null) {
                open.setOnClickListener(v -> onOpenClick(v));
            }
            if (close != null) {
                close.setOnClickListener(v -> onCloseClick(v));
            }
            // Ends by toggling the layout, which also rebinds the panel and runs the countdown.
            switchVoteLayout();

        } else {
            VoteContainerHolder container = findVoteContainer();
            if (container != null) {
                adjustItemWidth(ac, container);
                container.itemHolders[0].progressView.setPrgressDraw(ac.getResources().getDrawable(R.drawable.vote_progress1));
                container.itemHolders[1].progressView.setPrgressDraw(ac.getResources().getDrawable(R.drawable.vote_progress2));
                container.itemHolders[2].progressView.setPrgressDraw(ac.getResources().getDrawable(R.drawable.vote_progress3));
                container.itemHolders[3].progressView.setPrgressDraw(ac.getResources().getDrawable(R.drawable.vote_progress4));
                vote = container.voteButton;

                // Places the full panel 120dp plus 9/16 of the short side from its top. A 1080px
                // short side gives 607px plus 120dp.
                if (ac.isPortraitMode()) {
                    int maxWidth = DisplayUtil.getShortSide();
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) container.rootView.getLayoutParams();
                    int margin = DisplayUtil.dpToPx(120.0F) + maxWidth * 9 / 16;
                    if (mlp.topMargin != margin) {
                        mlp.topMargin = margin;
                    }
                    container.rootView.setLayoutParams(mlp);
                }
            }
        }
        if (vote != null) {
            vote.setOnClickListener(v -> onGiftTabClick(v));
        }
        // The panel is redrawn and the countdown restarted only when a vote is already stored; a
        // first bind waits for data.
        if (voteResp != null) {
            updateContainerView();
            countdownTask.run();
        }
    }

    /**
     * Fetches the vote for the current stream and anchor. The reply is dropped if the screen is
     * gone or finishing, or now shows another anchor (getLiveUid differs from the one requested).
     * So a late answer cannot fill another room's panel.
     */
    public void requestVoteInfo(final AudienceActivity ac) {
        if (ac != getActivity()) {
            activityRef = new WeakReference<>(ac);
        }
        final long liveId = RtmRoomManager.getStreamId();
        final long liveUid = RtmRoomManager.getAnchorId();
        final GetVoteReq request = new GetVoteReq(liveId, liveUid);
        InkeApi.getInstance().getVoteInfo2(request, new SimpleSubscriber<ObjectReturn<GetVoteResp1>>(null) {
            @Override
            public void onNext(ObjectReturn<GetVoteResp1> objectReturn) {
                super.onNext(objectReturn);
                final AudienceActivity ac = getActivity();
                if (objectReturn != null && ac != null && !ac.isFinishing() && ac.getLiveUid() == liveUid) {
                    voteResp = objectReturn.getReturnObject(GetVoteResp1.class);
                    if (voteResp != null) {
                        // A zero begin time, a zero duration or status 3 counts as no vote. The
                        // state is cleared, 2 is posted, and no panel is touched.
                        if(voteResp.beginTime == 0 || voteResp.duration == 0 || voteResp.voteStatus == 3){
                            voteResp = null;
                            EventBus.getDefault().post(new IntHolderL(2));
                            return;
                        }
                        voteResp.adjustTime();
                    }
                    showVoteContainers();
                    // Bound again now that the panel is inflated: its Vote button, bars and place.
                    bindActivity(ac);
                    VoteContainerHolder holder = findVoteContainer();
                    if (holder == null) {
                        return;
                    }
                    // Hidden first and then rebound, so the panel becomes visible again only if
                    // bindVoteData finds options.
                    holder.rootView.setVisibility(View.GONE);
                    updateContainerView();
                    countdownTask.run();
                    // Posts 1 for a live vote, or 2 when the reply carried no vote object.
                    EventBus.getDefault().post(new IntHolderL(voteResp == null ? 2 : 1));
                } else {
                    Logger2.tag("").warn("checkRoomInfo no act or bad room!");
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger2.tag("").error(e);
                super.onError(e);
                final AudienceActivity ac = getActivity();
                // Errors also post 2, but only for the same live screen and anchor.
                if (ac != null && !ac.isFinishing() && ac.getLiveUid() == liveUid) {
                    EventBus.getDefault().post(new IntHolderL(2));
                }
            }
        });
    }

    /**
     * Builds a "vote" gift tab for a running vote, listing only the option gifts the pool knows.
     * It returns null when there is no vote, the status is 3 or the end time has passed. The
     * findVoteContainer result is discarded, yet in landscape with the gift panel open that call
     * still forces the small panel.
     */
    @Deprecated
    public GiftTab buildVoteMessage() {
        GiftTab tab = null;
        if (voteResp != null) {
            GetVoteResp inst = voteResp;
            if(inst.voteStatus == 3) {
                return null;
            }
            if (inst.voteInfo != null) {
                long now = System.currentTimeMillis() / 1000;
                findVoteContainer();
                long end = inst.beginTime + inst.duration * 60;
                if (end < now) {
                    return null;
                }
                tab = new GiftTab();
                tab.legacyFlag = true;
                tab.setCategory("vote");
                Map<String, TabTitle> map = new HashMap<>();
                TabTitle title = new TabTitle();
                title.setTitle(voteResp.getGiftTab());
                map.put("en", title);
                tab.setTabTitles(map);

                List<Long> giftList = new LinkedList<>();
                for (GetVoteResp.VoteOption option : voteResp.voteInfo) {
                    long gid = option.giftId;
                    if (GiftPoolManager.getInstance().getGift(gid, false) == null) {
                        Logger2.tag("").info("gift not found: " + gid);
                        continue;
                    }
                    giftList.add(gid);
                }
                tab.setGifts(giftList);
            }
        }
        return tab;
    }

    /**
     * Looks up both panels with the flag true, unlike the other lookups here, which pass false.
     * requestVoteInfo and handleVoteResponse call it before binding.
     */
    public void showVoteContainers() {
        ViewFinder.getInstance().findView(R.id.vote_container_small, true);
        ViewFinder.getInstance().findView(R.id.vote_container, true);
    }

    /**
     * Collapses to the small panel in landscape when a running vote shows the full one. Ended
     * votes and portrait are left alone.
     */
    public void refreshSmallVoteLayout() {
        if (voteResp == null) {
            return;
        }
        final AudienceActivity ac = getActivity();
        if (ac == null || ac.isFinishing()) {
            return;
        }
        boolean ended = voteResp.isEnd();
        boolean isPortrait = ac.isPortraitMode();

        if (!ended && !isPortrait) {
            View vote = ViewFinder.getInstance().findView(R.id.vote_container, false);
            View vote_small = ViewFinder.getInstance().findView(R.id.vote_container_small, false);
            if (vote_small != null && vote != null && vote.getVisibility() == View.VISIBLE) {
                switchVoteLayout();
            }
        }
    }

    /**
     * Handles a room message. The sender becomes the bound screen unless it already is. Only
     * subtype "vote" is read: the content is parsed as GetVoteResp2 and, if that throws or gives
     * null, as GetVoteResp1.
     */
    public void onVoteRtmMessage(AudienceActivity messageSender, String subtype, String content) throws
            Exception {
        Activity cur = getActivity();
        if(cur == messageSender && messageSender != null) {
            messageSender = (AudienceActivity) cur;
        } else {
            activityRef = new WeakReference<>(messageSender);
        }
        if (messageSender == null || messageSender.isFinishing()) {
            return;
        }
        if ("vote".equals(subtype)) {
            GetVoteResp resp = null;
            try {
                resp = JsonUtils.fromJsonString(content, GetVoteResp2.class);
            } catch (Throwable ignored) {}
            if (resp == null) {
                resp = JsonUtils.fromJsonString(content, GetVoteResp1.class);
            }
            long liveId = RtmRoomManager.getStreamId();
            // Messages for a stream other than the current one are dropped.
            if (resp.liveId != liveId) {
                Logger2.tag("").debug("rtm with bad room");
                return;
            }
            List<GetVoteResp.VoteOption> list = resp.voteInfo;
            if (list != null && !list.isEmpty()) {
                resp.adjustTime();
                // An end message (status 3) changes nothing unless the chosen panel is currently
                // visible.
                if (resp.voteStatus == 3) {
                    VoteContainerHolder holder = findVoteContainer();
                    if (holder == null) {
                        return;
                    }
                    View container = holder.rootView;
                    if (container == null) {
                        return;
                    } else if (container.getVisibility() != View.VISIBLE) {
                        return;
                    }
                }
                final AudienceActivity ac = messageSender;
                final GetVoteResp resp1 = resp;
                // The update goes to the UI thread because it changes views and starts the
                // main-handler countdown.
                ac.runOnUiThread(() -> handleVoteResponse(resp1));
            }
        }
    }

    /**
     * Treats two votes as the same when type and status match and their begin times are less than
     * one apart. handleVoteResponse uses this to hold back a repeated start event.
     */
    private boolean isSameVote(GetVoteResp resp) {
        GetVoteResp inst = voteResp;
        return inst != null
                && (inst.voteType == resp.voteType)
                && (inst.voteStatus == resp.voteStatus)
                && Math.abs(inst.beginTime - resp.beginTime) < 1;
    }

}
