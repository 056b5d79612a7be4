/*
 * Wraps one vote panel view, either the full panel or the small one, and pushes a vote response
 * into it. The constructor looks up the title, buttons, time label, cover image and four option
 * slots once. bindVoteData then shows or hides the panel, switches between the running and ended
 * look, sums the vote counts and gives each slot its percentage, count label and gift.
 * VoteItemHolder keeps the progress bar, gift name and icon for one slot, and each of its setters
 * skips views that were not found. VoteController builds a new holder each time it needs a panel,
 * so no holder outlives a single update.
 */
package chat.meme.inke.operate_activity.vote;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.gift.db.GiftItem;

import com.chika.live.R;

import app.util2.DisplayUtil;

import gift.GiftPoolManager;

import java.util.List;

class VoteContainerHolder {

    final TextView titleView;
    final View voteButton;
    final View closeVoteButton;
    final View openButton;
    final View rootView;
    /**
     * Four fixed slots in layout order. Slot i shows voteInfo[i], and slots past the list size are
     * hidden. A slot's views stay null when its container id is absent from the inflated panel.
     */
    final VoteItemHolder[] itemHolders;
    final ImageView coverImage;
    final View closeButton;
    final TextView timeView;

    VoteContainerHolder(View viewGroup) {
        rootView = viewGroup;
        closeButton = viewGroup.findViewById(R.id.iv_close);
        coverImage = (ImageView) viewGroup.findViewById(R.id.cover_view);
        openButton = viewGroup.findViewById(R.id.iv_vote_open);
        closeVoteButton = viewGroup.findViewById(R.id.iv_vote_close);
        titleView = (TextView) viewGroup.findViewById(R.id.tv_title);
        voteButton = viewGroup.findViewById(R.id.btn_vote);
        timeView = (TextView) viewGroup.findViewById(R.id.tv_time);

        itemHolders = new VoteItemHolder[]{

                new VoteItemHolder(viewGroup.findViewById(R.id.vote_container1), viewGroup.findViewById(R.id.gift_container1)),
                new VoteItemHolder(viewGroup.findViewById(R.id.vote_container2), viewGroup.findViewById(R.id.gift_container2)),
                new VoteItemHolder(viewGroup.findViewById(R.id.vote_container3), viewGroup.findViewById(R.id.gift_container3)),
                new VoteItemHolder(viewGroup.findViewById(R.id.vote_container4), viewGroup.findViewById(R.id.gift_container4))
        };


    }

    /**
     * Hides this panel and unbinds the controller. That also hides both panels and drops the
     * stored vote and screen, so the countdown returns without re-posting on its next tick.
     */
    private void onCloseClicked(View view) {
        this.rootView.setVisibility(View.GONE);
        VoteController.getInstance().bindActivity(null);
    }

    /**
     * Gives each slot its own bar drawable by index. Unlike the null-checked setters below, it
     * expects all four progress views to exist.
     */
    public void setProgressDrawables(LiveShowActivity activity) {
        itemHolders[0].progressView.setPrgressDraw(
                activity.getResources().getDrawable(R.drawable.vote_progress1));
        itemHolders[1].progressView.setPrgressDraw(
                activity.getResources().getDrawable(R.drawable.vote_progress2));
        itemHolders[2].progressView.setPrgressDraw(
                activity.getResources().getDrawable(R.drawable.vote_progress3));
        itemHolders[3].progressView.setPrgressDraw(
                activity.getResources().getDrawable(R.drawable.vote_progress4));
    }


