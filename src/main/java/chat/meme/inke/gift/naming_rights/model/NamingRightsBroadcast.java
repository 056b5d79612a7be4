/*
 * Naming-rights broadcast payload that adds a show flag and a gift count to the base fields.
 */
package chat.meme.inke.gift.naming_rights.model;

import androidx.annotation.Keep;

/**
 * describe:礼物取名权的广播
 *
 */

@Keep
public class NamingRightsBroadcast extends NamingRightsBase {
	public boolean showBroadcast;
	public int giftNum;
}
