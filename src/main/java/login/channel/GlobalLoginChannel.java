/*
 * Default panel with Facebook, WeChat, mobile, Twitter, LINE, Google, WhatsApp and guest icons.
 * createView must run before init or updateThreeLoginTypeMode, which dereference several views
 * without null checks. init sets each icon from its feature flag, adding app-installed checks for
 * LINE, WhatsApp and WeChat. updateThreeLoginTypeMode then narrows the set for a given login type.
 * QQ is never bound, so base-class updates skip it.
 */
package login.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.login2.LoginFunctions;

import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.share.ShareUtils;

import com.chika.live.R;

public class GlobalLoginChannel extends BaseLoginChannel {

    @Override
    public View createView(Context context) {
        View iconLayout = LayoutInflater.from(context).inflate(R.layout.login_bg_global, null, false);
        channelRoot = iconLayout.findViewById(R.id.login_channel_root);
        facebookIcon = iconLayout.findViewById(R.id.login_facebook);
        wechatIcon = iconLayout.findViewById(R.id.login_wechat);
        mobileIcon = iconLayout.findViewById(R.id.login_mobile);
        twitterIcon = iconLayout.findViewById(R.id.login_twitter);
        lineIcon = iconLayout.findViewById(R.id.login_line);
        touristIcon = iconLayout.findViewById(R.id.login_tourist);
        guestTipView = iconLayout.findViewById(R.id.login_guest_tip_view);
        otherLoginText = iconLayout.findViewById(R.id.loginOtherTv);
        otherTipLayout = iconLayout.findViewById(R.id.login_oather_tip);
        googleIcon = iconLayout.findViewById(R.id.login_google);
        whatsappIcon = iconLayout.findViewById(R.id.login_whatsapp);
        return iconLayout;
    }

    @Override
    public void init(View rootView) {
        setViewVisible(facebookIcon, LoginFunctions.isFacebookLoginEnabled());
        setViewVisible(mobileIcon, LoginFunctions.isMobileLoginEnabled());
        setViewVisible(twitterIcon, LoginFunctions.isTwitterLoginEnabled());
        setViewVisible(lineIcon, LoginFunctions.isLineLoginEnabled() && ShareUtils.isLineInstalled());
        setViewVisible(googleIcon, LoginFunctions.isGoogleLoginEnabled());
        setViewVisible(whatsappIcon, isWhatsappSupported() && ShareUtils.isWhatsAppInstalled());

        // WeChat also needs the app installed and is hidden whenever NetworkUtils.isPhSim reports
        // true for this context.
        boolean enable = LoginFunctions.isWechatLoginEnabled() && ShareUtils.isWeChatInstalled() &&
                !NetworkUtils.isPhSim(rootView.getContext());
        setViewVisible(wechatIcon, enable);
    }

    @Override
    public void updateThreeLoginTypeMode(Integer loginType) {
        //根据不同类型显示对应登录类型
        if (loginType != null) {
            // Type 10 hides Google and shows Twitter, 7 does the reverse, 1 hides mobile and shows
            // both, and any other value shows both by flag.
            int type = loginType.intValue();
            if (type == 10) {
                googleIcon.setVisibility(View.GONE);
                setViewVisible(twitterIcon, LoginFunctions.isTwitterLoginEnabled());
            } else if (type == 7) {
                twitterIcon.setVisibility(View.GONE);
                setViewVisible(googleIcon, LoginFunctions.isGoogleLoginEnabled());
            } else if (type == 1) {
                if (mobileIcon != null) {
                    mobileIcon.setVisibility(View.GONE);
                }
                setViewVisible(twitterIcon, LoginFunctions.isTwitterLoginEnabled());
                setViewVisible(googleIcon, LoginFunctions.isGoogleLoginEnabled());
            } else {
                setViewVisible(googleIcon, LoginFunctions.isGoogleLoginEnabled());
                setViewVisible(twitterIcon, LoginFunctions.isTwitterLoginEnabled());
            }
        } else {
            // With a null type only Google is reset; Twitter keeps whatever init set.
            setViewVisible(googleIcon, LoginFunctions.isGoogleLoginEnabled());
        }

        // Facebook shows only when AppUtils.isFeatureDisabledAlt2 returns true and its flag is on.
        // WeChat, LINE and WhatsApp are hidden for every type, including null.
        if (AppUtils.isFeatureDisabledAlt2()) {
            setViewVisible(facebookIcon, LoginFunctions.isFacebookLoginEnabled());
        } else {
            facebookIcon.setVisibility(View.GONE);
        }
        wechatIcon.setVisibility(View.GONE);
        lineIcon.setVisibility(View.GONE);

        if (whatsappIcon != null) {
            whatsappIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTouristChannel(boolean visible, boolean isGuestLoginSingle) {
        setTouristVisible(visible, isGuestLoginSingle);
    }
}
