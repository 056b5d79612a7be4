/*
 * Shows share buttons, one per ShareButtonBean, and turns a tap into an EventBus event that
 * carries that button's share destination. The adapter holds display settings: the award image,
 * which destinations get an award badge, whether the badge springs in, the fill direction and text
 * hiding. onBindViewHolder copies these settings into each holder before bind, so a setter takes
 * effect on the next bind. Layout and event type both depend on whether ShowScreenShotActivity is
 * in the foreground. In that case a row uses the photo layout and posts ManagerRefHolder;
 * otherwise it uses the regular layout and posts ManagerRefTextHolder. A spring animation on the
 * award badge runs at most once per position, tracked in a sparse array shared by every holder.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.ShowScreenShotActivity;
import chat.meme.inke.bean.ShareButtonBean;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.manager.ShareButtonManager;
import chat.meme.inke.utils.SpringAnimations;

import com.chika.live.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.model.ManagerRefHolder;
import app.model.ManagerRefTextHolder;

public class ShareViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @DrawableRes
    private int awardRes;
    /**
     * Read at tap time, so setEnabled(false) silences existing buttons without rebinding them.
     */
    private boolean enabled = true;
    private boolean fillWidth = false;
    private boolean showAward = false;
    private boolean animated = false;
    private final boolean hideText;
    protected Context context;
    private List<ShareButtonBean> shareButtons;
    WebShareBean shareBean;
    private ShareButtonManager shareListener;
    private ShareButtonManager.ShareDestination[] shareDestinations;

    private String shareText = "";

    // Positions whose award animation has already been started.
    private final SparseBooleanArray animatedPositions = new SparseBooleanArray();

    public ShareViewAdapter(Context context, List<ShareButtonBean> list, ShareButtonManager shareListener, boolean hideText) {
        this.context = context;
        this.hideText = hideText;
        shareButtons = list;
        this.shareListener = shareListener;
    }

    public void setShareText(String shareText) {
        // Null or empty input keeps the current text.
        if (!TextUtils.isEmpty(shareText)) {
            this.shareText = shareText;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // An exception while binding, such as a position past the end of the list, is printed and
        // stops the binding of that row where it occurred.
        try {
            ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
            // Adapter-wide settings are pushed into the holder on every bind, before bind reads
            // them.
            shareViewHolder.setAwardImage(awardRes);
            shareViewHolder.setDestinations(shareDestinations);
            shareViewHolder.setAnimate(animated);
            shareViewHolder.setShowAward(showAward);
            shareViewHolder.bind(shareButtons.get(pos), pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        // The foreground check runs when a holder is created, so holders created earlier keep
        // their layout if that state later changes.
        if (ShowScreenShotActivity.isForeground()) {
            layoutId = R.layout.photo_share_button;
        } else {
            layoutId = R.layout.item_share_button;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Falls back to wrap-content on both axes when the inflated view carries no layout params.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With fillWidth the item spans the parent's width; otherwise it spans the parent's height
        // and keeps its own width.
        if (fillWidth) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        view.setLayoutParams(layoutParams);
        // Every holder shares the adapter's animatedPositions, so a position that has animated
        // once does not animate again after its view is recycled.
        return new ShareViewHolder(view, this, animatedPositions);
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * The varargs array is stored as given; a null or empty array means no button shows the award
     * badge.
     */
    public void setShareDestinations(ShareButtonManager.ShareDestination... shareDestinations) {
        this.shareDestinations = shareDestinations;
    }

    public void setAwardRes(@DrawableRes int drawable) {
        awardRes = drawable;
    }

    public void setShowAward(boolean showAward) {
        this.showAward = showAward;
    }

    @Override
    public int getItemCount() {
        if (shareButtons == null) {
            return 0;
        }
        return shareButtons.size();
    }

    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShareBean(WebShareBean shareBean) {
        this.shareBean = shareBean;
    }

    /**
     * Static, so it reaches adapter state only through the explicit adapter reference.
     */
    public static class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {
        final ShareViewAdapter adapter;
        private final ImageView awardView;
        private ShareButtonManager.ShareDestination[] destinations;
        private ImageView imageView;
        private boolean showAward;
        private TextView textView;

        private boolean animate;
        /**
         * The delayed spring start for the award badge, kept so that a detach can cancel it.
         */
        private Runnable pendingAnim;
        private final SparseBooleanArray animatedPositions;

        public void setAnimate(boolean animate) {
            this.animate = animate;
        }

        public void setDestinations(ShareButtonManager.ShareDestination[] destinations) {
            this.destinations = destinations;
        }

        public void setShowAward(boolean showAward) {
            this.showAward = showAward;
        }

        public ShareViewHolder(View itemView, ShareViewAdapter adapter, SparseBooleanArray animatedPositions) {
            super(itemView);
            this.adapter = adapter;
            // Only awardView is null-checked later, which lets layouts without a badge skip the
            // award logic.
            imageView = itemView.findViewById(R.id.share_button_image);
            textView = itemView.findViewById(R.id.share_button_text);
            awardView = itemView.findViewById(R.id.share_award_iv);
            this.animatedPositions = animatedPositions;
        }

        public void bind(final ShareButtonBean button, final int position) {
            final ShareButtonManager.ShareDestination destination = button.getShareDestination();
            // The listener reads adapter.enabled and shareListener at tap time, and it saves the
            // share order before posting the event.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.enabled) {
                        if (adapter.shareListener != null) {
                            adapter.shareListener.saveShareOrder(button);
                        }
                        if (ShowScreenShotActivity.isForeground()) {
                            EventBus.getDefault().post(new ManagerRefHolder(destination));
                        } else {
                            EventBus.getDefault().post(new ManagerRefTextHolder(destination));
                        }
                    }
                }
            });
            imageView.setImageResource(button.getImageRes());
            // Text is hidden when the adapter was built with hideText or when the screenshot
            // screen is in front; otherwise the button's word resource is shown.
            if (adapter.hideText) {
                textView.setVisibility(View.GONE);
            } else if (ShowScreenShotActivity.isForeground()) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(button.getWordRes());
            }
            if (awardView == null) {
                return;
            }
            // The badge shows only when awards are on and this button's destination is in the
            // configured list. With destinations {A, B}, for example, buttons A and B get the
            // badge, and every other button's badge is made invisible while its space is kept.
            if (!showAward || destinations == null || destinations.length <= 0 || !Arrays.asList(destinations).contains(destination)) {
                awardView.setVisibility(View.INVISIBLE);
                return;
            }
            awardView.setVisibility(View.VISIBLE);
            // A position is marked before its spring is scheduled, so a rebind, or another holder
            // at the same position, schedules no second spring.
            if (animate && animatedPositions != null && !animatedPositions.get(position, false)) {
                animatedPositions.put(position, true);
                pendingAnim = new Runnable() {
                    @Override
                    public void run() {
                        SpringAnimations.startAll(SpringAnimations.createVerticalSpring(awardView, 0.2f, 1500.0f, 45.0f, 0.0f));
                    }
                };
                itemView.postDelayed(pendingAnim, 400L);
                // Removing the listener before adding it keeps the holder registered once, however
                // many times it is bound.
                itemView.removeOnAttachStateChangeListener(this);
                itemView.addOnAttachStateChangeListener(this);
            }
        }

        public void setAwardImage(int awardRes) {
            if (awardView != null) {
                awardView.setImageResource(awardRes);
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            try {
                // A detach before the 400 ms delay has passed cancels the spring. The position
                // stays marked, so that badge later appears without animating.
                if (pendingAnim != null && animate) {
                    itemView.removeCallbacks(pendingAnim);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