    /**
     * A null response or an empty option list hides the whole panel and leaves the slots as they
     * were.
     */
    void bindVoteData(GetVoteResp resp) {
        if (resp == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        List<GetVoteResp.VoteOption> list = resp.voteInfo;
        if (list == null || list.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        // Ended look: the open/close toggles, the time label and the Vote button are hidden. The
        // fixed ended title sits 9dp down, and the close button that unbinds the controller is
        // shown.
        if (resp.isEnd()) {
            if (closeVoteButton != null) {
                closeVoteButton.setVisibility(View.GONE);
            }
            if (openButton != null) {
                openButton.setVisibility(View.GONE);
            }
            if (titleView != null) {
                titleView.setText(R.string.vote_tx);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                mlp.topMargin = DisplayUtil.dpToPx(9.0F);
            }
            if (timeView != null) {
                timeView.setVisibility(View.GONE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener((v) -> onCloseClicked(v));
            }
            // Only the full panel (id vote_container) gets the ended cover; the small panel keeps
            // its image.
            if (this.rootView.getId() == R.id.vote_container) {
                if (coverImage != null) {
                    coverImage.setImageResource(R.drawable.bg_fenwei);
                }
            }
            if (voteButton != null) {
                voteButton.setVisibility(View.GONE);
            }
        } else {
            // Running look is the reverse: the response's own title at 6dp, no close button, and
            // the cover cleared on the full panel. The time label is left for the countdown to
            // fill.
            if (closeVoteButton != null) {
                closeVoteButton.setVisibility(View.VISIBLE);
            }
            if (openButton != null) {
                openButton.setVisibility(View.VISIBLE);
            }
            if (titleView != null) {
                titleView.setText(resp.voteTitle);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                mlp.topMargin = DisplayUtil.dpToPx(6.0F);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
            int id = this.rootView.getId();
            if (voteButton != null) {
                voteButton.setVisibility(View.VISIBLE);
            }
            if (id == R.id.vote_container) {
                if (coverImage != null) {
                    coverImage.setImageDrawable(null);
                }
            }
        }

        // The total counts every option, not only the four shown. For example, counts 3 and 1 give
        // 75 and 25 percent. A total of zero gives 0 percent everywhere instead of dividing by
        // zero.
        int total = 0;
        for (GetVoteResp.VoteOption option : resp.voteInfo) {
            total += option.voteCount;
        }

        for (int i = 0; i < itemHolders.length; ++i) {
            if (itemHolders[i] == null) {
                continue;
            }
            // With two options, slots 3 and 4 are hidden.
            if (i >= resp.voteInfo.size()) {
                itemHolders[i].setItemVisibility(View.GONE);
                continue;
            }
            GetVoteResp.VoteOption option = resp.voteInfo.get(i);
            itemHolders[i].setItemVisibility(View.VISIBLE);
            float percent = total == 0 ? 0.f : option.voteCount * 100.f / total;
            itemHolders[i].setProgress(percent, option.voteCount);
            itemHolders[i].bindGift(option);

        }
    }

    /**
     * Views for one option slot. The bar lives in the vote container, while the gift name and icon
     * live in a separate gift container. Each view is null when its container is.
     */
    static class VoteItemHolder {
        final View voteContainer;
        final View giftContainer;
        final TextView giftNameView;
        final ImageView giftIconView;
        final VoteProgressView progressView;

        VoteItemHolder(View voteContainer, View giftContainer) {
            this.voteContainer = voteContainer;
            this.giftContainer = giftContainer;
            this.progressView = voteContainer == null ? null : (VoteProgressView) voteContainer.findViewById(R.id.vote_progress);
            this.giftNameView = giftContainer == null ? null : (TextView) giftContainer.findViewById(R.id.tv_gift);
            this.giftIconView = giftContainer == null ? null : (ImageView) giftContainer.findViewById(R.id.iv_gift);
        }


        /**
         * Reads the gift only from what the pool already holds, with no refresh. The message
         * drawable is used when the gift has a message URL. A missing gift, URL or drawable falls
         * back to the generic gift icon.
         */
        public void bindGift(GetVoteResp.VoteOption option) {
            if (giftNameView == null || giftIconView == null) {
                return;
            }
            giftNameView.setText(option.title);
            GiftItem item = GiftPoolManager.getInstance().getGiftNoRefresh(option.giftId);
            Drawable drawable = null;
            if (item != null) {
                if (item.getMsgUrl() != null) {
                    drawable = item.getMsgDrawable();
                }
            }
            if (drawable == null) {
                giftIconView.setImageResource(R.drawable.ic_gift);
            } else {
                giftIconView.setImageDrawable(drawable);
            }
        }

        public void setProgressMinHeight(int height) {
            if (progressView != null) {
                progressView.setMinHeight(height);
            }
        }

        /**
         * Counts above 1000 show as whole thousands with a "k", truncated. So 1000 stays "1000",
         * 1999 becomes "1k" and 2500 becomes "2k".
         */
        public void setProgress(float percent, int count) {
            if (progressView == null) {
                return;
            }
            String value = count > 1000 ? String.valueOf(count / 1000) + "k" : String.valueOf(count);
            progressView.setProgress(percent, value);
            progressView.postInvalidate();
        }

        /**
         * Gives bar and gift the same visibility so the two halves of a slot stay in step.
         */
        public void setItemVisibility(int visibility) {
            if (voteContainer != null) {
                voteContainer.setVisibility(visibility);
            }
            if (giftContainer != null) {
                giftContainer.setVisibility(visibility);
            }
        }
    }


}
