package chat.meme.inke.manager;

import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.ShareButtonBean;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.share.ShareUtils;

import com.chika.live.R;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ShareButtonManager {

	private ArrayList<ShareButtonBean> buttons = new ArrayList<>();

	/**
	 * Destinations a share button can target; saved share orders are matched against these values.
	 */
	public enum ShareDestination
	{
		MOMENT, 
		Facebook,
        WeChatSession,
        WeChatTimeline,
        LINE,
        Messenger,
        Instagram,
        Twitter,
        Whatsapp,
        CopyLink,
        QQ,
        More
	}

	private ArrayList<ShareButtonBean> extraButtons = new ArrayList<>();


	public ShareButtonManager(boolean startCoin) {
		loadButtons(startCoin);
	}

    /**
     * Adds the WeChat and QQ buttons only when AppUtils.isFeatureDisabled() is true, and each only
     * if its app is installed.
     */
    private static void addChinaButtons(List<ShareButtonBean> buttons) {
        if (!AppUtils.isFeatureDisabled()) {
            return;
        }
        if (ShareUtils.isWeChatInstalled()) {
            buttons.add(new ShareButtonBean(ShareButtonManager.ShareDestination.WeChatSession, R.drawable.ic_weixin, R.string.wechat_friend));
            buttons.add(new ShareButtonBean(ShareButtonManager.ShareDestination.WeChatTimeline, R.drawable.ic_friends, R.string.wechat_timeline));
        }
        if (ShareUtils.isQqInstalled()) {
            buttons.add(new ShareButtonBean(ShareButtonManager.ShareDestination.QQ, R.drawable.ic_qq, R.string.qq));
        }
    }

	/**
	 * List order is display order. Twitter and CopyLink are always present, and CopyLink is always
	 * last. Instagram is left out whenever startCoin is true.
	 */
	private ArrayList<ShareButtonBean> buildButtons(boolean startCoin) {
		ArrayList<ShareButtonBean> buttons = new ArrayList<ShareButtonBean>();

        addChinaButtons(buttons);

        if (!AppUtils.isFeatureDisabled() && ShareUtils.isLineInstalled()) {
	        buttons.add(new ShareButtonBean(ShareDestination.LINE, R.drawable.ic_line, R.string.line));
		}

		if (ShareUtils.isMessengerInstalled()) {
			buttons.add(new ShareButtonBean(ShareDestination.Messenger, R.drawable.ic_messenger, R.string.messenger));
		}

		buttons.add(new ShareButtonBean(ShareDestination.Twitter, R.drawable.ic_twitter, R.string.twitter));
		
		if(ShareUtils.isWhatsAppInstalled() && !AppUtils.isFeatureDisabled()) {
			buttons.add(new ShareButtonBean(ShareDestination.Whatsapp, R.drawable.ic_whatsup, R.string.whatsapp));
		}

        if (!AppUtils.isFeatureDisabled() && ShareUtils.isInstagramInstalled() && !startCoin) {
            buttons.add(new ShareButtonBean(ShareDestination.Instagram, R.drawable.ic_instagram, R.string.instagram));
        }

		// This WeChat pair depends on the feature flag and the SIM check only, with no install
		// check.
		if ((AppUtils.isFeatureEnabled() && !NetworkUtils.isPhSim(StreamingApplication.getInstance2()))) {
			buttons.add(new ShareButtonBean(ShareDestination.WeChatSession, R.drawable.ic_weixin, R.string.wechat_friend));
			buttons.add(new ShareButtonBean(ShareDestination.WeChatTimeline,R.drawable.ic_friends,R.string.wechat_timeline));
		}

        buttons.add(new ShareButtonBean(ShareDestination.CopyLink, R.drawable.ic_link, R.string.copy_link));
        return buttons;
    }

	/**
	 * Same selection as buildButtons, without the startCoin rule and without CopyLink, so the list
	 * can be empty.
	 */
	public static ArrayList<ShareButtonBean> createDefaultButtons()
	{
		ArrayList<ShareButtonBean> buttons = new ArrayList<>();
        addChinaButtons(buttons);

		if (ShareUtils.isLineInstalled() && !AppUtils.isFeatureDisabled()) {
			buttons.add(new ShareButtonBean(ShareDestination.LINE, R.drawable.ic_line, R.string.line));
		}

		if (ShareUtils.isMessengerInstalled()) {
			buttons.add(new ShareButtonBean(ShareDestination.Messenger, R.drawable.ic_messenger, R.string.messenger));
		}

		buttons.add(new ShareButtonBean(ShareDestination.Twitter, R.drawable.ic_twitter, R.string.twitter));

        if (ShareUtils.isWhatsAppInstalled() && !AppUtils.isFeatureDisabled()) {
            buttons.add(new ShareButtonBean(ShareDestination.Whatsapp, R.drawable.ic_whatsup, R.string.whatsapp));
        }

		if (ShareUtils.isInstagramInstalled() && !AppUtils.isFeatureDisabled()) {
			buttons.add(new ShareButtonBean(ShareDestination.Instagram,R.drawable.ic_instagram, R.string.instagram));
		}

		if((AppUtils.isFeatureEnabled() && ShareUtils.isWeChatInstalled())
				&& !NetworkUtils.isPhSim(StreamingApplication.getInstance2())) {
			buttons.add(new ShareButtonBean(ShareDestination.WeChatSession, R.drawable.ic_weixin, R.string.wechat_friend));
			buttons.add(new ShareButtonBean(ShareDestination.WeChatTimeline,R.drawable.ic_friends,R.string.wechat_timeline));
		}

		return buttons;
	}

	/**
	 * Turns a comma-separated channel list into buttons. Names are trimmed and matched
	 * case-sensitively; unknown names are skipped and repeated names give repeated buttons. For
	 * example " LINE ,qq" gives LINE then QQ. Returns null for a null bean, an empty channel, any
	 * exception, or no resulting button.
	 */
	public static ArrayList<ShareButtonBean> parseWebShareButtons(WebShareBean webShareBean, boolean includeCopyLink) {
		if (webShareBean == null || TextUtils.isEmpty(webShareBean.channel)) {
			return null;
		}

		ArrayList<ShareButtonBean> buttons = new ArrayList<>();

		try {
			String[] channelStrings = webShareBean.channel.split(",");
			for (String channelString: channelStrings) {
				String trimString = channelString.trim();
				// "Facebook" is matched but adds no button.
				if ("Facebook".equals(trimString)) {
				} else if (ShareUtils.isWeChatInstalled() && "Wechat".equals(trimString)) {
                    if (!NetworkUtils.isPhSim(StreamingApplication.getInstance2()))
                        buttons.add(new ShareButtonBean(ShareDestination.WeChatSession, R.drawable.ic_weixin, R.string.wechat_friend));
				} else if (ShareUtils.isWeChatInstalled() && "Moments".equals(trimString)) {
                    if (!NetworkUtils.isPhSim(StreamingApplication.getInstance2()))
					    buttons.add(new ShareButtonBean( ShareDestination.WeChatTimeline, R.drawable.ic_friends, R.string.wechat_timeline));
				} else if ("qq".equals(trimString)) {
                    buttons.add(new ShareButtonBean(ShareDestination.QQ, R.drawable.ic_qq, R.string.qq));
                } else if ("Messenger".equals(trimString)) {
					buttons.add(new ShareButtonBean(ShareDestination.Messenger, R.drawable.ic_messenger, R.string.messenger));
				} else if ("LINE".equals(trimString)) {
					buttons.add(new ShareButtonBean(ShareDestination.LINE, R.drawable.ic_line, R.string.line));
				} else if ("Twitter".equals(trimString)) {
					if (ShareUtils.isTwitterInstalled()) {
						buttons.add(new ShareButtonBean(ShareDestination.Twitter, R.drawable.ic_twitter, R.string.twitter));
					}
				} else if ("Whatsapp".equals(trimString)) {
					if (ShareUtils.isWhatsAppInstalled()) {
						buttons.add(new ShareButtonBean(ShareDestination.Whatsapp, R.drawable.ic_whatsup, R.string.whatsapp));
					}
				}
			}
		} catch (Throwable throwable) {
			buttons = null;
		}

		// Checked before CopyLink is appended, so a list holding only CopyLink is never returned.
		if (buttons == null || buttons.isEmpty()) {
			return null;
		}

		if (includeCopyLink) {
			buttons.add(new ShareButtonBean(ShareDestination.CopyLink, R.drawable.ic_link, R.string.copy_link));
		}

		return buttons;

	}

	/**
	 * The saved order holds a single button as JSON, and the button with that destination is moved
	 * to the front. For example, with [Messenger, Twitter, CopyLink] and Twitter saved, the result
	 * is [Twitter, Messenger, CopyLink]. If nothing was saved, the JSON gives null, or the
	 * destination is not in the list, the order is unchanged.
	 */
	private void loadButtons(boolean startCoin) {
		this.buttons = this.buildButtons(startCoin);
		String shareButtonOrder = SettingsHandler.getShareButtonOrder();
		Logger2.debug("shareButtonOrder :%s",shareButtonOrder);
		if (!TextUtils.isEmpty(shareButtonOrder)) {
			ShareButtonBean lastButton = null;
			ShareButtonBean firstButton = JsonUtils.fromJsonString(shareButtonOrder, ShareButtonBean.class); 
			for (ShareButtonBean button : buttons) {
				if (null!=firstButton && firstButton.getShareDestination() == button.getShareDestination()) {
					lastButton = button;
				}
			}
			if (null!=lastButton) {
				buttons.remove(lastButton);
				buttons.add(0, lastButton);
			}
		}
	}

	/**
	 * Only the chosen button is stored, replacing any earlier choice. Errors are logged, not
	 * thrown.
	 */
	public void saveShareOrder(ShareButtonBean shareButtonBean) {
		try {
            SettingsHandler.setShareButtonOrder(JsonUtils.toJson(shareButtonBean));
        } catch (Exception e) {
            Logger2.error(e);
        }
	}

	/**
	 * Keeps the given list as it is, with no build and no reordering from saved settings.
	 */
	public ShareButtonManager(ArrayList<ShareButtonBean> buttons) {
		this.buttons = buttons;
	}

	public ArrayList<ShareButtonBean> getButtons() {
		return this.buttons;
	}
}
