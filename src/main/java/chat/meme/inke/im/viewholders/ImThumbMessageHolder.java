/*
 * Base holder for messages shown as a thumbnail image. bindAttachment picks a thumbnail source for
 * a file attachment and loads it into the given ImageView through Glide, and for video attachments
 * it also loads the remote thumbnail URL. Local loads are keyed by the path stored in the view's
 * tag, and remote loads by the message bound when the load started, so a recycled row ignores
 * results from an older binding. Subclasses must set message before calling bindAttachment,
 * because its fallback paths read it. formatProgress turns a 0 to 1 fraction into a percent label.
 */
package chat.meme.inke.im.viewholders;

import app.image.BitmapUtil2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

import app.im.model.NimMessageModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.Locale;

public class ImThumbMessageHolder extends ImBaseMessageHolder {
    /**
     * The view bindAttachment last targeted; loadThumbnail and both Glide callbacks write into it.
     */
    ImageView thumbView;

    public ImThumbMessageHolder(View itemView) {
        super(itemView);
    }

    /**
     * Does nothing here; subclasses call it and then bind their own content.
     */
    public void bindContent(NimMessageModel msg, long msgTime) {

    }

    private void loadThumbnail(final String path) {
        // An empty path, a missing context or a destroyed Activity ends the load early; Glide.with
        // throws for a destroyed Activity, so that check must come first.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (itemView == null || itemView.getContext() == null) {
            return;
        }

        if (itemView.getContext() instanceof Activity) {
            if (((Activity) itemView.getContext()).isDestroyed()) {
                return;
            }
        }

        // Records which path this view now expects; onResourceReady drops any bitmap whose path no
        // longer matches.
        thumbView.setTag(path);
        Glide.with(itemView.getContext())
                .asBitmap()
                .load(new File(path))
                .transform(new CenterCrop())
                .into(new CustomTarget<Bitmap>() {
                    // The bitmap this target placed in the view, so onLoadCleared resets the view
                    // only while it still shows that bitmap.
                    private Bitmap shownBitmap;

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {
                        // Glide expects a cleared bitmap to stop being displayed, so the view
                        // switches to the given drawable; a view already showing another load's
                        // image is left alone.
                        Drawable current = thumbView.getDrawable();
                        if (shownBitmap != null && current instanceof BitmapDrawable
                                && ((BitmapDrawable) current).getBitmap() == shownBitmap) {
                            thumbView.setImageDrawable(drawable);
                        }
                        shownBitmap = null;
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // The view may have been rebound to another path while loading
                        CharSequence tag = (CharSequence) thumbView.getTag();
                        if (!TextUtils.equals(tag, path)) {
                            return;
                        }

                        shownBitmap = bitmap;
                        thumbView.setImageBitmap(bitmap);
                    }
                });
    }



    public void bindAttachment(final FileAttachment attachment, ImageView imageView) {
        thumbView = imageView;
        String path = attachment.getPath();
        String thumb = attachment.getThumbPath();
        // Clears the previous row's image first so a recycled view does not show a stale thumbnail
        // while the new one loads.
        thumbView.setImageBitmap(null);
        // Source order: the stored thumbnail path, then a thumbnail made from the local file, then
        // a download of the attachment followed by a load of its thumb path.
        if (!TextUtils.isEmpty(thumb)) {
            loadThumbnail(thumb);
        } else if (!TextUtils.isEmpty(path)) {
            // resolveThumbPath decodes and writes the thumbnail file synchronously before the
            // Glide load starts.
            loadThumbnail(resolveThumbPath(path));
        } else {
            // Failures and exceptions are ignored, so the view stays empty when the download does
            // not succeed.
            NIMClient.getService(MsgService.class).downloadAttachment((IMMessage) message.getModule(), true).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    // getThumbPath is read again after the download; if it is still empty,
                    // loadThumbnail returns without loading.
                    loadThumbnail(attachment.getThumbPath());
                }

                @Override
                public void onFailed(int code) {
                }

                @Override
                public void onException(Throwable exception) {
                }
            });
        }

        // The URL load runs in addition to the local one, and whichever finishes last sets the
        // image.
        if (attachment instanceof VideoAttachment) {
            VideoAttachment videoAttachment = (VideoAttachment) attachment;
            String url = videoAttachment.getThumbUrl();
            if (!TextUtils.isEmpty(url)) {
                // Captures the message at request time; onResourceReady drops the bitmap if the
                // holder has since been bound to another message.
                final Object boundMessage = message;
                Glide.with(itemView.getContext()).asBitmap().load(url).transform(new CenterCrop()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The row may have been rebound to another message while loading
                        if (message != boundMessage) {
                            return;
                        }
                        thumbView.setImageBitmap(resource);
                    }
                });
            }
        }

    }

    public boolean saveVideoThumbnail(String videoPath, String thumbPath) {
        // Returns true only when no file existed at thumbPath and a MINI_KIND frame was decoded
        // and saved; an existing file or a failed decode gives false.
        boolean exist = BitmapUtil2.fileExists(thumbPath);
        if (!exist) {
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumbnail != null) {
                BitmapUtil2.saveBitmapAsJpeg(thumbnail, thumbPath, true);
                return true;
            }
        }
        return false;
    }

    public String resolveThumbPath(String videoPath) {
        // Assumes the bound message's attachment is a FileAttachment; the cast throws otherwise.
        FileAttachment attachment = (FileAttachment) message.getAttachment2();
        String thumbPath = attachment.getThumbPathForSave();
        boolean saved = saveVideoThumbnail(videoPath, thumbPath);
        // On false, including when the thumbnail file already existed, the video path itself is
        // passed on to loadThumbnail.
        return saved ? thumbPath : videoPath;
    }

    public String formatProgress(float progress) {
        // The cast truncates toward zero, so 0.456 gives 45 and "45%"; Locale.US keeps the same
        // digits whatever the device locale.
        int percent = (int) (progress * 100f);
        return String.format(Locale.US, "%d%%", percent);
    }
}
