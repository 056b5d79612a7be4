/*
 * Lets the user pick a portrait from the gallery or the camera, crops it square, and reports the
 * cropped URI or an error to a callback. show opens a list dialog of option labels; the chosen
 * index leads to pickFromAlbum or takePhoto, which request permissions through a
 * LegacyPermissionRequest and then start the picker or camera for a result. The host must forward
 * both onRequestPermissionsResult and onActivityResult here, so the permission flow can finish and
 * the result can go on to the cropper and then to the callback. Every cancel path is reported as
 * onError("cancel"), and a camera capture that does not succeed has its pending MediaStore row
 * deleted.
 */
package chat.meme.inke.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import chat.meme.inke.view.dialog.MeMeSelectDialogBuilder;

import callback.PermissionCallback;

import com.chika.live.R;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import logging.Logger2;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

public class PortraitPicker {
    private final static int REQUEST_TAKE_PHOTO = 10001;
    private final static int REQUEST_PICK_PHOTO = 10002;

    private final static int PERMISSION_CAMERA = 10003;
    private final static int PERMISSION_ALBUM = 10004;

    /**
     * Held softly, so get() may return null later; the constructor shown sets only the activity
     * reference.
     */
    private SoftReference<Activity> activityRef;
    private SoftReference<Fragment> fragmentRef;
    /**
     * Set by setCallback or show; every outcome, including a cancel, goes through it.
     */
    private SoftReference<CropCallback> callbackRef;

    /**
     * These flags pick which reference and overload are used; show returns at once when neither is
     * set.
     */
    private boolean hostIsActivity;
    private boolean hostIsFragment;

    /**
     * Replaced by each pick or capture call and cleared by onRequestPermissionsResult once it has
     * dispatched the result.
     */
    private LegacyPermissionRequest permissionRequest;
    /**
     * Written just before the camera starts and read when its result arrives; only
     * deleteCameraEntry clears it.
     */
    public Uri cameraUri;

    private String[] albumOptions;

    /**
     * If the label lookup throws, the options stay empty until setAlbumOptions supplies some, and
     * until then show does nothing.
     */
    public PortraitPicker(Activity activity) {
        try {
            this.albumOptions = activity.getResources().getStringArray(R.array.photo_album);
        } catch (Exception e) {
            this.albumOptions = new String[0];
        }

        activityRef = new SoftReference<>(activity);
        hostIsActivity = true;
    }

    /**
     * A null callback leaves any earlier callback in place.
     */
    public void setCallback(CropCallback callback) {
        if (callback == null) {
            return;
        }

        callbackRef = new SoftReference<>(callback);
    }

    /**
     * Must not be null, since show reads its length; its size also decides what index 1 does.
     */
    public void setAlbumOptions(String[] albumOptions) {
        this.albumOptions = albumOptions;
    }

