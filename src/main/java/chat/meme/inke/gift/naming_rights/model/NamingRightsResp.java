/*
 * Response with regular and activity naming-rights lists, plus activity text in a TreeMap, which
 * keeps its string keys sorted.
 */
package chat.meme.inke.gift.naming_rights.model;

import androidx.annotation.Keep;

import java.util.List;
import java.util.TreeMap;

@Keep
public class NamingRightsResp {
	/**
	 * 礼物取名权信息
	 */
	public List<NamingRights> giftTitleInfos;

	/**
	 * 活动的礼物取名权信息
	 */
	public List<NamingRights> activityGiftTitleInfos;

	/**
	 * 活动文案信息
	 */
	public TreeMap<String, String> activityContent;
}
