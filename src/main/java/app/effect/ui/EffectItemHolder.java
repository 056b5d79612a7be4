/*
 * Inflates one list item view and drives its icon, title, progress overlay and selection styling.
 * The constructor caches the child views once, so later calls only update them, and callers add
 * getItemView to their container themselves. The selected flag is plain state and changes nothing
 * on screen, so callers pair setSelected with showSelectedStyle or showUnselectedStyle.
 */
package app.effect.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class EffectItemHolder {
    private MeMeDraweeView iconView;
    private TextView titleView;
    private View itemView;
    private boolean selected;
    private Context context;
    private ProgressBar progressBar;
    private View coverView;

    public EffectItemHolder(ViewGroup parent) {
        context = parent.getContext();
        // attachToRoot is false, so the view takes the parent's layout params but is not added to
        // it.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_and_filter_item_view, parent, false);
        iconView = itemView.findViewById(R.id.item_icon);
        titleView = itemView.findViewById(R.id.item_text);
        progressBar = itemView.findViewById(R.id.item_progress);
        // Progress values use a 0 to 100 scale, so setProgress(40) fills 40 percent of the bar.
        progressBar.setMax(100);
        coverView = itemView.findViewById(R.id.item_cover);
    }

    public void setIcon(int icon) {
        iconView.setImageDrawable(getResources().getDrawable(icon));
    }

    public void loadImage(String icon) {
        ImageLoader.with(iconView).placeholder(R.drawable.image_default_sticker).load(icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public View getItemView() {
        return itemView;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * Reads only the bar; within this class the cover always changes in step with it.
     */
    public boolean isProgressVisible() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }

    /**
     * Shows the bar and cover before setting the value, so any update reveals them; only
     * hideProgress hides them again.
     */
    public void setProgress(int progress) {
        showProgress();
        progressBar.setProgress(progress);
    }

    public void showSelectedStyle() {
        iconView.setBackground(getResources().getDrawable(R.drawable.effect_item_circle_selected));
        titleView.setTextColor(getResources().getColor(R.color.new_text_main_color));
    }

    public void showUnselectedStyle() {
        iconView.setBackground(getResources().getDrawable(R.drawable.effect_item_circle_unselected));
        // An alpha of 0x99 is 153 of 255, so the title is white at about 60 percent opacity.
        titleView.setTextColor(Color.parseColor("#99ffffff"));
    }
}
