/*
 * Adapts a mixed list of community items to a RecyclerView and keeps like, comment and follow
 * state in step when told of changes. Each item reports its own view type; onCreateViewHolder
 * builds the holder for that type, and onBindViewHolder casts the item at the position to the
 * model that holder expects. The like, count and comment methods scan for the first item with the
 * requested origin type that matches by moment or community id, change it in place and refresh
 * that row. Holders can remove rows through onRemove, which edits the same list the caller passed
 * in.
 */
package chat.meme.inke.community.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.community.CmtyCommunication;
import chat.meme.inke.community.model.BaseCmtyFeed;
import chat.meme.inke.community.model.CmtyFeed;
import chat.meme.inke.community.model.CmtyItem;
import chat.meme.inke.community.model.GuideTipPlugin;
import chat.meme.inke.community.model.NearLivePlugin;
import chat.meme.inke.moments.model.UserMoment;

import com.chika.live.R;

import java.util.List;

public class CmtyHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RemoveItemListener {

    /**
     * Set in onAttachedToRecyclerView, where the cast requires a LinearLayoutManager. While it is
     * null, updateFollowState refreshes the whole list.
     */
    private LinearLayoutManager layoutManager;
    private final CmtyCommunication communication;
    /**
     * The caller's list, kept by reference; onRemove deletes from it directly.
     */
    private final List<CmtyItem> items;


    public CmtyHomeAdapter(List<CmtyItem> items, CmtyCommunication conn) {
        this.items = items;
        communication = conn;
    }

