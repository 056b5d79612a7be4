/*
 * Lets the user choose an image from the gallery or take one with the camera, crops it, and hands
 * the cropped image URI to a callback. show stores the callback and opens a bottom-sheet list of
 * option labels; index 0 leads to pickFromAlbum and index 1 can lead to takePhoto. Each of those
 * asks for runtime permissions and, once they are granted, starts the picker or camera for a
 * result. The host must forward its onActivityResult here: a pick or capture result is sent to the
 * cropper activity, whose own result becomes onComplete, onError or no call. cameraUri and
 * permissionRequest are shared between the launching call and the later callbacks, so the same
 * instance must receive the results.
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
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import chat.meme.inke.view.dialog.BottomSheetSelectDialog;

import callback.PermissionCallback;

import com.chika.live.R;
import com.fenvonor.meme.common.utils.permission.PermissionRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import logging.Logger2;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

public class PicturePicker {
    /**
     * Request codes for the gallery and camera activities; onActivityResult switches on them, so
     * they must stay distinct from each other and from the crop code 203.
     */
    private final static int REQUEST_TAKE_PHOTO = 10001;
    private final static int REQUEST_PICK_PHOTO = 10002;

    /**
     * Request codes given to the permission request before it runs, one for the album flow and one
     * for the camera flow.
     */
    private final static int PERMISSION_CAMERA = 10003;
    private final static int PERMISSION_ALBUM = 10004;

    /**
     * Hosts are held softly, so get() may return null once memory is reclaimed; the fragment paths
     * check for that before use.
     */
    private SoftReference<Activity> activityRef;
    private SoftReference<Fragment> fragmentRef;

    /**
     * These flags pick which host reference and which overload is used; the constructor shown sets
     * hostIsFragment, and show returns at once if neither is set.
     */
    private boolean hostIsActivity;
    private boolean hostIsFragment;

    /**
     * Rebuilt by each pickFromAlbum or takePhoto call; the onDenied callbacks read this field when
     * they run, so they use the most recent request.
     */
    private PermissionRequest permissionRequest;
    /**
     * Set by show and read at every later step to report the outcome; a second show replaces the
     * earlier callback.
     */
    private SoftReference<CropCallback> callbackRef;
    /**
     * Set by takePhoto just before the camera starts and read back when its result arrives; it is
     * not cleared after use.
     */
    public Uri cameraUri;

    /**
     * Crop aspect ratio, used only when both values are non-null; otherwise cropImage falls back
     * to 1:1.
     */
    private Integer aspectX;
    private Integer aspectY;
    /**
     * Upper bounds for the cropped image; with RESIZE_INSIDE a 2160 by 2160 crop is scaled to 1080
     * by 1080, while a 900 by 900 crop is left as it is.
     */
    private int outputWidth = 1080;
    private int outputHeight = 1080;

    /**
     * Labels shown in the chooser; their count decides what index 1 does in onAlbumOptionSelected.
     */
    private String[] albumOptions;

    public PicturePicker(Fragment fragment) {
        // If the resource lookup throws, the empty array makes show return without opening a
        // dialog or calling back.
        try {
            this.albumOptions = fragment.getResources().getStringArray(R.array.photo_album);
        } catch (Exception e) {
            this.albumOptions = new String[0];
        }

        fragmentRef = new SoftReference<>(fragment);
        hostIsFragment = true;
    }

    /**
     * Launches the cropper with guidelines and JPEG output; its result comes back to the host's
     * onActivityResult with request code 203, which handleCropResult turns into a callback.
     */
    private void cropImage(Uri resourceUri) {
        CropImage.ActivityBuilder builder = CropImage.activity(resourceUri)
            .setGuidelines(CropImageView.Guidelines.ON)
            .setScaleType(CropImageView.ScaleType.CENTER_INSIDE);
        if (aspectX != null && aspectY != null) {
            builder.setAspectRatio(aspectX, aspectY);
        } else {
            builder.setAspectRatio(1, 1);
        }
        builder.setOutputCompressFormat(Bitmap.CompressFormat.JPEG).setRequestedSize(outputWidth, outputHeight, CropImageView.RequestSizeOptions.RESIZE_INSIDE);

        // A fragment host starts the cropper through the fragment, so the result is delivered to
        // that fragment; if the fragment is gone, nothing starts and no callback fires.
        if (hostIsActivity) {
            builder.start(activityRef.get());
        } else if (hostIsFragment) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                builder.start(fragment.getContext(), fragment);
            }
        }
    }

    // 0 picks from the album; 1 takes a photo only when more than two options are listed
    private void onAlbumOptionSelected(Activity activity, Fragment fragment, DialogInterface dialog, int which) {
        // Dismisses the chooser before acting; which is the index of the tapped label in
        // albumOptions.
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
                    // Here index 1 reports the string "cancel" through onError, not through
                    // onCancel.
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onError("cancel");
                    }
                }
                break;
            // Index 2 and up counts as a cancel, so with three labels the third one ends the flow
            // through onCancel.
            default:
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onCancel();
                }
                break;
        }
    }

    /**
     * A crop result is recognised by request code 203; result code 204 marks a crop failure whose
     * error is passed on.
     */
    private final static int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    private final static int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /**
     * Needs a live callback and a parsed result: RESULT_OK yields onComplete with the cropped
     * image URI, 204 yields onError with the exception message, and any other result code, such as
     * a cancelled crop, reports nothing.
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
     * Album flow for an activity host: on Android 13 and later only READ_MEDIA_IMAGES is
     * requested, while earlier versions request read and write external storage.
     */
    public void pickFromAlbum(final Activity activity) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        permissionRequest = PermissionRequest.create()
            .setActivity(activity)
            .setPermissions(permissions)
            .setCallback(new PermissionCallback() {
                // On denial it asks again through the current request, passing the denied
                // permissions and the album and storage label strings.
                @Override
                public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                    if (permissionRequest != null) {
                        permissionRequest.requestWithCallback(activity, this, deniedPermissions, activity.getString(R.string.My_Album), activity.getString(R.string.permission_storage));
                    }
                    return true;
                }

                // After the grant it opens the system image picker; the answer arrives in
                // onActivityResult as REQUEST_PICK_PHOTO with the chosen URI in data. A failure to
                // start is only printed, and no callback fires.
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

        // The request code and fragment mode are set on the built request before retryRequest, the
        // last call of this method.
        permissionRequest.setRequestCode(PERMISSION_ALBUM);
        permissionRequest.setUseFragment(true);
        permissionRequest.retryRequest();
    }

    /**
     * Same album flow as the activity overload, but dialogs, strings and the picker result go
     * through the fragment, so the fragment must forward its onActivityResult to this object.
     */
    public void pickFromAlbum(final Fragment fragment) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        permissionRequest = PermissionRequest.create()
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
        permissionRequest.setUseFragment(true);
        permissionRequest.retryRequest();
    }

    /**
     * The host calls this from its own onActivityResult; results with any other request code fall
     * through the switch and are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            Logger2.debug("onActivityResult result code %d", resultCode);
            // crop failures come back with their own result code
            if (requestCode != CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                return;
            }
        }

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                Logger2.debug("REQUEST_TAKE_PHOTO");
                // With no stored camera URI there is nothing to crop, so the flow stops without a
                // callback.
                if (cameraUri == null) {
                    return;
                }
                cropImage(cameraUri);
                break;
            case REQUEST_PICK_PHOTO:
                Logger2.debug("REQUEST_PICK_PHOTO");
                // A pick without data carries no image URI, so the flow stops silently.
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

    /**
     * Resolves the host and its context first; a missing context, a null callback or an empty
     * option list returns without showing anything or calling back.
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
        BottomSheetSelectDialog selectDialog = new BottomSheetSelectDialog(context);
        // Reports onCancel whenever the sheet is dismissed.
        selectDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onCancel();
                }
            }
        });

        // Locals are copied into effectively final variables so the lambda can pass the resolved
        // host to onAlbumOptionSelected.
        PicturePicker picturePicker = this;
        Activity finalActivity = activity;
        Fragment finalFragment = fragment;
        selectDialog.showDialog(albumOptions, (dialog, which) ->picturePicker.onAlbumOptionSelected(finalActivity, finalFragment, dialog, which));
    }

    /**
     * Camera flow for an activity host: requests CAMERA plus READ_MEDIA_IMAGES on Android 13 and
     * later, or CAMERA plus WRITE_EXTERNAL_STORAGE before that.
     */
    public void takePhoto(final Activity activity) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        permissionRequest = PermissionRequest.create()
            .setActivity(activity)
            .setPermissions(permissions)
            .setCallback(new PermissionCallback() {
                // On denial it asks again, passing the denied permissions with the camera label
                // twice and then the storage label.
                @Override
                public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                    if (permissionRequest != null && activity != null) {
                        permissionRequest.requestWithCallback(activity, this, deniedPermissions, activity.getString(R.string.permission_camera), activity.getString(R.string.permission_camera), activity.getString(R.string.permission_storage));
                    }
                    return true;
                }

                // After the grant it inserts an empty MediaStore image row named with the current
                // time in milliseconds plus .jpg, and hands its URI to the camera as EXTRA_OUTPUT,
                // so the photo is written there and cameraUri can be cropped later. If no app
                // handles the capture intent, nothing starts and no callback fires.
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
                        // If the MediaStore path throws, a temporary file in the "photos" folder
                        // of the app's cache becomes the camera output instead, handed to the
                        // camera through the app's FileProvider.
                        try {
                            File storageDir = new File(activity.getCacheDir(), "photos");
                            if (!storageDir.isDirectory()) {
                                storageDir.mkdirs();
                            }
                            File image = File.createTempFile("testphoto", ".jpg", storageDir);
                            // The authority must match a FileProvider declared for this package,
                            // otherwise getUriForFile throws and the error reaches the callback
                            // below.
                            cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", image);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                        } catch (Exception ie) {
                            // Only a failure of both paths reaches the callback, as onError with
                            // the second exception's message.
                            Log.e("PicturePicker", "onPermissionsAccess: ");
                            if (callbackRef != null && callbackRef.get() != null) {
                                callbackRef.get().onError(ie.getLocalizedMessage());
                            }
                        }
                    }
                }
            });

        permissionRequest.setRequestCode(PERMISSION_CAMERA);
        permissionRequest.setUseFragment(true);
        permissionRequest.retryRequest();
    }

    /**
     * Same camera flow through the fragment; its context supplies the package manager, the content
     * resolver and the cache directory, so the fragment must be attached when the permissions are
     * granted.
     */
    public void takePhoto(final Fragment fragment) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        permissionRequest = PermissionRequest.create()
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
                        // Fallback as in the activity overload: a temp file in the cache's photos
                        // folder, shared through the package's FileProvider.
                        try {
                            File storageDir = new File(fragment.getContext().getCacheDir(), "photos");
                            if (!storageDir.isDirectory()) {
                                storageDir.mkdirs();
                            }
                            File image = File.createTempFile("testphoto", ".jpg", storageDir);
                            cameraUri = FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getPackageName() + ".provider", image);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            fragment.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                        } catch (Exception ie) {
                            Log.e("PicturePicker", "onPermissionsAccess: ");
                            if (callbackRef != null && callbackRef.get() != null) {
                                callbackRef.get().onError(ie.getLocalizedMessage());
                            }
                        }
                    }
                }
            });

        permissionRequest.setRequestCode(PERMISSION_CAMERA);
        permissionRequest.setUseFragment(true);
        permissionRequest.retryRequest();
    }

    /**
     * Receives the outcome of one show: onComplete with the cropped image URI, onError with a
     * message (the literal "cancel" when index 1 is chosen with two or fewer options), or onCancel
     * when the sheet is dismissed or an index of 2 or more is chosen.
     */
    public interface CropCallback {
        void onComplete(Uri resourceUri);
        void onError(String cause);
        void onCancel();
    }
}
