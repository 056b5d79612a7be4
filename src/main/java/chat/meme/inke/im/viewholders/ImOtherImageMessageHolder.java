/*
 * Marks received images whose attachment failed. After the normal image bind, a failed attachment
 * status dims the image to 40% opacity and shows the expired overlay. Any other status leaves the
 * base class's rendering as it is.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.im.model.NimMessageModel;

public class ImOtherImageMessageHolder extends ImImageMessageHolder {


    private void updateFailedImage(NimMessageModel model){
        IMMessage mImMessage = (IMMessage) model.getModule();
        if(mImMessage.getAttachStatus() == AttachStatusEnum.fail){
            imImage.setAlpha(0.4f);
            imVideoExpiredView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void bindContent(NimMessageModel model, long current) {
        // The failure styling runs after super.bindContent so that it takes precedence over
        // whatever the base bind set.
        super.bindContent(model, current);
        updateFailedImage(model);
    }

    public ImOtherImageMessageHolder(View itemView) {
        super(itemView);
    }
}
