/*
 * Queues incoming RTMMessage objects and shows them in a vertical list backed by a
 * ReactionAdapter. addMessage, addMessages and addMessagesDelayed only fill the messages queue and
 * post scrollRunnable. flushMessages later moves each batch into the adapter on the UI thread,
 * sorting type 101 messages between a newest slot and the adapter's pending queue. After a flush
 * the list follows the bottom when the user is already near it; otherwise an attached
 * ShowMoreViewInfo shows the unread count. Adapter changes attempted while a layout is being
 * computed are reposted instead of run.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.config.StyleableIds;
import app.util2.DisplayUtil;

import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.adapter.ReactionAdapter;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReactionView extends RecyclerView {
  /**
   * Read from index 0 of the styled attributes; when true the constructor builds no adapter, so
   * one must come from setReactionAdapter before any flush or scroll touches the adapter.
   */
  private boolean customAdapter;

  private boolean hidden = false;
  /**
   * Records that the unread indicator should be visible while the list is hidden, so
   * setShown(true) can bring it back.
   */
  private boolean showMorePending = false;
  /**
   * Read by scrollRunnable only when it runs, so the value written by the latest add call applies
   * to the whole batch.
   */
  private volatile boolean forceScroll = false;
  private List<RTMMessage> messages = new ArrayList<>();
  /**
   * Counts consecutive delayed flush posts; see addMessage.
   */
  private int scrollCounter = 0;
  private LinearLayoutManagerWithSmoothScroller layoutManager;
  private ShowMoreViewInfo showMoreView;
  /**
   * The indicator may appear only above this many items, and setHasFixedSize(true) is applied at
   * or above it.
   */
  private int defaultFullHeightItemCount = 10;
  private final Runnable scrollRunnable = new Runnable() {
    @Override
    public void run() {
      flushMessages(forceScroll);
    }
  };
  /**
   * Empties the local queue at once, but the adapter list only when no layout is being computed; a
   * retry runs the whole body again 100 ms later.
   */
  private final Runnable clearRunnable = new Runnable() {
    @Override
    public void run() {
      messages.clear();
      if (retryIfComputing(this, 100L)) return;
      if (adapter.messages != null && !adapter.messages.isEmpty()) {
        adapter.messages.clear();
        adapter.notifyDataSetChanged();
      }
    }
  };
  private final Runnable refreshRunnable = new Runnable() {
    @Override
    public void run() {
      if (retryIfComputing(this, 100L)) return;
      adapter.notifyDataSetChanged();
    }
  };

  private ReactionAdapter adapter;

  /**
   * Returns true and reschedules task after delayMs while RecyclerView is computing a layout, when
   * adapter notifications are not allowed; removing first keeps at most one pending copy of task.
   */
  private boolean retryIfComputing(Runnable task, long delayMs) {
    if (isComputingLayout()) {
      removeCallbacks(task);
      postDelayed(task, delayMs);
      return true;
    }
    return false;
  }

  /**
   * findLastVisibleItemPosition gives -1 when nothing is laid out, so an empty adapter yields -1
   * >= -1 and counts as at the bottom.
   */
  private boolean isLastItemVisible() {
    return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
  }

  /**
   * Jumps or smooth-scrolls to the last item and refreshes the indicator. With refreshShowMore,
   * the adapter's messages and any still-queued ones are first marked as not new. It always ends
   * by posting scrollRunnable 500 ms later, so messages that arrive during the scroll are flushed.
   */
  private void scrollToBottom(boolean smooth, boolean refreshShowMore) {
    if (refreshShowMore) {
      adapter.markMessagesRead();
      if (!messages.isEmpty()) {
        for (RTMMessage it : messages) {
          it.isNewMsg = false;
        }
      }
    }
    int count = adapter.getItemCount();
    if (count > 0) {
      int bottomPos = count - 1;
      if (smooth) {
        smoothScrollToPosition(bottomPos);
      } else {
        scrollToPosition(bottomPos);
      }
      // Because bottomPos is count - 1, the gap seen by updateShowMore is always 1. For example,
      // count 30 gives bottomPos 29 and a gap of 1, which is not above 2, so the hide branch runs.
      updateShowMore(bottomPos, count);
    }
    removeCallbacks(scrollRunnable);
    postDelayed(scrollRunnable, 500L);
  }

  /**
   * Shows the indicator with the new-message count only when the adapter holds more than
   * defaultFullHeightItemCount items, some messages are new and more than two items lie below the
   * given position. For example, 25 items at position 20 gives a gap of 5. Otherwise it hides the
   * indicator and marks messages read. Returns false when shown and true otherwise. While the list
   * is hidden only showMorePending changes, and setShown applies it later.
   */
  private boolean updateShowMore(int firstVisible, int count) {
    int adapterCnt = adapter.getItemCount();
    int newCnt = adapter.countNewMessages(firstVisible, count);
    if (adapterCnt > defaultFullHeightItemCount && newCnt != 0 && firstVisible <= count && count - firstVisible > 2) {
      if (showMoreView != null) {
        if (showMoreView.getVisibility() != View.VISIBLE) {
          if (hidden) {
            showMorePending = true;
          } else {
            showMoreView.setVisibility(View.VISIBLE);
          }
        }
        // The count is refreshed even when the indicator is already visible or only pending.
        showMoreView.update(newCnt);
      }
      return false;
    } else {
      if (showMoreView != null && (hidden || showMoreView.getVisibility() == View.VISIBLE)) {
        if (hidden) {
          showMorePending = false;
        } else {
          showMoreView.setVisibility(View.GONE);
        }
      }

      if (newCnt > 0) adapter.markMessagesRead();
    }
    return true;
  }

  /**
   * Cancels pending flushes and returns at once on an empty queue. Otherwise, under the adapter's
   * monitor, it routes each type 101 message and hands the rest, plus any newest message and
   * placeholder, to adapter.addMessages. It then refreshes user levels from a LiveShowActivity
   * host and either follows the bottom or refreshes the indicator.
   */
  private void flushMessages(boolean forceScroll) {
    removeCallbacks(scrollRunnable);
    if (messages.isEmpty()) return;
    boolean scrollAtBottom;
    int lastVisible = layoutManager.findLastVisibleItemPosition();
    int count = adapter.getItemCount();
    // Near the bottom means fewer than four items from the end, measured before the batch is
    // added. Count 20 with last visible 18 gives 2, so the list follows; last visible 10 gives 10,
    // so only the indicator is refreshed.
    scrollAtBottom = lastVisible <= count && count - lastVisible > 3;
    scrollAtBottom = !scrollAtBottom;
    synchronized (adapter) {
      // Leaves the queue untouched and tries again in 500 ms if a layout is in progress.
      if (retryIfComputing(scrollRunnable, 500L)) return;

      int size = messages.size();
      RTMMessage theNewestMsg = null;
      Iterator<RTMMessage> it = messages.iterator();

      // An existing placeholder acts as an earlier newest message, so every type 101 message in
      // the batch then goes through the queuing branch below.
      RTMMessage lastPlaceholder = adapter.getLastPlaceholder();
      boolean haveNew = lastPlaceholder != null;
      boolean removeLastPlaceholder = false;
      int pendingCount = adapter.getPendingCount();
      while (it.hasNext()) {
        RTMMessage message = it.next();
        message.isNewMsg = true;
        // For type 101, the first message becomes theNewestMsg when no placeholder exists. Later
        // ones are queued, except robot messages once 10 or more are pending, which are dropped. A
        // message from the current user takes the newest slot and pushes the former newest into
        // the queue; with no former newest it replaces the placeholder, or failing that is queued.
        if (message.type == 101) {
          if (haveNew) {
            if (pendingCount >= 10 && message.isRobot()) {
              it.remove();
              continue;
            }
            if (message.fromUid == UserManager.getUid()) {
              if (theNewestMsg != null) {
                adapter.enqueuePending(theNewestMsg);
                theNewestMsg = message;
                pendingCount++;
              } else if (!adapter.replacePlaceholder(message)) {
                adapter.enqueuePending(message);
                pendingCount++;
              }
            } else {
              adapter.enqueuePending(message);
              pendingCount++;
            }
            if (lastPlaceholder != null) {
              lastPlaceholder.isNewMsg = true;
            }
          } else {
            theNewestMsg = message;
            haveNew = true;
          }
          // Each type 101 message is timestamped and removed from the batch, since it reaches the
          // adapter through theNewestMsg or the pending queue. The one exception is a
          // single-message batch that became theNewestMsg, which stays in the list.
          message.ts = System.currentTimeMillis();
          if (size == 1 && theNewestMsg != null) continue;
          it.remove();
        } else if (haveNew) {
          if (lastPlaceholder != null
              && System.currentTimeMillis() - lastPlaceholder.ts >= 1500L
              && pendingCount == 0) {
            removeLastPlaceholder = true;
          }
        }
      }
      if (removeLastPlaceholder) {
        adapter.removePlaceholder(lastPlaceholder);
        lastPlaceholder = null;
      }
      // The boolean result picks a smooth (true) or instant scroll below.
      boolean scrollToEnd = adapter.addMessages(messages, forceScroll, theNewestMsg, lastPlaceholder);
      // Clearing marks the batch consumed, so a later scrollRunnable returns early unless new
      // messages arrive.
      messages.clear();

      Context ctx = getContext();
      if (ctx instanceof LiveShowActivity) {
        LiveShowActivity liveActivity = (LiveShowActivity) ctx;
        if (liveActivity.getUserVolumes() != null)
          adapter.setUserLevels(liveActivity.getUserVolumes());
      }

      // Once the list reaches the threshold the flag is set, and this code never clears it.
      if (adapter.getItemCount() >= defaultFullHeightItemCount && !hasFixedSize()) setHasFixedSize(true);

      if (scrollAtBottom) {
        scrollToBottom(scrollToEnd, false);
      } else {
        refreshShowMore();
      }
    }
  }

  /**
   * Coalesces bursts. Each call cancels the pending flush and reposts it 500 ms out, but the
   * counter goes 0 to 5 over six delayed posts, and the seventh call resets it and flushes on the
   * next loop pass.
   */
  public void addMessage(RTMMessage message) {
    if(message == null){
      return;
    }
    forceScroll = false;
    messages.add(message);
    removeCallbacks(scrollRunnable);
    if(scrollCounter > 5){
      scrollCounter = 0;
      post(scrollRunnable);
    }else{
      scrollCounter++;
      postDelayed(scrollRunnable, 500L);
    }
  }

  /**
   * Batches like addMessage. In the immediate branch an earlier delayed post is left in place, but
   * flushMessages removes it when it runs.
   */
  public void addMessages(List<RTMMessage> messages) {
    if (messages == null || messages.isEmpty()) {
      return;
    }
    this.messages.addAll(messages);
    forceScroll = false;
    if(scrollCounter > 5){
      scrollCounter = 0;
      post(scrollRunnable);
    }else{
      removeCallbacks(scrollRunnable);
      scrollCounter++;
      postDelayed(scrollRunnable, 500L);
    }
  }

  /**
   * Sets forceScroll for the next flush and schedules it without cancelling earlier posts or
   * touching scrollCounter; a delay of zero or less posts immediately.
   */
  public void addMessagesDelayed(List<RTMMessage> messages, boolean forceScroll, long delay) {
    if (messages == null || messages.isEmpty()) {
      return;
    }
    this.forceScroll = forceScroll;
    this.messages.addAll(messages);
    if (delay > 0L) {
      postDelayed(scrollRunnable, delay);
    } else {
      post(scrollRunnable);
    }
  }

  /**
   * Hides the indicator now and leaves clearing the queue and adapter to clearRunnable on the UI
   * thread.
   */
  public void reset() {
    showMorePending = false;
    if (showMoreView != null) showMoreView.setVisibility(GONE);
    post(clearRunnable);
  }

  /**
   * Does not clear new-message flags, unlike scrollToLatest.
   */
  public void scrollToBottomIfNear() {
    if(isLastItemVisible()){
      forceScroll = false;
      scrollToBottom(true, false);
    }
  }

  /**
   * Clears every new-message flag before scrolling, so the indicator is hidden.
   */
  public void scrollToLatest() {
    forceScroll = false;
    scrollToBottom(true, true);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The adapter set here is the one built in the constructor when customAdapter is false; item
    // animations are turned off.
    layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
    setLayoutManager(layoutManager);
    if(!customAdapter) {
      setAdapter(adapter);
    }
    setItemAnimator(null);
  }

  /**
   * Uses INVISIBLE rather than GONE, so the list keeps its space. Hiding records whether the
   * indicator was up and hides it too; showing restores it only when that record, or an
   * updateShowMore call made while hidden, says so.
   */
  public void setShown(boolean isShown) {
    if (isShown) {
      setVisibility(View.VISIBLE);
      hidden = false;
      if (showMoreView != null && showMorePending) {
        showMoreView.setVisibility(VISIBLE);
      }
    } else {
      setVisibility(View.INVISIBLE);
      hidden = true;
      if (showMoreView != null) {
        showMorePending = showMoreView.getVisibility() == VISIBLE;
        if (showMorePending) showMoreView.setVisibility(INVISIBLE);
      }
    }
  }

  /**
   * Passes pos to adapter.setFontSize and then posts a full refresh, which waits out any layout
   * computation.
   */
  public void removeMessageAt(int pos) {
    adapter.setFontSize(pos);
    postRefreshAdapter();
  }

  @Override
  protected float getBottomFadingEdgeStrength() {
    // Vertical fading edges are enabled in the constructor; returning zero here leaves only the
    // top edge faded.
    return 0f;
  }

  public ArrayList<RTMMessage> getCacheList(){
    // Returns the adapter's own list, not a copy.
    return adapter.messages;
  }

  public void postRefreshAdapter() {
    post(refreshRunnable);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  public void refreshShowMore() {
    // Passes the last visible position, so the gap in updateShowMore is the number of items below
    // the visible area.
    updateShowMore(layoutManager.findLastVisibleItemPosition(), adapter.getItemCount());
  }

  public void setAttachedShowMoreView(ShowMoreViewInfo showMoreView) {
    this.showMoreView = showMoreView;
  }

  public void setDefaultFullHeightItemCount(int count) {
    defaultFullHeightItemCount = count;
  }

  /**
   * Required when customAdapter is true; otherwise it replaces the built-in adapter.
   */
  public void setReactionAdapter(ReactionAdapter reactionAdapter) {
    this.adapter = reactionAdapter;
    this.setAdapter(this.adapter);
  }

  public ReactionView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ReactionView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = null;
    try {
      // Only index 0, read as a boolean, is used; the array is recycled in finally even if reading
      // fails.
      a = context.obtainStyledAttributes(attrs, StyleableIds.STYLEABLE_ARRAY_29);
      if (a.hasValue(0)) customAdapter = a.getBoolean(0, false);
    } finally {
      if (a != null) a.recycle();
    }
    if (!customAdapter) {
      // The context becomes the control callback only when it implements ILiveControlCallback;
      // otherwise null is passed.
      adapter = new ReactionAdapter(this, (ILiveControlCallback) ((context instanceof ILiveControlCallback) ? context : null));
    }
    setClipToPadding(false);
    setPadding(0, 0, 0, 0);

    setVerticalFadingEdgeEnabled(true);
    // 22 dp fade, visible only at the top because the bottom strength is zero.
    setFadingEdgeLength(DisplayUtil.dpToPxWithContext(getContext(), 22.0F));
    setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
    setOverScrollMode(View.OVER_SCROLL_NEVER);
  }

  public interface ShowMoreViewInfo {
    int getVisibility();
    void setVisibility(int visibility);
    void update(int i);
  }

  /**
   * Vertical, non-reversed layout whose smooth scrolls use SnapSmoothScroller.
   */
  public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
      super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state,
                                       int position) {
      RecyclerView.SmoothScroller smoothScroller = new SnapSmoothScroller(recyclerView.getContext());
      smoothScroller.setTargetPosition(position);
      startSmoothScroll(smoothScroller);
    }

    private class SnapSmoothScroller extends LinearSmoothScroller {

      public SnapSmoothScroller(Context context) {
        super(context);
      }

      @Override
      public PointF computeScrollVectorForPosition(int targetPosition) {
        return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
      }

      @Override
      protected int getVerticalSnapPreference() {
        // Aligns the target item's top with the list's top, as far as the scroll range allows.
        return LinearSmoothScroller.SNAP_TO_START;
      }
    }
  }
}
