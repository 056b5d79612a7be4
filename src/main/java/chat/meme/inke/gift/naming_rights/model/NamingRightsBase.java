/*
 * Common naming-rights fields: the gift id and the holder's uid, avatar link, nickname and
 * invisibility flag.
 */
package chat.meme.inke.gift.naming_rights.model;

import androidx.annotation.Keep;

@Keep
public class NamingRightsBase {
	public long giftId;//礼物id

	public String portraitUrl;//头像链接

	public String nickName;//昵称

	public long uid;

  public boolean invisible; // 是否隐身
}
