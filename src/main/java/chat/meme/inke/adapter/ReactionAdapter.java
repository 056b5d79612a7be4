/*
 * Keeps the chat messages of a live room in the public messages list and shows them in a
 * RecyclerView. getItemViewType picks a view type for each message, and onCreateViewHolder builds
 * the matching holder class. Callers add batches through addMessages, which either rebuilds the
 * list or appends to it, trimming it to its newest 160 entries once it passes 200. A trailing
 * message of type 101 is handled as a placeholder that can be appended, replaced or removed. While
 * a type 122 holder is attached, a poll on the main handler swaps queued pendingMessages into that
 * last slot every 1500 ms, and each bind restarts a 500 ms delay before reactionView refreshes its
 * show-more state.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtil;
import app.util2.PreferenceStore2;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.live.reaction.BaseReactionViewHolder;
import chat.meme.inke.live.reaction.GiftReactionViewHolder;
import chat.meme.inke.live.reaction.NewComerReactionVH;
import chat.meme.inke.live.reaction.NormalReactionViewHolder;
import chat.meme.inke.live.reaction.SystemReactionByUserGameVH;
import chat.meme.inke.live.reaction.SystemReactionByUserVH;
import chat.meme.inke.live.reaction.SystemReactionViewHolder;
import chat.meme.inke.live.reaction.ViewHolderDetachListener;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.dialog.MeMeSelectDialogBuilder;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import finder.ViewFinder;

/**
 * Registers itself on the RecyclerView's view tree so that losing the window stops the pending
 * poll.
 */
public class ReactionAdapter extends BaseReactionAdapter implements ViewTreeObserver.OnWindowAttachListener {
    private static final String TAG = ReactionAdapter.class.getSimpleName();
    /**
     * Positions here are adapter positions, so every structural change below is paired with a
     * notify call at the same index.
     */
    public final ArrayList<RTMMessage> messages = new ArrayList<>();
    /**
     * Consumed one message per poll tick by the runnable from startPendingPoll; enqueuePending
     * decides front or back.
     */
    public final LinkedList<RTMMessage> pendingMessages = new LinkedList<>();
    private final ReactionView reactionView;
    private ILiveControlCallback callback;
    /**
     * Level per sender uid, read by getUserLevel at every bind and replaced wholesale by
     * setUserLevels.
     */
    private Map<Long, Integer> userLevels = new ConcurrentHashMap<>();
    private LayoutInflater layoutInflater;
    private boolean translateOpen;
    /**
     * Position of the most recent in-range bind, -1 until the first; markMessagesRead starts from
     * it.
     */
    private int lastBindPosition = -1;

    /**
     * Returns 0 for a null message, a missing map, a sender uid of 0 or less, or a uid with no
     * entry, so holders always receive a number.
     */
    private int getUserLevel(RTMMessage m) {
        if (m != null && userLevels != null && m.getFromUid() > 0 && userLevels.containsKey(m.getFromUid())) {
            final Integer integer = userLevels.get(m.getFromUid());
            if (integer != null) return integer;
        }
        return 0;
    }

    /**
     * Messages from the current user jump to the head of the queue and are shown next; others wait
     * at the tail in arrival order.
     */
    public void enqueuePending(RTMMessage msg) {
        if (msg.fromUid == UserManager.getUid()) {
            pendingMessages.addFirst(msg);
        } else {
            pendingMessages.add(msg);
        }
    }

