/*
 * Has exactly the fields of RedPackStatusModel and adds nothing of its own.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

@Keep
public class NettyRedPackStatus extends RedPackStatusModel {

}
