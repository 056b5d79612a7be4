/*
 * Compound view showing a gender icon and an age label on a gender-specific background. The
 * constructor inflates view_user_gender into itself and binds the two child views. updateGender
 * then sets the age text, background and icon for a given Gender.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.ContextUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

public class UserGenderView extends FrameLayout {

    @BindView(R.id.user_gender_icon_view)
    ImageView iconView;
    @BindView(R.id.user_gender_name_view)
    TextView nameView;

    public UserGenderView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserGenderView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated layout to this frame; binding must follow so the child views
        // exist.
        LayoutInflater.from(context).inflate(R.layout.view_user_gender, this, true);
        ButterKnife.bind(this);
    }

    public void updateGender(Gender gender, int age) {
        // A positive age is shown as its number, so 25 gives "25". Zero or negative ages show the
        // chat_prompt_pay2 string instead.
        String ageString = age > 0 ? Long.toString(age) : BaseApplication.getAppContext().getString(R.string.chat_prompt_pay2);
        Drawable background = ContextUtils.getDrawable(getContext(), AppUtils.getGenderBackground(gender));
        Drawable icon = ContextUtils.getDrawable(getContext(), AppUtils.getGenderTagIcon(gender));
        // Background and icon change only when a drawable resolves, so a null result leaves the
        // previous one in place.
        if (background != null) {
            setBackground(background);
        }
        nameView.setText(String.valueOf(ageString));

        if (icon != null) {
            iconView.setImageDrawable(icon);
        }

    }
}
