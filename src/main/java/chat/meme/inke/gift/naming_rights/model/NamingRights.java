/*
 * Holds one gift's naming-rights entry: the required gift count, the user's own count, and the
 * text for an empty list.
 */
package chat.meme.inke.gift.naming_rights.model;

import androidx.annotation.Keep;

/**
 * describe:礼物取名权的信息
 *
 */

@Keep
public class NamingRights extends NamingRightsBase {
	public int num;//所需礼物数

	public boolean isPoint = false;

	public int selfNum;//我当前已送礼物数,UI用

	public String emptyActMsg;//空榜单的活动文案
}
