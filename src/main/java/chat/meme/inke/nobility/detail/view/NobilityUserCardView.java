/*
 * Compound card view that inflates a user-info layout into itself once and keeps its child views
 * in fields. Callers then fill it through setters for text, the medal image, visibility and the
 * privacy click listener. The avatar view is returned as is, so the caller loads its image.
 */
package chat.meme.inke.nobility.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class NobilityUserCardView extends FrameLayout {
    private ImageView medalImage;
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private View privacyView;
    private TextView privilegeText;
    private TextView currentValueText;
    private TextView currentDescText;
    private TextView nextValueText;
    private TextView nextDescText;
    private View arrowView;

    /**
     * Only the attribute-set constructor exists, so the view is built from XML layouts or with an
     * explicit AttributeSet.
     */
    public NobilityUserCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // Inflating with this as the root attaches the layout as children, so the findViewById
        // lookups below search the inflated views.
        inflate(context, R.layout.item_nobility_user_info, this);
        medalImage = findViewById(R.id.item_nobility_medal_iv);
        avatarView = findViewById(R.id.item_nobility_iv);

        nameText = findViewById(R.id.item_nobility_name_tv);
        privacyView = findViewById(R.id.item_nobility_privacy_tv);

        privilegeText = findViewById(R.id.item_nobility_privilege);
        currentValueText = findViewById(R.id.item_nobility_cur_value);
        currentDescText = findViewById(R.id.item_nobility_cur_desc);
        nextValueText = findViewById(R.id.item_nobility_next_value);
        nextDescText = findViewById(R.id.item_nobility_next_desc);
        arrowView = findViewById(R.id.item_nobility_arrow);
    }

    public void setArrowVisible(boolean visible) {
        // INVISIBLE keeps the arrow's space in the layout, so hiding it does not shift
        // neighbouring views.
        arrowView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Returns the avatar view itself so the caller can load an image into it.
     */
    public SimpleDraweeView getUserAvatar() {
        return avatarView;
    }

    public void setCurrentDesc(String desc) {
        currentDescText.setText(desc);
    }

    public void setCurrentValue(String amount) {
        currentValueText.setText(amount);
    }

    public void setMedalDrawable(@DrawableRes int medalDrawable) {
        medalImage.setImageResource(medalDrawable);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setNextDesc(String desc) {
        nextDescText.setText(desc);
    }

    public void setNextValue(String amount) {
        nextValueText.setText(amount);
    }

    public void setPrivacyClickListener(View.OnClickListener listener) {
        privacyView.setOnClickListener(listener);
    }

    public void setPrivacyTextShow(boolean need_show) {
        // GONE removes the privacy view from the layout, unlike the arrow, which only becomes
        // invisible.
        privacyView.setVisibility(need_show ? View.VISIBLE : View.GONE);
    }

    public void setPrivilege(String privilege) {
        privilegeText.setText(privilege);
    }
}
