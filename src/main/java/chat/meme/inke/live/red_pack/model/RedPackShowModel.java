/*
 * Display setting with a type flag and a batch id; isSameType is true only when the given flag
 * equals isMeMeType.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

// 用于显示配置
@Keep
public class RedPackShowModel {
    public boolean isMeMeType;
    public String batchId;

    public boolean isSameType(boolean isMeMeType) {
        return this.isMeMeType == isMeMeType;
    }

}
