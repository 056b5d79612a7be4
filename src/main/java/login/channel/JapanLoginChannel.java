/*
 * Deprecated panel whose extra login icons sit in a collapsible row under the other-login text.
 * init collapses the row with a down arrow and makes the tip row toggle it, flipping the arrow.
 * updateThreeLoginTypeMode expands it whatever the type. createView must run first, since it
 * stores the context and binds the views these methods use.
 */
package login.channel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chika.live.R;

@Deprecated
public class JapanLoginChannel extends BaseLoginChannel {

    /**
     * Kept from createView only to load the arrow drawables.
     */
    private Context context;
    private LinearLayout channelLayout;

    private void toggleChannelLayout(View view) {
        if (channelLayout.getVisibility() == View.VISIBLE) {
            channelLayout.setVisibility(View.GONE);
            setArrowDrawable(R.drawable.login_ic_down);
        } else {
            setArrowDrawable(R.drawable.login_ic_up);
            channelLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setArrowDrawable(int resId) {
        // A resource id of 0 leaves the current arrow in place.
        if (resId == 0) return;
        Drawable arrowDrawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size first; the padding of 10 is in pixels.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        otherLoginText.setCompoundDrawables(null, null, arrowDrawable, null);
        otherLoginText.setCompoundDrawablePadding(10);
    }

    @Override
    public View createView(Context context) {
        this.context = context;

        View iconLayout = LayoutInflater.from(context).inflate(R.layout.login_bg_japan, null, false);
        channelRoot = iconLayout.findViewById(R.id.login_channel_root);
        facebookIcon = iconLayout.findViewById(R.id.login_facebook);
        twitterIcon = iconLayout.findViewById(R.id.login_twitter);
        mobileIcon = iconLayout.findViewById(R.id.login_mobile);
        lineIcon = iconLayout.findViewById(R.id.login_line);
        otherLoginText = iconLayout.findViewById(R.id.loginOtherTv);
        channelLayout = iconLayout.findViewById(R.id.channel_layout);
        otherTipLayout = iconLayout.findViewById(R.id.login_oather_tip);
        touristIcon = iconLayout.findViewById(R.id.login_tourist);
        guestTipView = iconLayout.findViewById(R.id.login_guest_tip_view);
        return iconLayout;
    }

    @Override
    public void init(View rootView) {
        setArrowDrawable(R.drawable.login_ic_down);
        channelLayout.setVisibility(View.GONE);
        otherTipLayout.setOnClickListener(v -> {
            toggleChannelLayout(v);
        });
    }

    @Override
    public void updateThreeLoginTypeMode(Integer loginType) {
        setArrowDrawable(R.drawable.login_ic_up);
        channelLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateTouristChannel(boolean visible, boolean isGuestLoginSingle) {
        setTouristVisible(visible, isGuestLoginSingle);
    }
}
