/*
 * Pages of privilege cards, each showing a name, a description and one portrait image. The image
 * is chosen from each card's portrait list by the adapter-wide position set through setPosition,
 * not by the page index, so every page shows the same slot.
 */
package chat.meme.inke.nobility.privilege;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import chat.meme.inke.utils.DrawableUtils;

import app.noble.NobleInfo.NobleItem;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeCardPagerAdapter extends PagerAdapter {
    private final ArrayList<NobleItem> cards;
    private final LayoutInflater inflater;
    /**
     * Defaults to 0; a value past a card's list leaves that card without an image.
     */
    private int position;

    public PrivilegeCardPagerAdapter(Context context, ArrayList<NobleItem> cards) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.cards = cards;
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        View view = this.inflater.inflate(R.layout.item_noble_privilege_card, container, false);
        try {
            NobleItem nobleItem = this.cards.get(position);
            if (nobleItem != null) {
                ((TextView) view.findViewById(R.id.noble_card_name_tv)).setText(nobleItem.getRightName());
                ((TextView) view.findViewById(R.id.noble_card_desc_tv)).setText(nobleItem.getRightDesc());
                SimpleDraweeView imageView = view.findViewById(R.id.noble_card_iv);
                List<String> urls = nobleItem.getPortrait();
                // Skips the image when the list is null or the slot is negative or too large.
                if (urls != null && this.position >= 0 && urls.size() > this.position) {
                    final String url = urls.get(this.position);
                    // Gives the placeholder background rounded 7 dp corners.
                    float radius = DisplayUtil.dpToPx(7f);
                    Drawable bg = DrawableUtils.createRoundRectDrawable(0xFF1D1D1D, radius, radius, radius, radius);
                    ImageLoader.with(imageView).scaleType(ScalingUtils.ScaleType.CENTER_CROP).background(bg).load(url);
                }
            }
            // -1 is MATCH_PARENT for width and height; if anything above throws, the page is not
            // added but is still returned.
            container.addView(view, -1, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Only pages built afterwards use the new value; existing pages keep their image.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.cards == null ? 0 : this.cards.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == o;
    }
}
