/*
 * Maps binding providers to icons, titles and the numeric ids compared against server account
 * types, and decides which providers the bind screen offers. getBindItems builds the offered list
 * from installed-app, SIM and config checks. isBindable filters the server's bind-state list in
 * AccountBinder.loadBindState. The ProviderType ids are what both sides compare, so they must stay
 * as they are.
 */
package chat.meme.inke.bind;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.share.ShareUtils;

import com.chika.live.R;

import live.model.BindItem;

import java.util.ArrayList;
import java.util.List;

public class BindProviders {

  /**
   * Phone and Twitter are always listed. Facebook is listed when AppUtils.isFeatureDisabledAlt2
   * returns true, WhatsApp when it is enabled in config and installed, WeChat when it is installed
   * and isPhSim is false, and LINE when it is installed. Google, QQ, Weibo and Apple are never
   * added. The list keeps this insertion order.
   */
  public static List<BindItem> getBindItems(Context context) {
    List<BindItem> providers = new ArrayList<>();

    providers.add(new BindItem(R.drawable.ic_phone, R.string.binding_er, ProviderType.PHONE));

    if (AppUtils.isFeatureDisabledAlt2()){
      providers.add(new BindItem(R.drawable.ic_facebook_bule, R.string.facebook, ProviderType.FACE_BOOK));
    }

    if (isWhatsappEnabled() && ShareUtils.isWhatsAppInstalled()) {
      providers.add(new BindItem(R.drawable.ic_whatsup, R.string.whatsapp, ProviderType.WHATSAPP));
    }

    providers.add(new BindItem(R.drawable.ic_twitter, R.string.twitter, ProviderType.TWITTER));

    if(!NetworkUtils.isPhSim(context) && ShareUtils.isWeChatInstalled()){
      providers.add(new BindItem(R.drawable.ic_weixin, R.string.wechat_name, ProviderType.WEICHAT));
    }

    if (ShareUtils.isLineInstalled()) {

      providers.add(new BindItem(R.drawable.ic_line, R.string.line, ProviderType.LINE));
    }

    return providers;
  }

  /**
   * Any other type, including QQ, Weibo and Apple, falls back to the circle drawable.
   */
  @DrawableRes
  public static int getIconRes(int type) {
    if (type == ProviderType.PHONE.id) {
      return R.drawable.ic_phone;
    } else if (type == ProviderType.FACE_BOOK.id) {
      return R.drawable.ic_facebook_bule;
    } else if (type == ProviderType.WHATSAPP.id) {
      return R.drawable.ic_whatsup;
    } else if (type == ProviderType.TWITTER.id) {
      return R.drawable.ic_twitter;
    } else if (type == ProviderType.LINE.id) {
      return R.drawable.ic_line;
    } else if (type == ProviderType.WEICHAT.id) {
      return R.drawable.ic_weixin;
    } else if (type == ProviderType.GOOGLE.id){
      return R.drawable.login_btn_google;
    }
    return R.drawable.bg_circle_28_4bd17f;
  }

  /**
   * QQ and Weibo have no branch, so they fall through to R.string.empty even though their
   * constants carry titles.
   */
  @StringRes
  public static int getTitleRes(int type) {
    if (type == ProviderType.PHONE.id) {
      return ProviderType.PHONE.titleRes;
    } else if (type == ProviderType.FACE_BOOK.id) {
      return ProviderType.FACE_BOOK.titleRes;
    } else if (type == ProviderType.WHATSAPP.id) {
      return ProviderType.WHATSAPP.titleRes;
    } else if (type == ProviderType.TWITTER.id) {
      return ProviderType.TWITTER.titleRes;
    } else if (type == ProviderType.LINE.id) {
      return ProviderType.LINE.titleRes;
    } else if (type == ProviderType.WEICHAT.id) {
      return ProviderType.WEICHAT.titleRes;
    } else if (type == ProviderType.GOOGLE.id){
      return ProviderType.GOOGLE.titleRes;
    }
    return R.string.empty;
  }

  /**
   * Returns false when the config or its data is missing. Otherwise it returns the config's
   * login-function flag for "whatsapp".
   */
  static boolean isWhatsappEnabled() {
    SystemConfig systemConfig = SettingsHandler.getSystemConfig();
    if (systemConfig == null) {
      return false;
    }

    if (systemConfig.configData == null) {
      return false;
    }
    return systemConfig.configData.isLoginFunEnable("whatsapp");
  }

  /**
   * APPLE is the only constant rejected. Any id without a constant is rejected as well.
   */
  public static boolean isBindable(int type) {
    return type == ProviderType.PHONE.id || type == ProviderType.FACE_BOOK.id
        || type == ProviderType.TWITTER.id
        || type == ProviderType.LINE.id
        || type == ProviderType.WEICHAT.id
        || type == ProviderType.QQ.id
        || type == ProviderType.WEIBO.id
        || type == ProviderType.GOOGLE.id
        || type == ProviderType.WHATSAPP.id;
  }

  /**
   * id is the numeric account type used with the server, and titleRes is the display name. The ids
   * skip 4 and 9.
   */
  public enum ProviderType {
    PHONE(1, R.string.binding_er),
    FACE_BOOK(2, R.string.facebook),
    TWITTER(3, R.string.twitter),
    LINE(5, R.string.line),
    WEICHAT(6, R.string.wechat_name),
    QQ(7, R.string.qq),
    WEIBO(8, R.string.weibo),
    APPLE(10, R.string.empty),
    GOOGLE(11, R.string.google),
    WHATSAPP(12, R.string.whatsapp);

    int id;
    int titleRes;

    ProviderType(int id, int titleRes) {
      this.id = id;
      this.titleRes = titleRes;
    }

  }
}
