/*
 * Lets a user pick or shoot one photo, crop it, and send it to an upload screen that sets it as
 * the live room background, or clear the current background on the server. The image-picker base
 * class hands picks to the listener set in the constructor, and that listener starts the crop
 * screen. The host activity must then pass its results into handleActivityResult, which sends the
 * crop to an upload screen and later reports that screen's URL through OnRoomBgUploadListener.
 * roomBgUrl is the shared state that decides whether the options dialog offers clearing.
 */
package chat.meme.inke.radio.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import alertlist.SimpleTextAdapter;
import alertlist.TextItem;
import api.InkeApi;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.image.ImagePicker;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.party.live.PartyRoomImageUploadActivity;
import chat.meme.inke.radio.live.model.RoomBkImageUpdateRequestParams;
import app.util2.DisplayUtil;

import com.chika.live.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.List;

public class RadioRoomBgUpdateHelper extends ImagePicker {
    private boolean showCustomTitle = true;
    private FragmentActivity activity;
    private OnRoomBgUploadListener uploadListener;
    /**
     * Last known background URL. Null or empty means none is set, which hides the clear option in
     * showBackgroundOptionsDialog. It is never set in party-room mode.
     */
    private String roomBgUrl;
    /**
     * Crop aspect ratio as X:Y, 9:16 by default; it is also passed on to the upload screen as a
     * ratio string such as "9:16".
     */
    private int cropAspectX = 9;
    private int cropAspectY = 16;
    /**
     * Upper bounds for the cropped output. With RESIZE_INSIDE a 1080x1920 crop is scaled by
     * 1280/1920 to 720x1280, while crops already inside 1280x1280 keep their size.
     */
    private int maxWidth = 1280;
    private int maxHeight = 1280;
    private boolean partyRoom = false;

    public RadioRoomBgUpdateHelper(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        offsetRequestCodes(100);
        // Only one image can be picked, which matches the single-image check in the listener
        // below.
        setMaxSelectCount(1);
        setOnImagePickedListener(new OnImagePickerListener() {
            @Override
            public void onImagePicked(List<Uri> list) {
                // A null, empty or multi-image result is ignored, so no crop screen opens.
                if (list != null && list.size() == 1) {
                    // The crop screen is started on the activity, so its result arrives in the
                    // activity's onActivityResult and must be forwarded to handleActivityResult.
                    // The aspect and size fields are read here, at pick time, so setters called
                    // later only affect later crops.
                    CropImage.activity(list.get(0)).setGuidelines(CropImageView.Guidelines.ON).setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
                            .setAspectRatio(cropAspectX,cropAspectY).setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setRequestedSize(maxWidth, maxHeight, CropImageView.RequestSizeOptions.RESIZE_INSIDE)
                            .start(activity);
                }
            }
        });
    }

