/*
 * Marker interface shared by NettyHeader and StatusMsg; its four nested annotations are
 * source-retained and list no allowed values.
 */
package chat.meme.inke.netty.msg;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface INettyMsg {

    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Code {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SocketConnectionCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface MType {
    }
}