    /**
     * Always crops at 1:1 and caps the output at 1080 by 1080, scaling down only larger crops; for
     * example, 2000 by 2000 becomes 1080 by 1080.
     */
    private void cropImage(Uri resourceUri) {
        CropImage.ActivityBuilder builder = CropImage.activity(resourceUri)
            .setGuidelines(CropImageView.Guidelines.ON)
            .setScaleType(CropImageView.ScaleType.CENTER_INSIDE)
            .setAspectRatio(1, 1)
            .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
            .setRequestedSize(1080, 1080, CropImageView.RequestSizeOptions.RESIZE_INSIDE);

        if (hostIsActivity) {
            builder.start(activityRef.get());
        } else if (hostIsFragment) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                builder.start(fragment.getContext(), fragment);
            }
        }
    }

    /**
     * Cancelling the list reports the literal "cancel" through onError, because CropCallback here
     * has no cancel method.
     */
    private void onDialogCancel(DialogInterface dialog) {
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onError("cancel");
        }
    }

    // 0 picks from the album; 1 takes a photo only when more than two options are listed
    private void onAlbumOptionSelected(Activity activity, Fragment fragment, DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (which) {
            case 0:
                if (hostIsActivity) {
                    pickFromAlbum(activity);
                } else {
                    pickFromAlbum(fragment);
                }
                break;
            case 1:
                if (albumOptions.length > 2) {
                    if (hostIsActivity) {
                        takePhoto(activity);
                    } else {
                        takePhoto(fragment);
                    }
                } else {
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onError("cancel");
                    }
                }
                break;
            default:
                // Index 2 and up also ends the flow with onError("cancel").
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onError("cancel");
                }
                break;
        }
    }

    private final static int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    private final static int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /**
     * RESULT_OK gives onComplete with the cropped URI and 204 gives onError with the exception
     * message; other codes, such as a cancelled crop, give no call, as does a missing callback or
     * result.
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (callbackRef == null || callbackRef.get() == null) {
            return;
        }
        CropImageView.CropResult result = CropImage.getActivityResult(data);
        if (result == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            callbackRef.get().onComplete(result.getUri());
        } else if (resultCode == CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            Throwable error = result.getError();
            callbackRef.get().onError(error.getLocalizedMessage());
        }
    }

    /**
     * Album flow for an activity host: only READ_MEDIA_IMAGES on Android 13 and later, read and
     * write external storage before that. The host must forward the permission result to
     * onRequestPermissionsResult.
     */
    public void pickFromAlbum(final Activity activity) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        permissionRequest = LegacyPermissionRequest.create()
                .setActivity(activity)
                .setPermissions(permissions)
                .setCallback(new PermissionCallback() {
                    @Override
                    public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Re-asks only while permissionRequest is still set, so nothing is
                        // re-asked once onRequestPermissionsResult has cleared it.
                        if (permissionRequest != null) {
                            permissionRequest.requestWithCallback(activity, this, deniedPermissions, activity.getString(R.string.My_Album), activity.getString(R.string.permission_storage));
                        }
                        return true;
                    }

                    // After the grant it opens the system image picker, whose answer arrives as
                    // REQUEST_PICK_PHOTO; a failure to start is only printed.
                    @Override
                    public void onGranted(int requestCode) {
                        super.onGranted(requestCode);
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        permissionRequest.setRequestCode(PERMISSION_ALBUM);
        permissionRequest.retryRequest();
    }

    /**
     * Fragment overload; the fragment receives the picker result and must forward it to
     * onActivityResult here.
     */
    public void pickFromAlbum(final Fragment fragment) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        permissionRequest = LegacyPermissionRequest.create()
                .setFragment(fragment)
                .setPermissions(permissions)
                .setCallback(new PermissionCallback() {
                    @Override
                    public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (permissionRequest != null) {
                            permissionRequest.requestWithCallback(fragment, this, deniedPermissions, fragment.getString(R.string.My_Album), fragment.getString(R.string.permission_storage));
                        }
                        return true;
                    }

                    @Override
                    public void onGranted(int requestCode) {
                        super.onGranted(requestCode);
                        try {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/*");
                            fragment.startActivityForResult(intent, REQUEST_PICK_PHOTO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        permissionRequest.setRequestCode(PERMISSION_ALBUM);
        permissionRequest.retryRequest();
    }

    /**
     * The host calls this from its own onActivityResult; unknown request codes fall through the
     * switch and are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // crop failures come back with their own result code
        if (resultCode != Activity.RESULT_OK && requestCode != CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A capture that returns anything but RESULT_OK leaves behind the row inserted before
            // the camera started, so that row is removed and cameraUri cleared before returning.
            if (requestCode == REQUEST_TAKE_PHOTO) {
                deleteCameraEntry();
            }
            return;
        }

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                Logger2.debug("REQUEST_TAKE_PHOTO");
                if (cameraUri == null) {
                    return;
                }
                cropImage(cameraUri);
                break;
            case REQUEST_PICK_PHOTO:
                // A pick without data has no URI, so the flow stops silently.
                if (data == null) {
                    return;
                }
                cropImage(data.getData());
                break;
            case CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                Logger2.debug("CROP_IMAGE_ACTIVITY_REQUEST_CODE");
                handleCropResult(resultCode, data);
                break;
        }
    }

    // Removes the MediaStore entry left by a capture that produced no photo.
    private void deleteCameraEntry() {
        // Uses the live host's context; only content URIs, the MediaStore rows, go to the
        // resolver, so a file URI from the fallback path is only cleared.
        Context context = null;
        if (hostIsActivity) {
            context = activityRef.get();
        } else if (hostIsFragment && fragmentRef != null && fragmentRef.get() != null) {
            context = fragmentRef.get().getContext();
        }
        if (context != null && cameraUri != null && "content".equals(cameraUri.getScheme())) {
            try {
                context.getContentResolver().delete(cameraUri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even when nothing was deleted, so a later capture result finds no URI and stops
        // without cropping.
        cameraUri = null;
    }

    /**
     * The host forwards its permission results here after a pick or capture call has created a
     * request; the request is dropped after dispatch, so this is called once per request.
     */
    public void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionRequest.dispatchResult(requestCode, permissions, grantResults, fragment);
        permissionRequest = null;
    }

    /**
     * A missing host context, a null callback or an empty option list returns without a dialog or
     * a callback.
     */
    public void show(CropCallback callback) {
        Context context = null;
        Activity activity = null;
        Fragment fragment = null;
        if (hostIsActivity) {
            activity = activityRef.get();
            context = activity;
        } else if (hostIsFragment) {
            fragment = fragmentRef.get();
            if (fragment != null) {
                context = fragment.getContext();
            }
        } else {
            return;
        }

        if (context == null || callback == null || albumOptions.length == 0) {
            return;
        }

        this.callbackRef = new SoftReference<>(callback);
        MeMeSelectDialogBuilder dialogBuilder = new MeMeSelectDialogBuilder(context);

        PortraitPicker portraitPicker = this;
        // Cancelling the list dialog reports onError("cancel") through onDialogCancel.
        dialogBuilder.setOnCancelListener(dialog -> portraitPicker.onDialogCancel(dialog));

        Activity finalActivity = activity;
        Fragment finalFragment = fragment;
        dialogBuilder.showListDialog(albumOptions, (dialog, which) -> portraitPicker.onAlbumOptionSelected(finalActivity, finalFragment, dialog, which));
    }

    /**
     * Camera flow for an activity host: CAMERA plus READ_MEDIA_IMAGES on Android 13 and later,
     * CAMERA plus WRITE_EXTERNAL_STORAGE before that.
     */
    public void takePhoto(final Activity activity) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        permissionRequest = LegacyPermissionRequest.create()
                .setActivity(activity)
                .setPermissions(permissions)
                .setCallback(new PermissionCallback() {
                    @Override
                    public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (permissionRequest != null && activity != null) {
                            permissionRequest.requestWithCallback(activity, this, deniedPermissions, activity.getString(R.string.permission_camera), activity.getString(R.string.permission_camera), activity.getString(R.string.permission_storage));
                        }
                        return true;
                    }

                    // After the grant it inserts an empty MediaStore row named with the current
                    // time in milliseconds plus .jpg and gives its URI to the camera as
                    // EXTRA_OUTPUT; onActivityResult crops that row on success or deletes it
                    // otherwise. If no app handles the intent, nothing starts and no callback
                    // fires.
                    @Override
                    public void onGranted(int requestCode) {
                        super.onGranted(requestCode);
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                ContentValues values = new ContentValues(2);
                                values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                            }
                        } catch (Exception e) {
                            // If the MediaStore path throws, a temp file in a photos folder at the
                            // external storage root becomes the output, passed as a plain file
                            // URI; deleteCameraEntry leaves it alone because its scheme is not
                            // content.
                            try {
                                File storageDir = new File(Environment.getExternalStorageDirectory(), "photos");
                                if (!storageDir.isDirectory()) {
                                    storageDir.mkdirs();
                                }
                                File image = File.createTempFile("testphoto", ".jpg", storageDir);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraUri = Uri.fromFile(image);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                            } catch (Exception ie) {
                                // If the fallback also fails, the error is only logged and the
                                // callback hears nothing.
                                android.util.Log.e("PortraitPicker", "onPermissionsAccess: ");
                            }
                        }
                    }
                });

        permissionRequest.setRequestCode(PERMISSION_CAMERA);
        permissionRequest.retryRequest();
    }

    /**
     * Fragment overload; the fragment's context supplies the package manager and content resolver,
     * so the fragment must be attached when the permissions are granted.
     */
    public void takePhoto(final Fragment fragment) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        permissionRequest = LegacyPermissionRequest.create()
                .setFragment(fragment)
                .setPermissions(permissions)
                .setCallback(new PermissionCallback() {
                    @Override
                    public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (permissionRequest != null && fragment != null) {
                            permissionRequest.requestWithCallback(fragment, this, deniedPermissions, fragment.getString(R.string.permission_camera), fragment.getString(R.string.permission_camera), fragment.getString(R.string.permission_storage));
                        }
                        return true;
                    }

                    @Override
                    public void onGranted(int requestCode) {
                        super.onGranted(requestCode);
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                                ContentValues values = new ContentValues(2);
                                values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                cameraUri = fragment.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                fragment.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                            }
                        } catch (Exception e) {
                            try {
                                File storageDir = new File(Environment.getExternalStorageDirectory(), "photos");
                                if (!storageDir.isDirectory()) {
                                    storageDir.mkdirs();
                                }
                                File image = File.createTempFile("testphoto", ".jpg", storageDir);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraUri = Uri.fromFile(image);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                fragment.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                            } catch (Exception ie) {
                                android.util.Log.e("PortraitPicker", "onPermissionsAccess: ");
                            }
                        }
                    }
                });

        permissionRequest.setRequestCode(PERMISSION_CAMERA);
        permissionRequest.retryRequest();
    }

    /**
     * Outcome of one flow: onComplete with the cropped URI, or onError with a message, which is
     * the literal "cancel" for every cancel path.
     */
    public interface CropCallback {
        void onComplete(Uri resourceUri);
        void onError(String cause);
    }
}
