/*
 * Shared base for the login icon panels. Subclasses inflate a layout and bind the protected view
 * fields, and this class decides which icons show. updateOtherChannel stores the last login info
 * and re-evaluates the third-party icons, hiding the one whose type matches it. setTouristVisible
 * shows the guest icon and, after a short delay, places the guest tip beside it. Icons a subclass
 * leaves unbound stay null and are skipped by null checks.
 */
package login.channel;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.login2.LoginFunctions;
import app.util2.DisplayUtil;

import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.login.factory.ILoginChannel;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.share.ShareUtils;

import com.chika.live.R;

public abstract class BaseLoginChannel implements ILoginChannel {

    protected ConstraintLayout channelRoot;
    protected AppCompatImageView facebookIcon;
    protected AppCompatImageView wechatIcon;
    protected AppCompatImageView mobileIcon;
    protected AppCompatImageView twitterIcon;
    protected AppCompatImageView lineIcon;
    protected AppCompatImageView qqIcon;
    protected AppCompatImageView touristIcon;
    protected AppCompatTextView otherLoginText;
    protected TextView guestTipView;
    protected LinearLayout otherTipLayout;

    protected AppCompatImageView googleIcon;
    protected AppCompatImageView whatsappIcon;

    /**
     * Last value passed to updateOtherChannel; applyLoginTypeVisibility reads it, so it must be
     * set before that method runs.
     */
    private SettingsHandler.LoginInfo loginInfo;

    /**
     * Hides the icon when loginType equals the stored login type. Otherwise the matching feature
     * flag decides, together with an installed app for WeChat, QQ, LINE and WhatsApp, and unknown
     * codes hide it. Padding is applied in every branch, hidden or not.
     */
    private void applyLoginTypeVisibility(AppCompatImageView iconView, int loginType) {
        if (iconView == null) return;

        if (loginInfo != null && loginInfo.getLoginType() == loginType) {
            iconView.setVisibility(View.GONE);
        } else {
            switch (loginType) {
                case 1: // mobile
                    boolean enable = LoginFunctions.isMobileLoginEnabled();
                    iconView.setVisibility(enable ? View.VISIBLE : View.GONE);
                    break;
                case 4: // wechat
                    // Despite its name, true here means the WeChat icon is shown; it also stays
                    // hidden when NetworkUtils.isPhSim reports true.
                    boolean disable = LoginFunctions.isWechatLoginEnabled() && !NetworkUtils.isPhSim(iconView.getContext()) &&
                            ShareUtils.isWeChatInstalled();
                    setViewVisible(iconView, disable);
                    break;
                case 8: // qq
                    iconView.setVisibility(LoginFunctions.isQQLoginEnabled() && ShareUtils.isQqInstalled()
                            ? View.VISIBLE : View.GONE);
                    break;
                case 2: // facebook
                    iconView.setVisibility(LoginFunctions.isFacebookLoginEnabled()
                            ? View.VISIBLE : View.GONE);
                    break;
                case 7: // twitter
                    iconView.setVisibility(LoginFunctions.isTwitterLoginEnabled()
                            ? View.VISIBLE : View.GONE);
                    break;
                case 6: // line
                    iconView.setVisibility(LoginFunctions.isLineLoginEnabled() && ShareUtils.isLineInstalled()
                            ? View.VISIBLE : View.GONE);
                    break;
                case 3: // guest
                    iconView.setVisibility(LoginFunctions.isGuestLoginEnabled()
                            ? View.VISIBLE : View.GONE);
                    break;
                case 12: // whatsapp
                    iconView.setVisibility(isWhatsappSupported() && ShareUtils.isWhatsAppInstalled()
                            ? View.VISIBLE : View.GONE);
                    break;
                default:
                    iconView.setVisibility(View.GONE);
                    break;
            }
        }
        //自适应，登录按钮尺寸显示
        int padding = DisplayUtil.getDimensionSize(iconView.getContext(), R.dimen.login_item_padding);
        iconView.setPadding(padding, 0, padding, 0);
    }

    private void updateGuestTipPosition(boolean visible) {
        try {
            int[] location = new int[2];
            touristIcon.getLocationOnScreen(location);
            guestTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
            ConstraintSet set = new ConstraintSet();
            set.clone(channelRoot);
            // Start margin of the tip is the icon's left edge plus half its width plus 10 dp; e.g.
            // x 200, width 80 and 10 dp as 30 px give 270.
            set.setMargin(R.id.login_guest_tip_view, ConstraintSet.START, location[0] + touristIcon
                    .getMeasuredWidth() / 2 + DisplayUtil.dpToPx(10.0F));
            set.applyTo(channelRoot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTouristVisible(boolean visible, boolean isGuestLoginSingle) {
        if (touristIcon != null) {
            touristIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                // Delayed 100 ms so the icon just made visible has been laid out before its screen
                // position and width are read.
                touristIcon.postDelayed(() -> updateGuestTipPosition(visible), 100);
            }
        }
        // When isGuestLoginSingle is false, the mobile icon is reset from its feature flag;
        // otherwise it is left as it is.
        if (mobileIcon != null && !isGuestLoginSingle) {
            mobileIcon.setVisibility(LoginFunctions.isMobileLoginEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateOtherChannel(SettingsHandler.LoginInfo loginInfo) {
        // Stored first because each applyLoginTypeVisibility call below compares against it. A
        // null value only switches the hint text and leaves the icons unchanged.
        this.loginInfo = loginInfo;
        if (loginInfo != null) {
            applyLoginTypeVisibility(mobileIcon, 1);
            applyLoginTypeVisibility(facebookIcon, 2);
            applyLoginTypeVisibility(qqIcon, 8);
            applyLoginTypeVisibility(wechatIcon, 4);
            applyLoginTypeVisibility(twitterIcon, 7);
            applyLoginTypeVisibility(lineIcon, 6);
            applyLoginTypeVisibility(whatsappIcon, 12);
            otherLoginText.setText(R.string.tip_other_login);
        } else {
            otherLoginText.setText(R.string.login2_more);
        }
    }

    @Override
    public void updateOtherTipView(String otherlogin, int visible) {
        // Empty text changes nothing; visible is a View visibility constant applied to the whole
        // tip row.
        if (!TextUtils.isEmpty(otherlogin) && otherLoginText != null) {
            otherTipLayout.setVisibility(visible);
            otherLoginText.setText(otherlogin);
        }
    }

    protected void setViewVisible(View view, boolean visible) {
        if (view == null) return;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Subclasses can override this to change the WhatsApp condition used here and in their own
     * init.
     */
    protected boolean isWhatsappSupported() {
        return LoginFunctions.isWhatsappLoginEnabled();
    }
}