    @Override
    public int getItemViewType(int position) {
        CmtyItem item = items.get(position);
        return item.getItemType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        // The holder's type picks the cast, so the item at this position must be the model that
        // the same type expects. Type 500 only receives its position.
        if (itemViewType == 600) {
            ((CmtyGuideTipVH) holder).bindTip((GuideTipPlugin) items.get(position));
        } else if (itemViewType == 500) {
            ((CmtyPublishVH) holder).onPositionChanged(position);
        } else if (itemViewType == 700) {
            ((CmtyNearLiveVH) holder).bind((NearLivePlugin) items.get(position));
        } else if (itemViewType == 2) {
            ((CmtyFeedSign) holder).bind((CmtyFeed) items.get(position));
        } else if (itemViewType == 4) {
            ((CmtyFeedLiveRoom) holder).bind((CmtyFeed) items.get(position));
        } else if (itemViewType == 101 || itemViewType == 103) {
            ((CmtyFeedPicVH) holder).bind((CmtyFeed) items.get(position));
        } else if (itemViewType == 102) {
            ((CmtyFeedVideoVH) holder).bind((CmtyFeed) items.get(position));
        } else if (itemViewType == 5) {
            ((CmtyFeedGameRoom) holder).bind((CmtyFeed) items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 600) {
            return new CmtyGuideTipVH(inflater.inflate(R.layout.item_cmty_plugin_guide_tip, parent, false),
                    this);
        } else if (viewType == 500) {
            return new CmtyPublishVH(inflater.inflate(R.layout.item_cmty_plugin_publish, parent, false),
                    this, communication);
        } else if (viewType == 700) {
            return new CmtyNearLiveVH(inflater.inflate(R.layout.item_cmty_plugin_near_live, parent, false));
        } else if (viewType == 2) {
            return new CmtyFeedSign(inflater.inflate(R.layout.item_cmty_feed_signature, parent, false),
                    communication);
        } else if (viewType == 4) {
            return new CmtyFeedLiveRoom(inflater.inflate(R.layout.item_cmty_feed_live_room, parent, false),
                    communication);
        } else if (viewType == 101 || viewType == 103) {
            return new CmtyFeedPicVH(inflater.inflate(R.layout.item_cmty_feed_photo_moment, parent, false),
                    communication);
        } else if (viewType == 102) {
            return new CmtyFeedVideoVH(inflater.inflate(R.layout.item_cmty_feed_video_moment, parent, false),
                    communication);
        } else if (viewType == 5){
            return new CmtyFeedGameRoom(inflater.inflate(R.layout.item_cmty_feed_game, parent, false),
                    communication);
        }
        // Any other type gets a plain TextView holder, which onBindViewHolder never binds.
        return new BlankVH(new TextView(parent.getContext()));
    }

    @Override
    public void onRemove(int adapterPosition) {
        // The list is changed before notifyItemRemoved, so getItemCount already matches what
        // RecyclerView is told.
        items.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only feed holders receive the detach callback.
        if (holder instanceof BaseFeedVH) {
            ((BaseFeedVH) holder).onDetachedFromWindow();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    // type: 1 = like, 2 = comment; count: +1 / -1
    private boolean matchAndUpdate(long cmtyId, long momentId, int type, int count,
                                   boolean isPetLike, int position, CmtyItem item) {
        // The item is cast without a check. Origin type 1 matches by the moment's id and requires
        // a moment; any other origin type matches by community id.
        final BaseCmtyFeed feed = (BaseCmtyFeed) item;
        boolean match = feed.getOriginType() == 1 ?
                feed.getMoment() != null &&
                        feed.getMoment()
                                .getMomentId() ==
                        momentId :
                cmtyId == feed.getCmtyId();
        if (match) {
            if (type == 1) {
                UserMoment moment = feed.getMoment();
                applyLikeChange(count, isPetLike, feed, moment);
            } else if (type == 2) {
                applyCommentChange(count, feed.getMoment());
            }
            // Only a matching row is refreshed. The return value lets updateMatchingItems stop
            // after the first hit.
            notifyItemChanged(position);
        }
        return match;
    }

    private void applyLikeChange(int count, boolean isPetLike, BaseCmtyFeed feed,
                                 @Nullable UserMoment moment) {
        // With count 1 and a pet like, the delta is 2 when the feed was not already normally
        // liked, otherwise 1. Count -1 subtracts 1 and clears the liked flags. For example, a feed
        // at 10 likes that is not normally liked becomes 12 on a pet like. Any other count is
        // added as given, and no flags change.
        int finalCount = count;
        if (count == 1) {
            if (isPetLike) {
                if (!feed.isNormalLike()) {
                    finalCount++;
                }
                feed.setIsMePetLike(isPetLike);
            }
            feed.setIsNormalLiked(true);
            if (moment != null) {
                moment.setIsLiked(1);
            }
        } else if (count == -1) {
            feed.setIsNormalLiked(false);
            if (moment != null) {
                moment.setIsLiked(0);
            }
        }
        // The feed and its moment, when present, receive the same delta.
        feed.setLikeCount(feed.getLikeCount() + finalCount);
        if (moment != null) {
            moment.setLikeCount(moment.getLikeCount() + finalCount);
        }
    }

    public void onLikeChanged(int originType, long cmtyId, long momentId, boolean isPetLike) {
        updateMatchingItems(cmtyId, momentId, originType, 1,
                1, isPetLike);
    }

    /**
     * Uses the like path with count -1.
     */
    public void onCountChanged(int originType, long cmtyId, long momentId) {
        updateMatchingItems(cmtyId, momentId, originType, 1,
                -1, false);
    }

    public void onCommentAdded(long momentId) {
        // Comment changes always pass origin type 1 and cmtyId -1, so only origin type 1 items are
        // checked, and they match by moment id.
        updateMatchingItems(-1, momentId, 1,
                2, 1,
                false);
    }

    public void onCommentRemoved(long momentId) {
        updateMatchingItems(-1, momentId, 1,
                2, -1,
                false);
    }

    private void updateMatchingItems(long cmtyId, long momentId, int originType, int type,
                                     int count, boolean isPetLike) {
        // Only the first match is updated; later items with the same id are left unchanged.
        for (int itemPos = 0, size = items.size(); itemPos < size; itemPos++) {
            CmtyItem item = items.get(itemPos);
            if (item.getOriginType() != originType) {
                continue;
            }
            if (matchAndUpdate(cmtyId, momentId, type, count, isPetLike, itemPos,
                    item)) {
                break;
            }
        }
    }

    private void applyCommentChange(int count, UserMoment moment) {
        if (moment != null) {
            moment.setCommentCount(moment.getCommentCount() + count);
        }
    }

    public void updateFollowState(long uid, boolean isFollowed) {
        int itemPos = 0, size = items.size();
        for (; itemPos < size; itemPos++) {
            CmtyItem item = items.get(itemPos);
            int viewType = item.getItemType();
            // Items with these types are cast to BaseCmtyFeed. Every feed with the given uid gets
            // the new follow flag, not just the first.
            if (viewType == 101 || viewType == 103 ||
                    viewType == 102 ||
                    viewType == 2 ||
                    viewType == 3 ||
                    viewType == 4 ||
                    viewType == 5) {
                BaseCmtyFeed feed = (BaseCmtyFeed) item;
                if (feed.getUid() == uid) {
                    feed.setFollowed(isFollowed);
                }
            }
        }
        if (layoutManager == null) {
            notifyDataSetChanged();
        } else {
            // Refreshes the visible rows plus one before and one after. For example, first 3 and
            // last 7 give 5 visible, begin 2 and count 7, which covers rows 2 to 8. At the top of
            // the list, begin stays at first. When visible plus 2 reaches the list size, only the
            // visible count is used.
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();
            // With no visible row nothing is refreshed, although the models have already been
            // changed.
            if (firstPos != RecyclerView.NO_POSITION && lastPos != RecyclerView.NO_POSITION) {
                int visibleCount = lastPos - firstPos + 1;
                int beginPos = firstPos - 1;
                if (beginPos < 0) {
                    beginPos = firstPos;
                }
                int itemCount = visibleCount + 2;
                if (itemCount >= items.size()) {
                    itemCount = visibleCount;
                }
                notifyItemRangeChanged(beginPos, itemCount);
            }
        }
    }
}
