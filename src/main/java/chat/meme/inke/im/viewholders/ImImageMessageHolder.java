/*
 * Shows an image message. It binds the file attachment into the image view through the parent's
 * bindAttachment, fetches sender info for the avatar and updates the timer. A tap opens a full
 * preview and a long press opens a save or delete popup. Both handlers use the attachment stored
 * by bindContent, so bindContent must run first.
 */
package chat.meme.inke.im.viewholders;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import app.im.model.NimMessageModel;
import app.model.ResourceHolderB;
import app.util2.DisplayUtil;

import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.view.MeMePopWindow;

import com.chika.live.R;
import com.net.core.util.picture.activity.ImagePreviewActivity;
import com.net.core.util.picture.utils.GlideUtils;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import org.greenrobot.eventbus.EventBus;

public class ImImageMessageHolder extends ImThumbMessageHolder {

    @BindView(R.id.im_image_iv)
    ImageView imImage;

    @BindView(R.id.im_portrait_iv)
    MeMeDraweeView imPortrait;

    @BindView(R.id.im_content_paid_tag_view)
    ImageView imPaidTagView;

    @BindView(R.id.im_content_expired_view)
    View imVideoExpiredView;

    protected MeMePopWindow popWindow;

    protected FileAttachment attachment;

    public ImImageMessageHolder(View itemView) {
        super(itemView);
    }

    /**
     * Does nothing when the attachment transfer failed. Otherwise it prefers the remote URL and
     * falls back to the local path when the URL is null.
     */
    @OnClick({R.id.im_image_iv})
    public void clickLargeImage() {
        if (((IMMessage)message.getModule()).getAttachStatus() == AttachStatusEnum.fail) {
            return;
        }
        ImagePreviewActivity.Launcher.launchByUrl(context, attachment.getUrl() == null ? attachment.getPath() : attachment.getUrl(), imImage);
    }

    /**
     * The popup is built on the first long press and reused after that. Callback id 1 saves the
     * image from the URL or local path, and id 2 posts a ResourceHolderB for the message.
     * Returning true consumes the long press, so the click preview does not also open.
     */
    @OnLongClick(R.id.im_image_iv)
    public boolean longClickContent(final ImageView imageView) {
        if(popWindow == null) {
            popWindow = new MeMePopWindow(context, new String[]{context.getString(R.string.save),context.getString(R.string.delete)}, new MeMePopWindow.Callback() {
                @Override
                public void onClick(int id) {
                    switch (id) {
                        case 1:
                            GlideUtils.INSTANCE.saveImage(context, attachment.getUrl() == null ? attachment.getPath() : attachment.getUrl());
                            break;
                        case 2:
                            EventBus.getDefault().post(new ResourceHolderB(message));
                            break;
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }
        // Popup gravity depends on the anchor's vertical position
        if(imageView.getY()> DisplayUtil.getLongSide()){
            popWindow.showAsDropDown(imageView,0,0,Gravity.BOTTOM);
        }else{
            popWindow.showAsDropDown(imageView,0,0,Gravity.TOP);
        }

        return true;
    }

    @Override
    public void bindContent(NimMessageModel message, long imfreeTextAndImageTimestamp) {
        super.bindContent(message,imfreeTextAndImageTimestamp);
        this.message = message;
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(message.getMsgTime()), avatarListener);

        // The cast requires a FileAttachment; any other attachment type throws ClassCastException
        // here.
        attachment = (FileAttachment) message.getAttachment2();
        bindAttachment(attachment, imImage);
        updateTimer(imfreeTextAndImageTimestamp,message.getCreateTime());
    }


    /**
     * Passes the path through unchanged.
     */
    @Override
    public String resolveThumbPath(String path) {
        return path;
    }

    /**
     * Shows the paid tag when the parent's isPaid returns true and hides it otherwise.
     */
    public void updatePaidTag() {
        if (isPaid()) {
            imPaidTagView.setVisibility(View.VISIBLE);
        } else {
            imPaidTagView.setVisibility(View.GONE);
        }
    }
}
