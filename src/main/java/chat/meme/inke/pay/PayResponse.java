package chat.meme.inke.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p/>
 * 支付回复
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PayResponse {
}
