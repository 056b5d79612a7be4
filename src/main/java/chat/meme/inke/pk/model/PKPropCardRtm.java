package chat.meme.inke.pk.model;

import androidx.annotation.Keep;

/**
 * 有成就道具卡时收到rtm
 *
 */
@Keep
public class PKPropCardRtm extends PkBasePropModel{

	/**
	 * Possible values of type; the counts inherited from PkBasePropModel carry the resulting
	 * numbers.
	 */
	public final static int TYPE_SINGLE_SWORD = 1;//获取单个剑
	public final static int TYPE_SINGLE_SHIELD = 2;//获取单个盾牌
	public final static int TYPE_SHIELD_SWORD = 3;//获取阻击

	public long fromStreamId;

	/**
	 * @see #TYPE_SINGLE_SWORD
	 * @see #TYPE_SINGLE_SHIELD
	 * @see #TYPE_SHIELD_SWORD
	 */
	public int type;
}