    /**
     * Returns false when the list is rebuilt or when the new messages are inserted before the last item.
     */
    public boolean addMessages(List<RTMMessage> newMsgs, boolean rebuild, RTMMessage lastPlaceholder, final RTMMessage oldLast) {
        // Rebuilding reports false; appending keeps true unless oldLast forces an insert before
        // the last item.
        boolean fastScroll = true;
        if (rebuild) fastScroll = false;
        // With no new messages the only change is appending lastPlaceholder, if given, as one
        // inserted item at the end.
        if (CollectionUtil.isListEmpty(newMsgs)) {
            if (lastPlaceholder != null) {
                this.messages.add(lastPlaceholder);
                notifyItemRangeInserted(this.messages.size() - 1, 1);
            }
            return fastScroll;
        }
        try {
            if (rebuild) {
                this.messages.clear();
                this.messages.addAll(newMsgs);
                notifyDataSetChanged();
            } else {

                // lastPlaceholder is carried to the end of the batch, except when the batch is a
                // single type 101 message itself, so two placeholders are not put side by side.
                if (lastPlaceholder != null) {
                    final int n = newMsgs.size();
                    if (n > 1) {
                        newMsgs.add(lastPlaceholder);
                    } else if (n == 1 && newMsgs.get(0).type != 101) {
                        newMsgs.add(lastPlaceholder);
                    }
                }

                // Taken after the placeholder is appended, so the inserted range below counts it.
                final int n = newMsgs.size();
                // Trims the oldest entries before the batch is added: at 230 entries idx is 70, so
                // positions 0 to 69 are removed and 160 remain.
                if (messages.size() > 200) {
                    int idx = messages.size() - 160;
                    messages.subList(0, idx).clear();
                    notifyItemRangeRemoved(0, idx);
                }
                int insertIndex = messages.size();

                // Example: with 160 entries and three new ones, insertIndex becomes 159, the batch
                // fills 159 to 161 and the old last item moves to 162; the clamp keeps an empty
                // list at index 0.
                if (oldLast != null) {    // insert before the current last item
                    insertIndex--;
                    if (insertIndex < 0) insertIndex = 0;
                    messages.addAll(insertIndex, newMsgs);
                    fastScroll = false;
                } else {
                    messages.addAll(newMsgs);
                }
                notifyItemRangeInserted(insertIndex, n);
            }
        } catch (Exception e) {
            // A failure is sent to the log service and the method still returns its flag.
            KibanaLogBuilder.create("live-reaction").addDetailInfo("sub-flow", "ReactionAdapter.addMessages()").addExceptionInfo(e).send();
        }
        return fastScroll;
    }

    /**
     * Returns the last message only if its type is 101, and null otherwise, including for an empty
     * list.
     */
    @Nullable
    public RTMMessage getLastPlaceholder() {
        try {
            if (messages.isEmpty()) return null;
            RTMMessage last = messages.get(messages.size() - 1);
            if (last.type == 101) return last;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps each message to a view type: 210 for the system holder, 120 and 122 for the user system
     * holders, 121 for the game holder, 310 for the gift holder and 110 for the normal holder. A
     * type 2 message with no category is given the "system" category and the notice icon here,
     * changing the message itself, so it maps to 210.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position <= messages.size()) {
            RTMMessage msg = messages.get(position);
            if (msg.getType() == 2 && msg.newCategory == null) {
                msg.newCategory = "system";
                msg.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
            }
            if (msg.newCategory != null) {
                switch (msg.newCategory) {
                    case "system":
                    case "guide1":
                    case "guide2":
                        return 210;
                    // Categorised user messages map to 122 only when they are type 101, the holder
                    // type that drives the pending poll.
                    case "systemUserButton":
                    case "systemUser":
                        if (msg.type == 101) {
                            return 122;
                        } else {
                            return 120;
                        }
                    default:
                        if (!TextUtils.isEmpty(msg.clientGifGameType)) {
                            return 121;
                        }
                        return 110;
                }
            } else {
                // Without a category, a game type wins over a gift item, and anything else falls
                // back to 110.
                if (!TextUtils.isEmpty(msg.clientGifGameType)) {
                    return 121;
                }
                if (msg.giftItem != null) {
                    return 310;
                }
                return 110;
            }
        }
        return 110;
    }

