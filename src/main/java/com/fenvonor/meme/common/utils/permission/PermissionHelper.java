/*
 * Singleton that checks and requests runtime permissions for an Activity or a Fragment and routes
 * the results to PermissionCallback objects. A request with a non-zero code and a callback stores
 * that callback in a static SparseArray keyed by the code. The host must pass its
 * onRequestPermissionsResult on to this class, which sorts the permissions into granted, denied
 * and never-ask-again lists, calls the callback and removes the entry. checkPermissions can also
 * open the camera or the microphone to confirm the device can be used. The dialog helpers show a
 * non-cancelable prompt whose positive button opens this app's page in system settings.
 */
package com.fenvonor.meme.common.utils.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callback.PermissionCallback;
import res.PermissionStrings;

/**
 * @ClassDescription 权限检查封装类
 */
public class PermissionHelper {

    /**
     * Created lazily in getInstance with double-checked locking; it is volatile so that other
     * threads see a fully built instance.
     */
    private static volatile PermissionHelper instance;
    /**
     * Static map from request code to pending callback, shared by every request. getCallbacks
     * creates it on first use, and onRequestPermissionsResult removes an entry once it has handled
     * that code.
     */
    private static volatile SparseArray<PermissionCallback> callbacks;
    private final ArrayList<String> pendingPermissions = new ArrayList<>();
    private boolean enabled = true;

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;

    }

    /**
     * Same double-checked pattern as getInstance; the map starts with capacity 1.
     */
    private static SparseArray<PermissionCallback> getCallbacks() {
        if (callbacks == null) {
            synchronized (PermissionHelper.class) {
                if (callbacks == null) {
                    callbacks = new SparseArray<>(1);
                }
            }
        }
        return callbacks;
    }

    /**
     * Opens the default camera and writes its own parameters back to it; any exception, such as
     * the camera being in use, makes the result false. Camera.open returns null on a device with
     * no back-facing camera, and the exception that follows also gives false. The camera is
     * released afterwards so the check does not keep hold of it.
     */
    public static boolean isCameraAvailable() {
        boolean isCameraAvailable = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            e.printStackTrace();
            isCameraAvailable = false;
        }
        if (camera != null) {
            camera.release();
        }
        return isCameraAvailable;
    }

    @SuppressLint("MissingPermission")
    public static boolean isRecordAudioAvailable() {
        AudioRecord audioRecord = null;
        boolean isRecordAudioRecorded = false;
        try {
            int frequency = 44100;
            int channel = AudioFormat.CHANNEL_IN_STEREO;
            int encoding = AudioFormat.ENCODING_PCM_16BIT;
            int minSize = AudioRecord.getMinBufferSize(frequency, channel, encoding);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channel, encoding, minSize);
            audioRecord.startRecording();
            //audioRecord.getRecordingState()获取当前的录制状态
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                isRecordAudioRecorded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isRecordAudioRecorded;
    }

    /**
     * Reads the Camera object's private mHasPermission field through reflection. The result starts
     * as true, so if the camera cannot be opened, the field is missing or the read fails, the
     * method returns true and only logs the exception.
     */
    public static boolean hasCameraPermission() {
        boolean hasCameraPermission = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Field field = camera.getClass().getDeclaredField("mHasPermission");
            field.setAccessible(true);
            hasCameraPermission = (Boolean) field.get(camera);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return hasCameraPermission;
    }

    /**
     * Opens this app's details page in system settings through startActivityForResult with
     * requestCode, called on the Activity or the Fragment. NO_HISTORY and EXCLUDE_FROM_RECENTS
     * keep the settings screen off the back stack and out of recents. Any target that is not an
     * Activity is cast to Fragment, and a failed cast or start is logged.
     */
    private <T> void startAppSettings(Context context, T fragmentOrActivity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            if (fragmentOrActivity instanceof Activity) {
                ((Activity) fragmentOrActivity).startActivityForResult(intent, requestCode);
            } else {
                ((Fragment) fragmentOrActivity).startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkPermissions(@NonNull Context context, boolean checkHardware, @NonNull String... permissions) {
        // Runtime permissions start at Android 6.0 (API 23), so on older versions every permission
        // counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Returns false at the first permission not granted. With checkHardware, a granted CAMERA
        // must also pass hasCameraPermission and isCameraAvailable, and a granted RECORD_AUDIO
        // must pass isRecordAudioAvailable. An empty permissions array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (checkHardware) {
                if (Manifest.permission.CAMERA.equals(permission)) {
                    if (!hasCameraPermission() || !isCameraAvailable()) {
                        return false;
                    }
                } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                    if (!isRecordAudioAvailable()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public <T> void onRequestPermissionsResult(int requestCode,
                                               @NonNull String[] permissions,
                                               int[] grantResults,
                                               @NonNull T fragmentOrActivity) {
        // Code 0 comes from the no-callback request methods, and requestPermissionsForActivity and
        // requestPermissionsForFragment never store a callback under 0, so there is nothing to
        // route.
        if (requestCode == 0) {
            return;
        }
        // Reads the field directly instead of calling getCallbacks, so no map is created only to
        // find it empty.
        SparseArray<PermissionCallback> callbacks = PermissionHelper.callbacks;
        if (callbacks == null || callbacks.size() == 0) {
            return;
        }
        PermissionCallback callback = callbacks.get(requestCode);
        // A code with no stored callback, such as another component's request or one already
        // handled, is ignored.
        if (callback == null) {
            return;
        }
        // The system delivers empty arrays when the request is interrupted; the callback is
        // dropped without being called.
        if (permissions.length == 0) {
            callbacks.remove(requestCode);
            return;
        }
        // A null result array treats every permission as needing a rationale: onDenied runs only
        // if onShowRationale returns false.
        if (grantResults == null) {
            if (!callback.onShowRationale(requestCode, Arrays.asList(permissions))) {
                callback.onDenied(requestCode, Arrays.asList(permissions));
            }
            callbacks.remove(requestCode);
            return;
        }
        // Arrays of different lengths are dropped without a callback, which keeps the indexed loop
        // below within bounds.
        if (grantResults.length < permissions.length) {
            callbacks.remove(requestCode);
            return;
        }
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        List<String> neverAskAgainPermissions = new ArrayList<>();
        boolean isRationaleCallbackHandled = false;
        // Example: CAMERA granted and RECORD_AUDIO denied while a rationale can still be shown
        // gives granted=[CAMERA], denied=[RECORD_AUDIO] and neverAskAgain=[]. Only onDenied runs,
        // and onGranted is skipped.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
                if (fragmentOrActivity instanceof Activity) {
                    if (!shouldShowActivityRationale((Activity) fragmentOrActivity, permission)) {
                        neverAskAgainPermissions.add(permission);
                    }
                } else if (fragmentOrActivity instanceof Fragment) {
                    if (!shouldShowFragmentRationale((Fragment) fragmentOrActivity, permission)) {
                        neverAskAgainPermissions.add(permission);
                    }
                }
            }
        }
        if (!neverAskAgainPermissions.isEmpty()) {
            // onShowRationale receives only the never-ask-again subset, but returning true also
            // stops onDenied for the denied permissions that could still be asked.
            isRationaleCallbackHandled = callback.onShowRationale(requestCode, neverAskAgainPermissions);
        }
        if (!isRationaleCallbackHandled && !deniedPermissions.isEmpty()) {
            callback.onDenied(requestCode, deniedPermissions);
        }
        // onGranted fires only when every requested permission was granted; with a partial grant
        // the callback hears only about the denied ones.
        if (!grantedPermissions.isEmpty()) {
            if (grantedPermissions.size() == permissions.length) {
                callback.onGranted(requestCode);
            }
        }
        // Each callback serves one result, so asking again means registering again.
        callbacks.remove(requestCode);
    }

    /**
     * Non-cancelable dialog whose message fills the dialogMessage format with tips and the
     * permission names joined by commas. For example, {CAMERA, RECORD_AUDIO} becomes
     * "android.permission.CAMERA,android.permission.RECORD_AUDIO". The positive button opens app
     * settings with requestCode, and the negative button passes permissionDeniedList to
     * rationaleCallback.onDenied with code -1.
     */
    protected <T> void showRationaleDialog(T fragmentOrActivity,
                                           int requestCode,
                                           PermissionCallback rationaleCallback,
                                           @NonNull List<String> permissionDeniedList,
                                           String tips,
                                           String... permissions) {
        if (fragmentOrActivity == null) {
            return;
        }
        Context context = null;
        if (fragmentOrActivity instanceof Activity) {
            context = (Context) fragmentOrActivity;
        } else if (fragmentOrActivity instanceof Fragment) {
            context = ((Fragment) fragmentOrActivity).getContext();
        }
        // A Fragment with no context, or a target that is neither an Activity nor a Fragment,
        // shows no dialog.
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(PermissionStrings.dialogTitle);
        StringBuilder permissionsBuilder = new StringBuilder();
        if (permissions != null && permissions.length > 0) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                permissionsBuilder.append(permissions[i]);
                if (i < len - 1) {
                    permissionsBuilder.append(",");
                }
            }
        }
        // Null tips become empty so that String formatting does not print the word null into the
        // message.
        if (TextUtils.isEmpty(tips)) {
            tips = "";
        }
        final Context dialogContext = context;
        builder.setMessage(context.getString(PermissionStrings.dialogMessage, tips, permissionsBuilder));
        builder.setPositiveButton(PermissionStrings.goToSettings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings(dialogContext, fragmentOrActivity, requestCode);
            }
        });
        builder.setNegativeButton(PermissionStrings.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rationaleCallback.onDenied(-1, permissionDeniedList);
            }
        });
        builder.show();
    }

    /**
     * Same message and settings button as showRationaleDialog, but cancel only closes the dialog
     * and reports no denial.
     */
    protected <T> void showSettingDialog(T fragmentOrActivity, int requestCode, String tips, String... permissions) {
        if (fragmentOrActivity == null) {
            return;
        }
        Context context = null;
        if (fragmentOrActivity instanceof Activity) {
            context = (Context) fragmentOrActivity;
        } else if (fragmentOrActivity instanceof Fragment) {
            context = ((Fragment) fragmentOrActivity).getContext();
        }
        if (context == null) {
            return;
        }
        //提示用户去"设置"中付与权限
        final Context dialogContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(PermissionStrings.dialogTitle);
        StringBuilder permissionsBuilder = new StringBuilder();
        if (permissions != null && permissions.length > 0) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                permissionsBuilder.append(permissions[i]);
                if (i < len - 1) {
                    permissionsBuilder.append(",");
                }
            }
        }
        if (TextUtils.isEmpty(tips)) {
            tips = "";
        }
        builder.setCancelable(false);
        builder.setMessage(context.getString(PermissionStrings.dialogMessage, tips, permissionsBuilder));
        builder.setPositiveButton(PermissionStrings.goToSettings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings(dialogContext, fragmentOrActivity, requestCode);
            }
        });
        builder.setNegativeButton(PermissionStrings.cancel, null);
        builder.show();
    }

    /**
     * Shows tips word for word instead of the formatted permission list; any Throwable from show()
     * is logged instead of propagating.
     */
    protected <T> void showMessageDialog(T fragmentOrActivity, String tips, int requestCode){
        if (fragmentOrActivity == null) {
            return;
        }
        Context context = null;
        if (fragmentOrActivity instanceof Activity) {
            context = (Context) fragmentOrActivity;
        } else if (fragmentOrActivity instanceof Fragment) {
            context = ((Fragment) fragmentOrActivity).getContext();
        }
        if (context == null) {
            return;
        }
        final Context dialogContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(PermissionStrings.dialogTitle);
        builder.setCancelable(false);
        builder.setMessage(tips);
        builder.setPositiveButton(PermissionStrings.goToSettings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings(dialogContext, fragmentOrActivity, requestCode);
            }
        });
        builder.setNegativeButton(PermissionStrings.cancel, null);
        try {
            builder.show();
        } catch (Throwable th){
            th.printStackTrace();
        }
    }

    /**
     * Stores the callback under requestCode before asking, so the result that comes back through
     * onRequestPermissionsResult can find it. SparseArray.append replaces any callback already
     * stored for the same code. With code 0 or a null callback nothing is stored, and
     * onRequestPermissionsResult ignores the result.
     */
    protected void requestPermissionsForActivity(Activity activity, int requestCode,
                                                 PermissionCallback rationaleCallback, @NonNull String... permissions) {
        if (requestCode != 0 && rationaleCallback != null) {
            SparseArray<PermissionCallback> callbacks = getCallbacks();
            callbacks.append(requestCode, rationaleCallback);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Fragment variant: results arrive in the fragment's own onRequestPermissionsResult, which has
     * to pass them on to this class.
     */
    protected void requestPermissionsForFragment(@NonNull Fragment fragment, int requestCode,
                                                 PermissionCallback rationaleCallback, @NonNull String... permissions) {
        if (requestCode != 0 && rationaleCallback != null) {
            SparseArray<PermissionCallback> callbacks = getCallbacks();
            callbacks.append(requestCode, rationaleCallback);
        }
        fragment.requestPermissions(permissions, requestCode);
    }

    protected <T> void showRationale(T fragmentOrActivity, PermissionCallback rationaleCallback, @NonNull List<String> permissionDeniedList,
                                     String permissionTips, String... permissions) {
        // The three show* wrappers fix the settings request code at 1; that code goes to
        // onActivityResult, not to the permission callback map.
        showRationaleDialog(fragmentOrActivity, 1, rationaleCallback, permissionDeniedList, permissionTips, permissions);
    }

    protected <T> void showMessage(T fragmentOrActivity, String permissionTips) {
        showMessageDialog(fragmentOrActivity, permissionTips, 1);
    }

    protected <T> void showSettings(T fragmentOrActivity, String permissionTips, String... permissions) {
        showSettingDialog(fragmentOrActivity, 1, permissionTips, permissions);
    }

    /**
     * Code 0 makes onRequestPermissionsResult return at once, so only the host handles the
     * outcome.
     */
    protected void requestPermissionsForActivityNoCallback(Activity activity, @NonNull String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    protected void requestPermissionsForFragmentNoCallback(@NonNull Fragment fragment, @NonNull String... permissions) {
        fragment.requestPermissions(permissions, 0);
    }

    protected <T extends Activity> boolean shouldShowActivityRationale(T activity, String permission) {
        // 为false的情况：1) 之前未申请过权限   2) 用户禁止权限申请后(勾选了不再提示)
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    protected <T extends Fragment> boolean shouldShowFragmentRationale(T fragment, String permission) {
        // 为false的情况：1) 之前未申请过权限   2) 用户禁止权限申请后(勾选了不再提示)
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

    public interface PermissionListener {
        void onGrantedRequired();

        void onDeniedRequiredPermission();
    }

}
