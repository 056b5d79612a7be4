package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

/**
 * 上行信令基类
 */
@Keep
public class UpLinkBase extends NettyHeader {
}