    /**
     * Counts messages flagged new in the half-open range from start to end; an index outside the
     * list throws, which is caught, and the count found so far is returned.
     */
    public int countNewMessages(int start, int end) {
        int newMessageCount = 0;
        try {
            for (int i = start; i < end; i++) {
                if (messages.get(i).isNewMsg) {
                    newMessageCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newMessageCount;
    }

    /**
     * Removes the last item when its type is 101; the argument is only checked for null, not
     * compared with that item.
     */
    public void removePlaceholder(RTMMessage placeholder) {
        try {
            if (placeholder != null) {
                if (messages.size() > 0) {
                    int last = messages.size() - 1;
                    RTMMessage lastMessage = messages.get(last);
                    if (lastMessage != null && lastMessage.type == 101) {
                        messages.remove(last);
                        notifyItemRemoved(last);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the new flag from the last bound position to the end, treating -1 as 0; entries
     * before that position keep their flag.
     */
    public void markMessagesRead() {
        if (lastBindPosition < 0) {
            lastBindPosition = 0;
        }
        int size = messages.size();
        if (size == 0) return;
        try {
            for (int i = lastBindPosition; i < size; i++) {
                RTMMessage m = messages.get(i);
                if (m.isNewMsg) {
                    m.isNewMsg = false;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates the spacing instance shared by every holder and stores the value that the
     * constructor reads back for the next adapter.
     */
    public void setFontSize(int sp) {
        fontSizeHolder.setSpacing(sp);
        PreferenceStore2.getInstance().putInt("chat_font_size", sp);
    }

    public ReactionAdapter(ReactionView reactionView, ILiveControlCallback callback) {
        this.reactionView = reactionView;
        this.callback = callback;
        // stored settings are not read in edit mode
        if (!reactionView.isInEditMode()) {
            // fontSizeHolder already exists here because field initialisers run before the
            // constructor body; its 15 is replaced by the stored size, defaulting to 16.
            fontSizeHolder.setSpacing(PreferenceStore2.getInstance().getInt("chat_font_size", 16));
            // Read only here; onCreateViewHolder passes it to each normal holder it builds.
            translateOpen = PreferenceStore2.getInstance().getBoolean("TRANSLATE_OPEN");
        }
    }

    /**
     * Passed to every holder created below, so all of them share the one instance that setFontSize
     * changes.
     */
    private final ItemSpacing fontSizeHolder = new ItemSpacing(15);

    /**
     * Posted by scheduleHide; it drops any further queued copy of itself before asking
     * reactionView to refresh.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            StreamingApplication.mainHandler.removeCallbacks(this);
            reactionView.refreshShowMore();
        }
    };

    /**
     * Replaces the map reference rather than copying it; getUserLevel reads whichever map is
     * current at each bind.
     */
    public synchronized void setUserLevels(Map<Long, Integer> userLevels) {
        this.userLevels = userLevels;
    }

    /**
     * Creates the runnable once and clears any queued copy before posting, so only one poll chain
     * runs at a time.
     */
    void startPendingPoll() {
        if (pollRunnable == null) {
            pollRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // With an empty queue the runnable checks again in 1500 ms.
                        if (pendingMessages.size() == 0) {
                            StreamingApplication.mainHandler.postDelayed(pollRunnable, 1500);
                        } else {
                            // The message leaves the queue here, whether or not a holder takes it
                            // below.
                            final RTMMessage msg = pendingMessages.removeFirst();
                            if (msg == null) {
                                StreamingApplication.mainHandler.removeCallbacks(pollRunnable);
                                return;
                            }
                            if (reactionView != null) {
                                // Only when the holder at the last position is a
                                // NewComerReactionVH is the message bound into it and stored in
                                // that slot; the holder is updated directly, with no notify call.
                                int last = getItemCount() - 1;
                                RecyclerView.ViewHolder holder =
                                        reactionView.findViewHolderForAdapterPosition(last);
                                if (holder instanceof NewComerReactionVH) {
                                    ((NewComerReactionVH) holder).bind2(msg, last);
                                    messages.set(last, msg);
                                    reactionView.scrollToBottomIfNear();
                                }
                            }
                            StreamingApplication.mainHandler.postDelayed(pollRunnable, 1500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An error ends the chain; startPendingPoll must be called again to
                        // resume.
                        StreamingApplication.mainHandler.removeCallbacks(pollRunnable);
                    }
                }
            };
        }
        StreamingApplication.mainHandler.removeCallbacks(pollRunnable);
        StreamingApplication.mainHandler.postDelayed(pollRunnable, 1500);
    }

    void stopPendingPoll() {
        // Only removes queued runs; the runnable is kept for the next startPendingPoll.
        final Runnable target = pollRunnable;
        if (target != null) {
            StreamingApplication.mainHandler.removeCallbacks(target);
        }
    }

    private Runnable pollRunnable;

    /**
     * Pairs with onDetachedFromRecyclerView, which removes the same listener.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.getViewTreeObserver().addOnWindowAttachListener(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // lastBindPosition is updated only for positions inside the list.
        if (position >= 0 && messages.size() > position) {
            this.lastBindPosition = position;
            final int itemType = holder.getItemViewType();
            final RTMMessage msg = messages.get(position);
            // The trim and the type 2 change are written back to the message, so they persist for
            // later binds.
            if (msg.chatContent != null) msg.chatContent = msg.chatContent.trim();
            if (msg.type == 2 && msg.newCategory == null) {
                msg.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
                msg.setUiCategory("system");
            }
            // Lists every view type this adapter creates; binding clears the new flag and restarts
            // the show-more delay.
            if (itemType == 110
                    || itemType == 310
                    || itemType == 210
                    || itemType == 120
                    || itemType == 121
                    || itemType == 122) {
                msg.isNewMsg = false;
                ((BaseReactionViewHolder) holder).bind2(msg, position);
                scheduleHide();
            }
        }
    }

    /**
     * The inflater is taken from the first parent and reused. Holders for 120, 121, 122 and 110
     * set the sender's level from userLevels before each bind. Type 122 holders start and stop the
     * pending poll with their window attachment, and stamp the message with the current time after
     * binding.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 210) {
            return new SystemReactionViewHolder(
                    layoutInflater.inflate(R.layout.item_reaction_system, parent, false), fontSizeHolder, this);
        } else if (viewType == 120) {
            return new SystemReactionByUserVH(
                    layoutInflater.inflate(R.layout.item_reaction_system, parent, false), callback, fontSizeHolder, this) {
                @Override
                public void bind2(RTMMessage msg, int pos) {
                    setFansLevel(getUserLevel(msg));
                    super.bind2(msg, pos);
                }
            };
        } else if (viewType == 121) {
            return new SystemReactionByUserGameVH(
                    layoutInflater.inflate(R.layout.item_reaction_dice, parent, false), callback, fontSizeHolder, this) {
                @Override
                public void bind2(RTMMessage msg, int pos) {
                    setFansLevel(getUserLevel(msg));
                    super.bind2(msg, pos);
                }
            };
        } else if (viewType == 310) {
            return new GiftReactionViewHolder(
                    layoutInflater.inflate(R.layout.item_reaction_gift, parent, false), fontSizeHolder, this);
        } else if (viewType == 122) {
            return new NewComerReactionVH(
                    layoutInflater.inflate(R.layout.item_reaction_system, parent, false), callback, fontSizeHolder, this) {
                @Override
                public void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    startPendingPoll();
                }

                @Override
                public void onDetachedFromWindow() {
                    super.onDetachedFromWindow();
                    stopPendingPoll();
                }

                @Override
                public void bind2(RTMMessage msg, int pos) {
                    setFansLevel(getUserLevel(msg));
                    super.bind2(msg, pos);
                    msg.ts = System.currentTimeMillis();
                }
            };
        } else {
            NormalReactionViewHolder holder = new NormalReactionViewHolder(
                    layoutInflater.inflate(R.layout.item_reaction_normal, parent, false), callback, fontSizeHolder, this) {

                // Opens a two-entry dialog, report then cancel; picking the first entry removes
                // this holder's message.
                @Override
                protected void onContentClick() {
                    super.onContentClick();
                    try {
                        final Context context = itemView.getContext();
                        final String[] items = new String[]{
                                context.getString(R.string.meme_photo_album_report),
                                context.getString(R.string.cancel)
                        };
                        new MeMeSelectDialogBuilder(context).showListDialog(items, (dialog, which) -> handleReportChoice(dialog, which));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Choice 0 removes the message from messages and notifies at the index it had;
                // every choice closes the dialog.
                private void handleReportChoice(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            try {
                                int index = 0;
                                if (messages != null) {
                                    index = messages.indexOf(this.message);
                                    messages.remove(this.message);
                                }
                                notifyItemRemoved(index);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    dialog.cancel();
                }

                @Override
                public void bind2(RTMMessage msg, int pos) {
                    setFansLevel(getUserLevel(msg));
                    super.bind2(msg, pos);
                }
            };
            // Uses the translate setting read once in the constructor.
            holder.setTranslatable(translateOpen);
            return holder;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.getViewTreeObserver().removeOnWindowAttachListener(this);
    }

    /**
     * Forwards attachment to holders implementing ViewHolderDetachListener, which is how type 122
     * holders start the poll.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ViewHolderDetachListener) {
            ((ViewHolderDetachListener) holder).onAttachedToWindow();
        }
    }

    /**
     * Any detaching holder also cancels a queued show-more refresh.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        StreamingApplication.mainHandler.removeCallbacks(hideRunnable);
        if (holder instanceof ViewHolderDetachListener) {
            ((ViewHolderDetachListener) holder).onDetachedFromWindow();
        }
    }

    @Override
    public void onWindowAttached() {
    }

    /**
     * Drops the adapter's ViewFinder entry and stops the poll once the window goes away.
     */
    @Override
    public void onWindowDetached() {
        ViewFinder.getInstance().remove("reaction_adapter");
        stopPendingPoll();
    }

    /**
     * Replaces the last item when both it and the new message are placeholders.
     */
    public boolean replacePlaceholder(RTMMessage newPlaceholder) {
        // An empty list makes get(-1) throw, which is caught and yields false.
        int last = 0;
        boolean result = false;
        try {
            last = messages.size() - 1;
            if (messages.get(last).type == 101 && newPlaceholder.type == 101) {
                messages.set(last, newPlaceholder);
                notifyItemChanged(last);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each call drops the queued refresh and posts a new one, so the refresh runs 500 ms after the
     * last bind.
     */
    protected void scheduleHide() {
        StreamingApplication.mainHandler.removeCallbacks(hideRunnable);
        StreamingApplication.mainHandler.postDelayed(hideRunnable, 500);
    }

    public int getPendingCount() {
        return pendingMessages.size();
    }

}
