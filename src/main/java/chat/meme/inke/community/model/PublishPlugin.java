/*
 * Plugin with no data of its own that reports item type 500; CmtyResp holds it as publishTimeLine.
 */
package chat.meme.inke.community.model;

import androidx.annotation.Keep;

@Keep
public class PublishPlugin extends BaseCmtyPlugin {
    @Override
    public int getItemType() {
        return 500;
    }
}
