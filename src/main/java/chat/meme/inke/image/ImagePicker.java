/*
 * Lets a screen pick images either from the album through PhotoChooser or by taking a photo with
 * the system camera, and hands the resulting Uris to an OnImagePickerListener. The host Activity
 * or Fragment is held only weakly. showSourceDialog or onSourceAction starts the flow: a
 * permission request runs first, and once permission is granted the chooser or camera is launched
 * with this picker's request code. The host must forward its activity results to
 * handleActivityResult, which matches the request code and delivers either the album selection or
 * captureUri. launchCamera inserts a MediaStore row before launching, and captureUri holds that
 * Uri until the result arrives.
 */
package chat.meme.inke.image;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.moments.photo.PhotoChooser;
import chat.meme.inke.p2pchat.P2PStateHelper;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import alertlist.SimpleTextAdapter;
import alertlist.TextItem;
import logging.Logger2;
import callback.PermissionCallback;
import toast.ToastUtils;

public class ImagePicker {

    public int cameraRequestCode = 10006;
    private int albumRequestCode = 10008;
    /**
     * Passed to PhotoChooser.setMaxCount on every album launch; defaults to nine.
     */
    private int maxSelectCount = 9;
    public Uri captureUri;//保存拍照后的图片uri


    /**
     * Exactly one of the two references is set, depending on the constructor, and the methods
     * branch on which one is non-null; get() can return null once the host is gone or after
     * clearReferences.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;

    private OnImagePickerListener pickerListener;

    public ImagePicker(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        fragmentRef = null;
    }


    public ImagePicker(Fragment fragment) {
        this.fragmentRef = new WeakReference<Fragment>(fragment);
        activityRef = null;
    }

    /**
     * Protected, so a subclass can override how strings and colors are resolved for the source
     * dialog.
     */
    protected String getStringById(Context context,int id){
        return  context.getString(id);
    }

    protected int getColor2(Context context, int id){
        return context.getResources().getColor(id);
    }

    public int getCameraRequestCode() {
        return cameraRequestCode;
    }

    public int getAlbumRequestCode() {
        return albumRequestCode;
    }

    /**
     * The rows are fixed in the order album, take photo, cancel, so positions 0, 1 and 2 are the
     * which values that onSourceSelected receives.
     */
    private SimpleTextAdapter buildOptions(Context context, int entryColor) {
        return SimpleTextAdapter.of(
                TextItem.create().setText(getStringById(context, R.string.moments_publish_album)).setTextColor(entryColor),
                TextItem.create().setText(getStringById(context, R.string.moments_publish_take_photo)).setTextColor(entryColor),
                TextItem.create().setText(context.getString(R.string.cancel)).setTextColor(entryColor)
        );
    }

    /**
     * Position 0 goes to the album; position 1 goes to the camera only if isCameraBlocked returns
     * false; no picker is launched for any other position.
     */
    private void onSourceSelected(DialogInterface dialogInterface, int which) {
        if (which == 0) {
            requestAlbumPermission();
        } else if (!isCameraBlocked()) {
            if (which == 1) {
                requestCameraPermission();
            }
        }
    }

