/*
 * Deprecated panel with QQ, mobile, WeChat and guest icons. QQ and WeChat show only when their
 * apps are installed, and the remaining icon fields stay null, so the base class skips them.
 */
package login.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import chat.meme.inke.utils.share.ShareUtils;

import com.chika.live.R;

/**
 * Warning: 已过时
 */
@Deprecated
public class ChinaLoginChannel extends BaseLoginChannel {
    @Override
    public View createView(Context context) {
        View iconLayout = LayoutInflater.from(context).inflate(R.layout.login_bg_china, null, false);
        channelRoot = iconLayout.findViewById(R.id.login_channel_root);
        qqIcon = iconLayout.findViewById(R.id.login_qq);
        mobileIcon = iconLayout.findViewById(R.id.login_mobile);
        wechatIcon = iconLayout.findViewById(R.id.login_wechat);
        touristIcon = iconLayout.findViewById(R.id.login_tourist);
        guestTipView = iconLayout.findViewById(R.id.login_guest_tip_view);
        otherLoginText = iconLayout.findViewById(R.id.loginOtherTv);
        otherTipLayout = iconLayout.findViewById(R.id.login_oather_tip);
        return iconLayout;
    }

    @Override
    public void init(View rootView) {
        // No feature flags are consulted here; only app installation decides.
        qqIcon.setVisibility(ShareUtils.isQqInstalled() ? View.VISIBLE : View.GONE);
        wechatIcon.setVisibility(ShareUtils.isWeChatInstalled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing for this panel; the login type argument is ignored.
     */
    @Override
    public void updateThreeLoginTypeMode(Integer loginType) {

    }

    @Override
    public void updateTouristChannel(boolean visible, boolean isGuestLoginSingle) {
        setTouristVisible(visible, isGuestLoginSingle);
    }
}
