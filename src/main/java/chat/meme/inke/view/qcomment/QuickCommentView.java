/*
 * Shows a horizontal row of short comment chips that a viewer can tap. Callers pass strings to
 * setCommentsData, then call refresh to copy them into the list the adapter reads, and call show
 * to fade the row in. A tap marks the row as clicked and passes the chip text to the registered
 * listener. After that, hide(false) fades the row out and show refuses to run. clear resets the
 * data, the clicked flag and the slide-in state so the row can be used again.
 */
package chat.meme.inke.view.qcomment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import app.tourist.TouristManager;
import app.util2.DisplayUtil;
import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

public class QuickCommentView extends RecyclerView {
    private CommentAdapter adapter;
    /**
     * List the adapter reads. Only refresh fills it, copying from comments, and clear empties it.
     */
    private List<String> items;
    /**
     * Set by an accepted tap and reset only by clear. While true, show returns false and hide
     * fades the row out without needing a forced hide.
     */
    private boolean clicked;
    /**
     * Data staged by setCommentsData. show checks this list rather than items, so show can succeed
     * before refresh has put anything on screen.
     */
    private List<String> comments;
    private QuickCommentItemClickListener itemClickListener;
    private boolean autoAnimate = true;

    public QuickCommentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The decoration adds 8 dp to the right of each chip and 4 dp below it (4 dp vertical, twice
     * that horizontal). It is skipped in the layout editor.
     */
    private void initView() {
        items = new ArrayList<>();
        comments = new ArrayList<>();
        adapter = new CommentAdapter();
        setLayoutManager(new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (!isInEditMode())
            addItemDecoration(new RecyclerView.ItemDecoration() {
                final int vertical = DisplayUtil.dpToPx(4.0F);
                final int horizontal = vertical * 2;

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(0, 0, horizontal, vertical);
                }
            });
        setAdapter(adapter);
    }

    /**
     * Fades out only after a tap, or when cosClick forces it. Returns false if the row is already
     * GONE or neither condition holds. The view becomes GONE only when the 200 ms fade ends.
     */
    public boolean hide(boolean cosClick) {
        if (clicked || cosClick) {
            if (getVisibility() == View.GONE)
                return false;
            animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.GONE);
                }
            }).start();
            return true;
        } else
            return false;
    }

    public void refresh() {
        if (adapter != null) {
            items.clear();
            items.addAll(comments);
            // The whole list is rebound, and chips whose positions are past lastAnimatedIndex
            // slide in if the animation has not finished yet.
            adapter.notifyDataSetChanged();
        }
    }

    public void clear() {
        clicked = false;
        items.clear();
        this.comments.clear();
        // Resets the animation index so the next bind replays the slide-in from position 0.
        adapter.reset();
        adapter.notifyDataSetChanged();
    }

    public boolean show() {
        if (clicked)
            return false;
        if (comments.isEmpty())
            return false;
        //带上透明度
        animate().alpha(canClick() ? 1f : 0.3f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.VISIBLE);
            }
        }).start();
        return true;
    }

    /**
     * A null list is ignored and the old data is kept. Otherwise the entries are copied, and
     * nothing changes on screen until refresh.
     */
    public void setCommentsData(List<String> comments) {
        if (comments == null) return;
        this.comments.clear();
        this.comments.addAll(comments);
    }

    public QuickCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private boolean canClick() {
        return isEnabled();
    }

    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {

        private View createItemView(Context context) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.bg_quick_comment);
            textView.setTextColor(Color.WHITE);
            textView.setSingleLine();
            textView.setMaxLines(1);
            int paddingHorizontal = DisplayUtil.dpToPx(10.0F);
            textView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            textView.setMinHeight(DisplayUtil.dpToPx(24.0F));
            textView.setMinWidth(DisplayUtil.dpToPx(32.0F));
            return textView;
        }

        /**
         * Highest position that has started the slide-in. Rebinding an earlier position, for
         * example after scrolling back, does not replay it.
         */
        private int lastAnimatedIndex = -1;
        /**
         * Set when any one slide-in ends. After that, chips bound later appear without animating,
         * until reset clears the flag.
         */
        private boolean animationOver = false;
        private boolean multiShow = true;

        /**
         * Each chip starts off-screen to the right, one screen short side away, at zero alpha, and
         * moves to its place over 300 ms. With multiShow, position 3 waits 3 × 100 = 300 ms, which
         * staggers the chips left to right.
         */
        private void animateIn(View view, int position) {
            if (animationOver)
                return;
            if (position > lastAnimatedIndex) {
                lastAnimatedIndex = position;
                view.setTranslationX(DisplayUtil.getShortSide());
                view.setAlpha(0f);
                view.animate().translationX(0).alpha(1f)
                        .setStartDelay(multiShow ? position * 100 : 0)
                        .setInterpolator(new DecelerateInterpolator(0.5f))
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animationOver = true;
                            }
                        })
                        .start();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
            int adapterPosition = holder.getAdapterPosition();
            if (autoAnimate)
                animateIn(holder.textView, adapterPosition);
            // The text is captured here, so the listener receives the string that was bound with
            // this chip.
            final String text = items.get(adapterPosition);
            holder.bindText(text);
            holder.setClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled row, or a guest blocked by TouristManager, returns before clicked
                    // is set, so the row stays shown.
                    if (!canClick())
                        return;
                    if (TouristManager.getInstance().blockGuestOperation(getContext()))
                        return;
                    clicked = true;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(text);
                    }
                }
            });
        }

        void reset() {
            //重置索引
            lastAnimatedIndex = -1;
            animationOver = false;
        }

        @NonNull
        @Override
        public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentViewHolder(createItemView(parent.getContext()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        void bindText(String text) {
            textView.setText(text);
        }

        /**
         * A null listener leaves any earlier listener on the view.
         */
        void setClickListener(View.OnClickListener listener) {
            if (listener != null) {
                textView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Exceptions thrown during layout are logged through Logger2 and swallowed. A failed pass
     * leaves the children as they were instead of crashing. Predictive item animations are turned
     * off.
     */
    private class SafeLinearLayoutManager extends LinearLayoutManager {

        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    public interface QuickCommentItemClickListener {
        void onItemClick(String comment);
    }

    /**
     * True makes each bind run the slide-in. False binds chips without animating them.
     */
    public void setAutoAnim(boolean manual) {
        autoAnimate = manual;
    }

    /**
     * Receives the tapped chip's text. If no listener is set, a tap still sets clicked.
     */
    public void setOnCommentItemClickListener(QuickCommentItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
