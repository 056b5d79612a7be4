/*
 * Shows each sound effect as a horizontal list cell with a thumbnail, a localized name and a
 * loading spinner, and reports taps to a select listener. The adapter keeps the item list it is
 * given and reads it on every bind, so the list's owner can change it and then call a notify
 * method to refresh the cells. Margins and the listener are stored on the adapter and passed to
 * each view holder. The listener is only handed over when a holder is created, so
 * setSelectListener has to be called before the list lays out its first cells. A tap fades the
 * thumbnail in and forwards the item's id, downloaded flag and local path.
 */
package chat.meme.inke.live.sound_effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SoundEffectAdapter extends RecyclerView.Adapter<SoundEffectAdapter.SoundEffectVH> {

    /**
     * Kept by reference, not copied, so changes the owner makes to this list show up after the
     * next notify call.
     */
    private final ArrayList<SoundEffectConfig.SoundEffectItem> items;
    /**
     * Margins in pixels applied to every cell; both stay 0 until setMargins is called.
     */
    private int marginStart;
    private int marginEnd;
    private OnSoundEffectSelectListener listener;

    public SoundEffectAdapter(ArrayList<SoundEffectConfig.SoundEffectItem> items) {
        this.items = items;
    }

    /**
     * Margins are applied again on every bind, not only at creation, so a recycled holder picks up
     * values set after it was created.
     */
    @Override
    public void onBindViewHolder(@NonNull SoundEffectVH holder, int position) {
        holder.setMargins(marginStart, marginEnd);
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public SoundEffectVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is read here and kept final in the holder, so a later setSelectListener
        // does not reach holders that already exist.
        SoundEffectVH soundEffectVH = new SoundEffectVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_effect, parent, false), listener);
        soundEffectVH.setMargins(marginStart, marginEnd);
        return soundEffectVH;
    }

    public void setMargins(int marginStart, int marginEnd) {
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
    }

    public void setSelectListener(OnSoundEffectSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public static class SoundEffectVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final SimpleDraweeView thumbnail;
        private final TextView nameView;
        private final ContentLoadingProgressBar loadingBar;
        /**
         * The item last bound; it is null until the first bind, which onClick checks before
         * reporting.
         */
        private SoundEffectConfig.SoundEffectItem item;
        /**
         * The locale tag is read once when the holder is built and compared with each title's
         * locale in bind.
         */
        private final String locale;
        /**
         * The running fade animation, kept so that a new tap can stop the old one first.
         */
        private ValueAnimator animator;
        private final OnSoundEffectSelectListener listener;

        public SoundEffectVH(View itemView, OnSoundEffectSelectListener listener) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.sound_effect_iv);
            nameView = itemView.findViewById(R.id.sound_effect_name_tv);
            loadingBar = itemView.findViewById(R.id.sound_effect_loading);
            locale = LocaleHelper.getLocaleTag();
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        private void hideLoading() {
            if (loadingBar != null) {
                loadingBar.hide();
            }
        }

        private void showLoading() {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingBar.show();
            }
        }

        /**
         * Downloaded items show their remote thumbnail and no spinner. Other items show a
         * placeholder circle and the spinner until they are bound again after the download
         * finishes.
         */
        public void bind(SoundEffectConfig.SoundEffectItem item) {
            this.item = item;
            if (item.isDownloaded()) {
                hideLoading();
                ImageLoader.with(thumbnail).load(item.getThumbnailUrl());
            } else {
                showLoading();
                ImageLoader.with(thumbnail).loadResource(R.drawable.bg_circle_bcc2);
            }
            // Picks the first title whose locale equals the device tag, or else the first title.
            // For example, with tag "en" and titles [ar:"X", en:"Clap"] the name is "Clap", and
            // with tag "fr" it is "X".
            String title = null;
            List<SoundEffectConfig.SoundEffectItem.SoundEffectTitle> desc = item.getDesc();
            for (SoundEffectConfig.SoundEffectItem.SoundEffectTitle s : desc) {
                String locale1 = s.getLocale();
                if (!TextUtils.isEmpty(locale1) && locale1.equals(locale)) {
                    title = s.getTitle();
                    break;
                }
            }
            if (title == null) {
                title = desc.get(0).getTitle();
            }
            nameView.setText(title);
        }

        public void setMargins(int marginStart, int marginEnd) {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // Layout params are only written when a value differs, which avoids requesting a new
            // layout on every bind.
            if (layoutParams.getMarginStart() != marginStart || layoutParams.getMarginEnd() != marginEnd) {
                layoutParams.setMarginStart(marginStart);
                layoutParams.setMarginEnd(marginEnd);
                itemView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onClick(View v) {
            // Listeners are removed before cancel so that the old animation's cancel callback does
            // not touch the thumbnail while the new one starts.
            if (animator != null) {
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator.cancel();
            }
            // Alpha runs from 0.4 to 1 over 200 ms, a short flash on each tap; the thumbnail is
            // disabled from the start until the animation ends or is cancelled.
            animator = ValueAnimator.ofFloat(0.4f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    thumbnail.setAlpha(alpha);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    thumbnail.setEnabled(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    thumbnail.setEnabled(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    thumbnail.setEnabled(false);
                }
            });
            animator.setDuration(200);
            animator.start();
            // Selection is reported at once, without waiting for the animation, and also for items
            // that are not yet downloaded; the receiver decides what to do with them.
            if (listener != null && item != null) {
                listener.onSoundEffectSelected(item.getId(), item.isDownloaded(), item.getLocalPath());
            }
        }
    }

    public interface OnSoundEffectSelectListener {
        void onSoundEffectSelected(int id, boolean downloaded, String localPath);
    }

}
