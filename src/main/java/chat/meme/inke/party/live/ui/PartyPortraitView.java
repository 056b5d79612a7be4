/*
 * Shows a circular user portrait over a background drawable chosen by a sex code. The view
 * inflates its layout into itself on construction and looks up both child views. bindPortrait or
 * bindPortraitWithMargin then loads the image and picks the background. reset clears the image and
 * restores the unknown-state background so a reused view shows nothing stale.
 */
package chat.meme.inke.party.live.ui;

import imaging.ImageRequestOptions;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class PartyPortraitView extends FrameLayout {
    private MeMeDraweeView portraitView;
    private ImageView backgroundView;

    public PartyPortraitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartyPortraitView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_party_portrait, this, true);
        backgroundView = findViewById(R.id.party_portrait_background_view);
        portraitView = findViewById(R.id.party_portrait_view);
    }

    public void reset() {
        if (portraitView != null) {
            portraitView.setImageDrawable(null);
        }
        if (backgroundView != null) {
            backgroundView.setBackgroundResource(R.drawable.bg_party_guest_voice_anim_unknow);
        }
    }

    public void bindPortrait(int sex, String url) {
        bindPortraitWithMargin(sex, url, 0);
    }

    /**
     * Margins are applied only when positive; zero or a negative value leaves whatever margins the
     * portrait already had, so a reused view keeps an earlier margin.
     */
    public void bindPortraitWithMargin(int sex, String url, int margin) {
        if (margin > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) portraitView.getLayoutParams();
            params.setMargins(margin, margin, margin, margin);
        }
        ImageRequestOptions requestOptions = new ImageRequestOptions();
        requestOptions.setRoundAsCircle(true);
        // A null or empty url gets the default cover as placeholder; any other url loads with no
        // placeholder.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.with(portraitView).options(requestOptions).placeholder(R.drawable.default_cover).load(url);
        } else {
            ImageLoader.with(portraitView).options(requestOptions).load(url);
        }
        // Codes 1 and 2 pick the boy and girl backgrounds; any other value, such as 0, falls back
        // to the unknown background.
        switch (sex) {
            case 1:
                backgroundView.setBackgroundResource(R.drawable.bg_party_sex_boy);
                break;
            case 2:
                backgroundView.setBackgroundResource(R.drawable.bg_party_sex_girl);
                break;
            default:
                backgroundView.setBackgroundResource(R.drawable.bg_party_sex_unkonw);
                break;
        }
    }
}
