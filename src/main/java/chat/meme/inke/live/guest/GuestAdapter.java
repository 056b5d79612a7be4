/*
 * Feeds a RecyclerView in one of two layouts, chosen by whether the guest list is empty. With
 * guests, each guest gets one landscape row bound through LandGuestViewHolder. Without them, the
 * rows are an optional noble entry, an optional guard entry, three top-contributor slots and a
 * final more button. getItemCount recomputes the entry counts that getItemViewType,
 * onBindViewHolder and the notify helpers read, so it must run before positions are used. Setters
 * change nobleInfo, guardInfo, topContributors or guests, then schedule notifications that wait
 * until the attached RecyclerView is no longer computing layout or animating.
 */
package chat.meme.inke.live.guest;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.gift.anim.AnimState;
import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.knight.GuardEntryViewHolder;
import chat.meme.inke.nobility.entry.NobleEntryViewHolder;
import chat.meme.inke.ranks.model.RankUserBrief;

import com.chika.live.R;

import noble.NobleState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuestAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {

  /**
   * Number of top-contributor slots, which is also the key range 0 to 2 of topContributors.
   */
  private static final int MAX_GUEST = 3;
  private static final int TYPE_LAND_GUEST = 5;

  private UserItemClickInterceptor itemClickInterceptor;
  private final LayoutInflater inflater;

  /**
   * Row count of the no-guest layout, cached by getItemCount; getItemViewType treats its last
   * position as the more button.
   */
  private int totalItemCount;
  private OnItemClickListener moreClickListener, nobleClickListener, guardClickListener;
  private OnGuestClickListener guestClickListener;

  /**
   * When non-empty, this list switches the whole adapter to one landscape row per entry and makes
   * the entry and contributor setters return early.
   */
  private List<ChatRoomResp.ChatRoomData> guests;
  private final SparseBooleanArray nobleStates;
  /**
   * Keys 0, 1 and 2 map to the gold, silver and copper slots; a null value makes that slot hide
   * its avatar and ticket.
   */
  private final HashMap<Integer, RankUserBrief> topContributors;

  private final NobleState nobleInfo;
  private final AnimState guardInfo;

  /**
   * Entry counts are 0 or 1 and are refreshed only inside getItemCount, so between calls they
   * reflect the layout RecyclerView last read.
   */
  private int nobleEntryCount;
  private int displayMode;
  private int guardEntryCount;
  /**
   * Set on attach; while it is null, every notify helper fires at once instead of waiting for
   * layout to finish.
   */
  private RecyclerView recyclerView;

  /**
   * Full refresh that reschedules itself 100 ms later while the list is busy; refreshAdapter
   * removes any pending copy first, so a burst of refreshes runs once.
   */
  private final Runnable deferredRefresh = new Runnable() {
    @Override
    public void run() {
      if (postWhenLayoutIdle(this, 100)) return;
      notifyDataSetChanged();
    }
  };

  /**
   * Base for queued notifications: each run either reposts itself after delayMillis (50 ms by
   * default) because the list is busy, or performs the notify.
   */
  private abstract class DelayedAction implements Runnable {
    private final long delayMillis;

    public DelayedAction() {
      this(50);
    }

    public DelayedAction(long delayMillis) {
      this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
      if (postWhenLayoutIdle(this, delayMillis)) return;
      perform();
    }

    public abstract void perform();
  }

  /**
   * Lets an action read a row position only when it finally runs, because the entry counts that
   * shift positions can change while it waits.
   */
  private interface PositionFetcher {
    int getPosition();
  }

  private abstract class PositionedAction extends DelayedAction {
    private final PositionFetcher positionFetcher;

    protected PositionedAction(PositionFetcher fetcher) {
      positionFetcher = fetcher;
    }

    public PositionFetcher getFetcher() {
      return positionFetcher;
    }
  }

  /**
   * Notifies a single insert or remove; the fetcher, if one is given, replaces the position passed
   * at creation.
   */
  private class InsertAction extends PositionedAction {
    private final boolean inserting;
    private int position;

    private InsertAction(boolean inserting, int position, PositionFetcher fetcher) {
      super(fetcher);
      this.inserting = inserting;
      this.position = position;
    }

    @Override
    public void perform() {
      if (getFetcher() != null) position = getFetcher().getPosition();
      if (inserting) {
        GuestAdapter.this.notifyItemInserted(position);
      } else {
        GuestAdapter.this.notifyItemRemoved(position);
      }
    }
  }

  /**
   * Notifies a changed range, taking a fresh start position from the fetcher when there is one.
   */
  private class RangeChangeAction extends PositionedAction {
    private int startPosition;
    private final int itemCount;

    private RangeChangeAction(int startPosition, int itemCount, PositionFetcher fetcher) {
      super(fetcher);
      this.startPosition = startPosition;
      this.itemCount = itemCount;
    }

    @Override
    public void perform() {
      if (getFetcher() != null) {
        startPosition = getFetcher().getPosition();
      }
      GuestAdapter.this.notifyItemRangeChanged(startPosition, itemCount);
    }
  }

  // Re-posts the runnable while the RecyclerView is laying out or animating.
  private boolean postWhenLayoutIdle(Runnable runnable, long delayMillis) {
    // Returns true when the runnable was deferred, so the caller skips its work this time;
    // removing the runnable first keeps only one pending copy.
    if (recyclerView != null && (recyclerView.isComputingLayout() || recyclerView.isInLayout() || recyclerView.isAnimating())) {
      recyclerView.removeCallbacks(runnable);
      recyclerView.postDelayed(runnable, delayMillis);
      return true;
    }
    return false;
  }

  /**
   * Runs a notify now, or posts it when the list is mid-layout; any exception thrown falls back to
   * a full notifyDataSetChanged. Animation is not checked here because DelayedAction.run checks it
   * itself.
   */
  private void runSafely(Runnable runnable) {
    if (runnable == null) return;
    try {
      if (recyclerView != null && (recyclerView.isComputingLayout() || recyclerView.isInLayout())) {
        recyclerView.post(runnable);
      } else {
        runnable.run();
      }
    } catch (Exception e) {
      notifyDataSetChanged();
      e.printStackTrace();
    }
  }

  private void notifyInsertOrRemove(boolean inserting, int position, PositionFetcher fetcher) {
    runSafely(new InsertAction(inserting, position, fetcher));
  }

  private void refreshAdapter() {
    try {
      if (recyclerView != null) {
        // Dropping a queued deferredRefresh first means repeated calls end in one full refresh.
        recyclerView.removeCallbacks(deferredRefresh);
        if (recyclerView.isComputingLayout() || recyclerView.isInLayout() || recyclerView.isAnimating()) {
          recyclerView.post(deferredRefresh);
        } else {
          notifyDataSetChanged();
        }
      } else {
        notifyDataSetChanged();
      }
    } catch (Exception e) {
      notifyDataSetChanged();
      e.printStackTrace();
    }
  }

  private void notifyRangeChanged(int startPosition, int itemCount, PositionFetcher fetcher) {
    runSafely(new RangeChangeAction(startPosition, itemCount, fetcher));
  }

  public GuestAdapter(Context context, UserItemClickInterceptor itemClickInterceptor,
      OnItemClickListener moreListener,
      OnItemClickListener nobleClickListener,
      OnItemClickListener guardClickListener,
      OnGuestClickListener guestClickListener) {
    // Sized for the three slots; initTopSlots fills keys 0 to 2, so size() is 3 from here on.
    this.topContributors = new HashMap<>(MAX_GUEST);
    this.guests = new ArrayList<>();
    this.itemClickInterceptor = itemClickInterceptor;
    this.guestClickListener = guestClickListener;
    this.moreClickListener = moreListener;
    this.nobleClickListener = nobleClickListener;
    this.guardClickListener = guardClickListener;
    initTopSlots();
    inflater = LayoutInflater.from(context);
    nobleInfo = new NobleState();
    guardInfo = new AnimState();
    nobleStates = new SparseBooleanArray(1);
  }

  private void initTopSlots() {
    topContributors.put(0, null);
    topContributors.put(1, null);
    topContributors.put(2, null);
  }

  /**
   * Compares with the null-safe TextUtils.equals, so unchanged texts cause no redraw; the call is
   * ignored in guest mode.
   */
  public void setNobleUser(String detail, String label) {
    if (hasGuests()) return;
    boolean dirty = false;
    if (nobleInfo != null) {
      if (!TextUtils.equals(nobleInfo.detail, detail)) {
        nobleInfo.detail = detail;
        dirty = true;
      }
      if (!TextUtils.equals(nobleInfo.label, label)) {
        nobleInfo.label = label;
        dirty = true;
      }
    }
    // Redraws row 0 only when the noble entry is counted and a text changed.
    if (nobleEntryCount > 0 && dirty) {
      notifyRangeChanged(0, 1, null);
    }
  }

  @Override
  public int getItemCount() {
    // Guest mode gives exactly one row per guest and leaves the cached entry counts untouched.
    if (guests != null && !guests.isEmpty()) {
      return guests.size();
    }
    nobleEntryCount = isNobleEntryShown() ? 1 : 0;
    guardEntryCount = isGuardEntryShown() ? 1 : 0;
    // Example: with noble and guard both shown, 1 + 1 + 3 + 1 gives 6 rows: noble at 0, guard at
    // 1, slots at 2 to 4 and more at 5.
    totalItemCount = nobleEntryCount + guardEntryCount + MAX_GUEST + 1;
    return totalItemCount;
  }

  private static final int TYPE_GUEST = 1;
  private static final int TYPE_MORE = 2;
  private static final int TYPE_NOBLE_ENTRY = 3;
  private static final int TYPE_GUARD_ENTRY = 4;

  @Override
  public int getItemViewType(int position) {
    if (guests != null && !guests.isEmpty()) return TYPE_LAND_GUEST;
    if (isNobleEntryShown() && position == 0) {
      return TYPE_NOBLE_ENTRY;
    }
    // When the guard is shown, nobleEntryCount + guardEntryCount - 1 equals nobleEntryCount, so
    // the guard sits right after the noble entry, at 1 or 0.
    if (isGuardEntryShown() && position == nobleEntryCount + guardEntryCount - 1) {
      return TYPE_GUARD_ENTRY;
    }
    // Every remaining position before the last one is a contributor slot; the last one is the more
    // button.
    if (position < totalItemCount - 1) {
      return TYPE_GUEST;
    }
    return TYPE_MORE;
  }

  // Mode 1 is the landscape guest grid; the rows are redrawn for it.
  public void setDisplayMode(int mode) {
    displayMode = mode;
    refreshAdapter();
  }

  // A positive count adds an empty placeholder guest; otherwise the list is cleared.
  public void updateGuestList(int guest) {
    // A call adds at most one placeholder whatever the count is, and it sends no notification;
    // resetAll refreshes afterwards.
    if (guest > 0) {
      guests.add(new ChatRoomResp.ChatRoomData());
    } else {
      guests.clear();
    }
  }

  public void resetAll(int currentGuest) {
    // The guest list is updated first so the refresh below already sees either guest mode or the
    // default layout.
    updateGuestList(currentGuest);
    if (guardInfo != null) {
      guardInfo.reset();
    }
    if (nobleInfo != null) {
      nobleInfo.reset();
    }
    initTopSlots();
    refreshAdapter();
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // Kept for the scheduling helpers, which check its layout and animation state.
    this.recyclerView = recyclerView;
  }

  @Override
  public void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
    int viewType = holder.getItemViewType();
    if (viewType == TYPE_GUEST) {
      try {
        // Slot index past the entry rows; with both entries shown, position 2 gives 0, the gold
        // slot.
        int offset = position - nobleEntryCount - guardEntryCount;
        final int size = topContributors.size();
        // topContributors always holds keys 0 to 2, so offsets 0 to 2 read their own slot and
        // larger offsets bind an empty slot.
        if (size > 0 && offset < size) {
          final RankUserBrief data = topContributors.get(offset);
          ((GuestViewHolder) holder).bind(data, offset);
        } else {
          ((GuestViewHolder) holder).bind(null, offset);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (viewType == TYPE_NOBLE_ENTRY) {
      try {
        ((NobleEntryViewHolder) holder).bind(nobleInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (viewType == TYPE_GUARD_ENTRY) {
      try {
        ((GuardEntryViewHolder) holder).bind(guardInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (viewType == TYPE_LAND_GUEST) {
      ((LandGuestViewHolder) holder).bind(guests.get(position));
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    // Each entry view gets its click listener here; guest slot clicks go through the interceptor
    // inside GuestViewHolder.
    if (viewType == TYPE_GUEST) {
      View view = inflater.inflate(R.layout.item_live_room_guest, parent, false);
      return new GuestViewHolder(view, itemClickInterceptor);
    }
    if (viewType == TYPE_MORE) {
      View view = inflater.inflate(R.layout.item_more_viewer, parent, false);
      view.setOnClickListener(moreClickListener);
      return new MoreViewHolder(view);
    }
    if (viewType == TYPE_NOBLE_ENTRY) {
      View view = inflater.inflate(R.layout.view_nobility_enter, parent, false);
      view.setOnClickListener(nobleClickListener);
      return new NobleEntryViewHolder(view, nobleStates);
    }
    if (viewType == TYPE_GUARD_ENTRY) {
      View view = inflater.inflate(R.layout.item_guard_entry, parent, false);
      view.setOnClickListener(guardClickListener);
      return new GuardEntryViewHolder(view);
    }
    if (viewType == TYPE_LAND_GUEST) {
      View view = inflater.inflate(R.layout.item_landroom_guest, parent, false);
      // Forwards contribution clicks to guestClickListener, which is read at click time, so
      // setOnGuestClickListener also affects rows that already exist.
      return new LandGuestViewHolder(view) {
        @Override
        protected void onContributionClick(long uid, String nick) {
          super.onContributionClick(uid, nick);
          if (guestClickListener != null)
            guestClickListener.onGuestClick(uid, nick);
        }
      };
    }
    return null;
  }

  /**
   * Changes the guard flag with no notification; the row appears or disappears at the next
   * getItemCount, unlike setGuardEnabledAnimated.
   */
  public void setGuardVisible(boolean running) {
    if (guardInfo != null) {
      guardInfo.running = running;
    }
  }

  /**
   * Changes the noble flag with no notification; the row count picks it up at the next
   * getItemCount.
   */
  public void setNobleVisible(boolean enabled) {
    if (nobleInfo != null) {
      nobleInfo.enabled = enabled;
    }
  }

  /**
   * Animates the guard row in or out, but only when the flag actually flips and no guests are
   * shown.
   */
  public void setGuardEnabledAnimated(boolean running) {
    if (hasGuests()) return;
    boolean changed = false;
    if (guardInfo != null) {
      if (guardInfo.running != running) {
        changed = true;
      }
      guardInfo.running = running;
    }
    if (changed) {
      // The guard row sits at nobleEntryCount; the fetcher rereads it when the queued action runs,
      // so a noble change in between does not misplace the insert or remove.
      notifyInsertOrRemove(running, nobleEntryCount, new PositionFetcher() {
        @Override
        public int getPosition() {
          return nobleEntryCount;
        }
      });
    }
  }

  public void setNobleEnabled(boolean enabled) {
    if (hasGuests()) return;
    boolean changed = false;
    if (nobleInfo != null) {
      changed = nobleInfo.enabled != enabled;
      nobleInfo.enabled = enabled;
    }
    // The noble entry is always row 0, so no fetcher is needed.
    if (changed) notifyInsertOrRemove(enabled, 0, null);
  }

  /**
   * Copies the four arguments into guardInfo, the first one into its paused field, and redraws the
   * guard row only when one is counted.
   */
  public void setGuardInfo(boolean running, long startTime, int repeatCount, String tag) {
    if (hasGuests()) return;
    if (guardInfo != null) {
      guardInfo.paused = running;
      guardInfo.startTime = startTime;
      guardInfo.repeatCount = repeatCount;
      guardInfo.tag = tag;
    }
    if (guardEntryCount > 0)
      notifyRangeChanged(nobleEntryCount, 1, new PositionFetcher() {
        @Override
        public int getPosition() {
          return nobleEntryCount;
        }
      });
  }

  /**
   * Fills all three slots from the head of the list and nulls slots beyond its end: a list of two
   * leaves the copper slot empty, and null clears all three.
   */
  public void setTopContributors(List<RankUserBrief> topData) {
    if (hasGuests()) return;
    int dataSize = topData == null ? 0 : topData.size();
    for (int i = 0; i < MAX_GUEST; i++) {
      topContributors.put(i, dataSize > i ? topData.get(i) : null);
    }
    // Redraws the three slot rows, which start right after the counted entry rows.
    notifyRangeChanged(guardEntryCount + nobleEntryCount, MAX_GUEST, new PositionFetcher() {
      @Override
      public int getPosition() {
        return guardEntryCount + nobleEntryCount;
      }
    });
  }

  /**
   * Stores the list on the first guest with this uid and redraws that row; in guest mode a row's
   * position equals its list index.
   */
  public void setContributors(long userId, List<ChatRoomResp.ChatRoomContributor> contributors) {
    try {
      if (guests == null || guests.isEmpty()) return;
      for (int i = 0; i < guests.size(); i++) {
        if (guests.get(i).uid == userId) {
          guests.get(i).contributorList = contributors;
          notifyRangeChanged(i, 1, null);
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Redraws the first row whose guest has this uid; nothing happens when none matches.
   */
  public void refreshGuest(long userId) {
    try {
      if (guests == null || guests.isEmpty()) return;
      for (int i = 0; i < guests.size(); i++) {
        if (guests.get(i).uid == userId) {
          notifyRangeChanged(i, 1, null);
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the entries into the adapter's own list, so later changes to data are not seen; an
   * empty list returns to the default layout and a null one is ignored.
   */
  public void setGuests(List<ChatRoomResp.ChatRoomData> data) {
    if (data == null) return;
    if (guests == null) {
      guests = new ArrayList<>();
    }
    guests.clear();
    guests.addAll(data);
    refreshAdapter();
  }

  /**
   * Updates the ticket of the first guest with this uid and redraws that row.
   */
  public void setTicket(long userId, long ticket) {
    try {
      if (guests == null || guests.isEmpty()) return;
      for (int i = 0; i < guests.size(); i++) {
        if (guests.get(i).uid == userId) {
          guests.get(i).ticket = ticket;
          notifyRangeChanged(i, 1, null);
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static class MoreViewHolder extends RecyclerView.ViewHolder {
    public MoreViewHolder(View itemView) {
      super(itemView);
    }
  }

  private boolean isGuardEntryShown() {
    return guardInfo != null && guardInfo.running;
  }

  private boolean isNobleEntryShown() {
    return nobleInfo != null && nobleInfo.enabled;
  }

  /**
   * Guest-mode test that the entry and contributor setters use to return early.
   */
  private boolean hasGuests() {
    return guests != null && !guests.isEmpty();
  }

  @Override
  public void onViewAttachedToWindow(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
  }

  public void setOnGuestClickListener(OnGuestClickListener onGuestClickListener) {
    this.guestClickListener = onGuestClickListener;
  }

  /**
   * Marker type for the more, noble and guard entry click listeners.
   */
  public interface OnItemClickListener extends View.OnClickListener {
  }

  public interface OnGuestClickListener {
    void onGuestClick(long uid, String nick);
  }
}
