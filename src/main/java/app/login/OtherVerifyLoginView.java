/*
 * Login channel view that inflates other_verify_global and binds the icon and tip fields inherited
 * from BaseLoginChannel to views in it. init then decides visibility for four of those icons from
 * LoginFunctions flags and device checks. createView must run before init, because init reads the
 * fields createView assigns. Both update hooks do nothing in this channel.
 */
package app.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.login2.LoginFunctions;

import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.share.ShareUtils;

import com.chika.live.R;

import login.channel.BaseLoginChannel;

public class OtherVerifyLoginView extends BaseLoginChannel {

    @Override
    public View createView(Context context) {
        // Inflated without a parent, so the caller is responsible for attaching the returned root.
        View root = LayoutInflater.from(context).inflate(R.layout.other_verify_global, null ,false);
        // Assigns inherited fields. A field stays null if its id is missing from this layout, and
        // later uses depend on that.
        channelRoot = (ConstraintLayout) root.findViewById(R.id.login_channel_root);
        facebookIcon = (AppCompatImageView) root.findViewById(R.id.login_facebook);
        wechatIcon = (AppCompatImageView) root.findViewById(R.id.login_wechat);
        mobileIcon = (AppCompatImageView) root.findViewById(R.id.login_mobile);
        twitterIcon = (AppCompatImageView) root.findViewById(R.id.login_twitter);
        lineIcon = (AppCompatImageView) root.findViewById(R.id.login_line);
        touristIcon = (AppCompatImageView) root.findViewById(R.id.login_tourist);
        guestTipView = (TextView) root.findViewById(R.id.login_guest_tip_view);
        otherLoginText = (AppCompatTextView) root.findViewById(R.id.loginOtherTv);
        otherTipLayout = (LinearLayout) root.findViewById(R.id.login_oather_tip);
        googleIcon = (AppCompatImageView) root.findViewById(R.id.login_google);
        whatsappIcon = (AppCompatImageView) root.findViewById(R.id.login_whatsapp);

        return root;
    }

    /**
     * Empty override: the loginType argument has no effect on this view.
     */
    @Override
    public void updateThreeLoginTypeMode(Integer loginType) {
    }

    /**
     * Empty override: both flags are ignored here.
     */
    @Override
    public void updateTouristChannel(boolean isOpen, boolean loginTypeEligible) {
    }

    @Override
    public void init(View v) {
        // googleIcon visibility depends on the feature flag alone.
        setViewVisible(googleIcon, LoginFunctions.isGoogleLoginEnabled());
        // All three conditions must hold: the feature flag, NetworkUtils.isPhSim returning false
        // for this context, and the app being installed.
        setViewVisible(wechatIcon, LoginFunctions.isWechatLoginEnabled() && !NetworkUtils.isPhSim(v.getContext()) && ShareUtils.isWeChatInstalled());
        // Needs both the feature flag and an installed app.
        setViewVisible(lineIcon, LoginFunctions.isLineLoginEnabled() && ShareUtils.isLineInstalled());
        // Like googleIcon, twitterIcon follows only its flag.
        setViewVisible(twitterIcon, LoginFunctions.isTwitterLoginEnabled());
    }
}
