/*
 * Draws one rank banner: a background, a title and three circular avatars for first, second and
 * third place, each with its own border colour. setData records the banner type and keeps the
 * image list. bindImages actually loads the avatars and fills slots with no image with the default
 * cover. onClick passes the banner type to the listener given to this class's own
 * setOnClickListener.
 */
package chat.meme.inke.home.banner.customview;

import imaging.ImageRequestOptions;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.List;

import app.util2.DisplayUtil;

public class RankBannerView extends ConstraintLayout implements View.OnClickListener {

    private Context context;
    /**
     * Stays 1 until setData sets it. getBannerType reads it back for click routing.
     */
    private int bannerType = 1;

    private ConstraintLayout backgroundLayout;

    private TextView titleView;

    private MeMeDraweeView championAvatar;

    private MeMeDraweeView silverAvatar;

    private MeMeDraweeView copperAvatar;

    /**
     * Holds the last list given to setData, bindImages or setImages. It can be null.
     */
    private List<String> images;

    private OnClickListener clickListener;

    /**
     * The callback receives the banner type rather than the clicked view.
     */
    interface OnClickListener {
        void onClick(int type);
    }

    public RankBannerView(@NonNull Context context) {
        this(context, null);
    }

    public RankBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attachToRoot is true, so the layout's children are added to this view and looked up on
        // it below.
        View banner = LayoutInflater.from(context).inflate(R.layout.item_banner_rank_layout, this, true);
        backgroundLayout = banner.findViewById(R.id.rankBannerBg);
        titleView = banner.findViewById(R.id.bannerItemTitleView);
        championAvatar = banner.findViewById(R.id.championWinnerAvatar);
        silverAvatar = banner.findViewById(R.id.silverAvatar);
        copperAvatar = banner.findViewById(R.id.copperAvatar);
    }

    public int getBannerType() {
        return bannerType;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * The type is stored even for a null or empty list. Such a list keeps whatever images were
     * stored before.
     */
    public void setData(List<String> images, int bannerType) {
        this.bannerType = bannerType;
        if (images == null || images.isEmpty()) {
            return;
        }
        this.images = images;
    }

    /**
     * Unlike setData, this stores the list even when it is null or empty. It then resets all three
     * slots.
     */
    public void bindImages(List<String> images) {
        this.images = images;
        if (images == null || images.isEmpty()) {
            loadAvatar(championAvatar, "", "#ffd21d");
            loadAvatar(silverAvatar, "", "#a8a8d0");
            loadAvatar(copperAvatar, "", "#efa059");
            return;
        }
        // Example with two images: champion and silver get them, and copper gets the default
        // cover. With three or more images, the first three are used and the rest are ignored.
        int size = images.size();
        switch (size) {
            case 2: {
                loadAvatar(championAvatar, images.get(0), "#ffd21d");
                loadAvatar(silverAvatar, images.get(1), "#a8a8d0");
                loadAvatar(copperAvatar, "", "#efa059");
                break;
            }
            case 1: {
                loadAvatar(championAvatar, images.get(0), "#ffd21d");
                loadAvatar(silverAvatar, "", "#a8a8d0");
                loadAvatar(copperAvatar, "", "#efa059");
                break;
            }
            default: {
                loadAvatar(championAvatar, images.get(0), "#ffd21d");
                loadAvatar(silverAvatar, images.get(1), "#a8a8d0");
                loadAvatar(copperAvatar, images.get(2), "#efa059");
                break;
            }
        }
    }

    /**
     * Each avatar is drawn as a circle with a 1.5 dp border in the colour passed for its slot.
     */
    private void loadAvatar(MeMeDraweeView imageView, String url, String borderColor) {
        // An empty URL loads nothing, which fails to the error drawable, so the slot shows the
        // default cover instead of an earlier avatar.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.with(imageView)
                    .options(new ImageRequestOptions()
                            .setBorderColor(Color.parseColor(borderColor)).setBorderWidth(DisplayUtil.dpToPx(1.5f)).setRoundAsCircle(true))
                    .failureImage(R.drawable.default_cover)
                    .load(url);
            return;
        }
        ImageLoader.with(imageView)
                .options(new ImageRequestOptions()
                        .setBorderColor(Color.parseColor(borderColor)).setBorderWidth(DisplayUtil.dpToPx(1.5f)).setRoundAsCircle(true))
                .load(url);
    }

    @Override
    public void onClick(View v) {
        clickListener.onClick(bannerType);
    }

    /**
     * Takes a drawable resource id and applies it to the inner background layout, not to this
     * view. This is an overload, separate from View's setBackground(Drawable).
     */
    public void setBackground(@DrawableRes int background) {
        backgroundLayout.setBackgroundResource(background);
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Overloads View's setOnClickListener with this class's own interface. It does not register a
     * View.OnClickListener.
     */
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

}
