/*
 * Static fallbacks that take a TextRTMProcessor.Operator, ignore it, and return null for both the
 * caster user info and the cloud control lookups.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.live.core.vm.CloudControlVM;

public final class DefaultOperatorHelper {
    public static UserLiteInfo getCastUserInfo(TextRTMProcessor.Operator operator) {
        return null;
    }

    public static CloudControlVM getCloudControl(TextRTMProcessor.Operator operator) {
        return null;
    }
}