    /**
     * The camera counts as in use when the current user has a group-chat guest view, is the RTM
     * room anchor, is busy in a P2P session, or a PiP window of type 3 is showing; in that case a
     * toast explains why. Any exception thrown by these managers is swallowed, leaving the result
     * false, so the camera flow goes ahead.
     */
    private boolean isCameraBlocked() {
        boolean cameraBlocked = false;
        try {
            if (GroupChatManager.getInstance().hasGuestView(UserManager.getUid())
                    || RtmRoomManager.getAnchorId() == UserManager.getUid()
                    || P2PStateHelper.getInstance().isBusy()
                    || (PipManager.getInstance().isShowing() && PipManager.getInstance().getType() == 3)) {
                ToastUtils.makeText(getContext(), BaseApplication.getAppContext().getString(R.string.tip_use_camera), Toast.LENGTH_LONG).show();
                cameraBlocked = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return cameraBlocked;
    }

    private void requestAlbumPermission() {
        // On Android 13 and newer only READ_MEDIA_IMAGES is needed; older releases ask for read
        // and write access to external storage.
        String[] neededPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                new String[]{Manifest.permission.READ_MEDIA_IMAGES} :
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Stored in a field so the onDenied callback can reach the same request and prompt again.
        permissionRequest = LegacyPermissionRequest.create()
                .setActivity(getActivity2())
                .setPermissions(neededPermissions)
                .setCallback(new PermissionCallback() {
                    @Override
                    public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                        // On denial it asks again for only the denied permissions, passing this
                        // callback and the album and storage explanation strings so the loop
                        // continues until the user grants.
                        if (permissionRequest != null) {
                            permissionRequest.requestWithCallback(
                                    getActivity2(),
                                    this,
                                    deniedPermissions,
                                    getActivity2().getString(R.string.My_Album),
                                    getActivity2().getString(R.string.permission_storage)
                            );
                        }
                        return true;
                    }

                    @Override
                    public void onGranted(int requestCode) {
                        super.onGranted(requestCode);
                        // Launches from whichever host the picker was built with, using
                        // albumRequestCode so handleActivityResult can recognise the result.
                        if (activityRef != null) {
                            PhotoChooser.from(activityRef.get())
                                    .setMaxCount(maxSelectCount)
                                    .setRequestCode(albumRequestCode)
                                    .setPreviewEnabled(false).start();
                        } else {
                            PhotoChooser.from(fragmentRef.get())
                                    .setMaxCount(maxSelectCount)
                                    .setRequestCode(albumRequestCode)
                                    .setPreviewEnabled(false).start();
                        }
                    }
                });
        permissionRequest.retryRequest();
    }

    private LegacyPermissionRequest permissionRequest;

    private void requestCameraPermission() {
        // The camera flow needs camera access plus read access to images, and the image permission
        // name differs by Android version.
        String[] neededPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES} :
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

        permissionRequest = LegacyPermissionRequest.create()
                .setActivity(getActivity2())
                .setPermissions(neededPermissions)
                .setCallback(new PermissionCallback() {
                    @Override
                    public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (permissionRequest != null) {
                            permissionRequest.requestWithCallback(
                                    getActivity2(),
                                    this,
                                    deniedPermissions,
                                    getActivity2().getString(R.string.permission_camera),
                                    getActivity2().getString(R.string.permission_camera),
                                    getActivity2().getString(R.string.permission_storage)
                            );
                        }
                        return true;
                    }

                    @Override
                    public void onGranted(int requestCode) {
                        super.onGranted(requestCode);
                        // The camera starts only after every requested permission has been
                        // granted.
                        launchCamera();
                    }
                });
        permissionRequest.retryRequest();
    }

    /**
     * Any failure is logged and swallowed, and the listener is not called; this includes a missing
     * host (a null context or reference) and an insert or launch that throws.
     */
    public void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            //弹出相机前保存uri
            captureUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            // The fragment is preferred when present, so the result is routed to the fragment that
            // started the capture.
            if (fragmentRef != null) {
                fragmentRef.get().startActivityForResult(intent, cameraRequestCode);
            } else {
                activityRef.get().startActivityForResult(intent, cameraRequestCode);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

    }

    /**
     * After this call, getContext and getActivity2 return null, so no further flow can be started
     * on this picker.
     */
    public void clearReferences() {
        if (activityRef != null) {
            activityRef.clear();
        }
        if (fragmentRef != null) {
            fragmentRef.clear();
        }
    }

    /**
     * getActivity2 and getContext resolve the same way: the activity itself, or the fragment's
     * activity, which is null while the fragment is detached.
     */
    public Activity getActivity2() {
        if(activityRef !=null) {
            return activityRef.get();
        }
        else if(fragmentRef!=null && fragmentRef.get()!=null) {
            return fragmentRef.get().getActivity();
        }
        return null;
    }

    public Context getContext() {
        if(activityRef !=null) {
            return activityRef.get();
        }
        else if(fragmentRef!=null && fragmentRef.get()!=null) {
            return fragmentRef.get().getActivity();
        }
        return null;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // Nothing is handled unless the result is OK and a listener is set; a cancelled camera or
        // album result returns false.
        if(resultCode == Activity.RESULT_OK && pickerListener!=null) {
            if (requestCode == albumRequestCode && data != null) {
                // A null data intent on the album code skips the callback but still reports the
                // result as handled.
                List<Uri> list = PhotoChooser.getSelectedImages(data);
                pickerListener.onImagePicked(list);
            } else if (requestCode == cameraRequestCode){
                if(captureUri!=null) {
                    // Delivered as a one-element list, so camera and album results share the same
                    // listener signature.
                    pickerListener.onImagePicked(Arrays.asList(captureUri));
                }
            }

            // Returns true for the camera code or the album code.
            if (requestCode == cameraRequestCode || requestCode == albumRequestCode) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Empty: the permission outcome reaches this class through the PermissionCallback set in the
     * request methods, so forwarding results here has no effect.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
    }

    /**
     * The codes here differ from the dialog positions: -1 opens the dialog, 2 requests the camera,
     * and any other value opens the album. This path does not call isCameraBlocked.
     */
    public void onSourceAction(int which) {
        if (which == -1) {
            showSourceDialog();
        } else {
            if (which == 2) {
                requestCameraPermission();
            } else {
                requestAlbumPermission();
            }
        }
    }

    public void showSourceDialog() {
        // The host must still be alive; a null context makes getColor2 throw before the dialog is
        // built.
        Context context = getContext();
        int entryColor = getColor2(context,R.color.new_text_main_color);
        new AlertDialog.Builder(getContext(), R.style.MeMaterialAlertDialog)
                .setAdapter(buildOptions(context, entryColor), (dialogInterface, i) -> onSourceSelected(dialogInterface, i))
                .show();
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }


    public void setOnImagePickedListener(OnImagePickerListener onImagePickerListener){
        this.pickerListener = onImagePickerListener;
    }

    /**
     * The offset is cumulative and applies to both codes: an offset of 100 turns 10006 and 10008
     * into 10106 and 10108, and a second call with 100 makes them 10206 and 10208.
     */
    public void offsetRequestCodes(int offset) {
        cameraRequestCode += offset;
        albumRequestCode += offset;
    }


    public interface OnImagePickerListener {
        void onImagePicked(List<Uri> images);
    }

    /**
     * Null until launchCamera has inserted a row; after that it keeps the last capture Uri,
     * because nothing resets it.
     */
    public Uri getCapturedUri() {
        return captureUri!=null ? captureUri : null;
    }
}