    @NonNull
    private TextView createTitleView() {
        TextView titleView = new TextView(activity);
        // The 26dp height includes the 10dp top padding set below.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(26.0F));
        titleView.setLayoutParams(layoutParams);
        titleView.setTextSize(12);
        titleView.setPadding(0, DisplayUtil.dpToPx(10.0F), 0, 0);
        titleView.setTextColor(getColor3(R.color.new_text_sub_color));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getString3(R.string.radio_word));
        return titleView;
    }

    /**
     * Asks the server to set an empty background URL for the current stream. roomBgUrl is reset
     * and the listener is told "" only on a zero response code with a listener attached. A null
     * wrapper, a null body, a non-zero code or an error changes nothing here.
     */
    public void clearRoomBackground() {
        RoomBkImageUpdateRequestParams params = new RoomBkImageUpdateRequestParams();
        params.streamId = RtmRoomManager.getStreamId();
        params.bkImageUrl = "";
        InkeApi.getInstance().setRoomBkImage2(params, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(activity) {

            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
                super.onNext(codeFpnnResponseObjectReturn);
                if (codeFpnnResponseObjectReturn == null) {
                    return;
                }
                CodeFpnnResponse response = codeFpnnResponseObjectReturn.getReturnObject(CodeFpnnResponse.class);
                if (response == null) {
                    return;
                }
                if (response.code == 0 && uploadListener != null) {
                    roomBgUrl = "";
                    uploadListener.onRoomBgUploadFinished(roomBgUrl);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Receives the new background URL after an upload, or "" after clearing.
     */
    public interface OnRoomBgUploadListener {
        void onRoomBgUploadFinished(String imageUrl);
    }

    /**
     * Two-row chooser with no clear item: row 0 calls onSourceAction(1) and row 1 calls
     * onSourceAction(2).
     */
    public void showImageSourceDialog() {
        int color = activity.getResources().getColor(R.color.new_text_main_color);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        SimpleTextAdapter adapter = SimpleTextAdapter.of(
                TextItem.create().setText(getString3(R.string.moments_publish_album)).setTextColor(color),
                TextItem.create().setText(getString3(R.string.moments_publish_take_photo)).setTextColor(color));
        if (showCustomTitle) {
            builder.setCustomTitle(createTitleView());
        }
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        onSourceAction(1);
                        break;
                    case 1:
                        onSourceAction(2);
                        break;

                }
            }
        }).show();
    }
    /**
     * Row positions shift depending on whether a background is set, so each branch needs its own
     * click mapping.
     */
    public void showBackgroundOptionsDialog() {
        int color = activity.getResources().getColor(R.color.new_text_main_color);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (TextUtils.isEmpty(roomBgUrl)) {//no bg uploaded before, hide delete option
                SimpleTextAdapter adapter = SimpleTextAdapter.of(
                    TextItem.create().setText(getString3(R.string.moments_publish_album)).setTextColor(color),
                    TextItem.create().setText(getString3(R.string.moments_publish_take_photo)).setTextColor(color),

                    TextItem.create().setText(getString3(R.string.cancel)).setTextColor(color));
                if (showCustomTitle) {
                    builder.setCustomTitle(createTitleView());
                }
                // Row 2 (cancel) has no case, so choosing it only closes the dialog, as
                // AlertDialog does for adapter items.
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                onSourceAction(1);
                                break;
                            case 1:
                                onSourceAction(2);
                                break;

                        }
                    }
                }).show();
        } else {
                SimpleTextAdapter adapter = SimpleTextAdapter.of(
                    TextItem.create().setText(getString3(R.string.radio_change)).setTextColor(Color.parseColor("#f05161")),
                        TextItem.create().setText(getString3(R.string.moments_publish_album)).setTextColor(color),
                    TextItem.create().setText(getString3(R.string.moments_publish_take_photo)).setTextColor(color),

                    TextItem.create().setText(getString3(R.string.cancel)).setTextColor(color));
                if (showCustomTitle) {
                    builder.setCustomTitle(createTitleView());
                }
                // Row 0 clears the background. The picker rows move down to 1 and 2, and cancel at
                // row 3 does nothing.
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                clearRoomBackground();
                                break;
                            case 1:
                                onSourceAction(1);
                                break;
                            case 2:
                                onSourceAction(2);
                                break;
                        }
                    }
                }).show();
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 3000: result of the upload screen
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK && data != null) {
            String imageUrl = data.getStringExtra("key_image_url");
            // In party-room mode the URL is passed on but not kept, so the clear option never
            // appears there.
            if(!partyRoom){
                roomBgUrl = imageUrl;
            }
            if (uploadListener != null) {
                uploadListener.onRoomBgUploadFinished(imageUrl);
            }
            return true;
        } else if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            // 203: result of the crop screen
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // A null crop result is still reported as handled, but nothing is started.
            if (result != null) {
                Uri fileUri = result.getUri();
                if (partyRoom) {
                    // The ratio string is built from the current aspect; for example, 9 and 16
                    // give "9:16".
                    PartyRoomImageUploadActivity.start(fileUri, cropAspectX + ":" + cropAspectY, activity, 3000);
                } else {
                    RadioRoomImageUploadActivity.start(fileUri, cropAspectX + ":" + cropAspectY, activity, 3000);
                }
            }
            return true;
        }
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delegates to the base class. Call it when the owning screen goes away.
     */
    public void release() {
        clearReferences();
    }

    /**
     * Uses the theme-less Resources.getColor, so colors come straight from the resource values.
     */
    public int getColor3(int id) {
        //noinspection deprecation
        return activity.getResources().getColor(id);
    }

    public String getString3(int id) {
        return activity.getResources().getString(id);
    }

    public void setShowCustomTitle(boolean showCustomTitle) {
        this.showCustomTitle = showCustomTitle;
    }

    public void setUploadListener(OnRoomBgUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }
    public void setPartyRoom(boolean partyRoom){
        this.partyRoom = partyRoom;
    }
    public void setCropAspectX(int aspect_x)
    {
        cropAspectX = aspect_x;
    }
    public void setCropAspectY(int aspect_y)
    {
        cropAspectY = aspect_y;
    }
    public void setMaxHeight(int maxHeight)
    {
        this.maxHeight = maxHeight;
    }
    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }
}
