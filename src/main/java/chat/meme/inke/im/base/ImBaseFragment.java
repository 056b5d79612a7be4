/*
 * Base for IM chat fragments. It creates two ImMessageHandler instances tied to this fragment and
 * runs the permission flows that open the photo album or the camera. It also declares no-op hooks
 * that subclasses override for history, incoming text, data clearing, page hiding and game
 * messages. handleMessage3 is the abstract method every subclass must provide. The handlers exist
 * from onCreate until onDestroy, which cancels their queued messages and nulls them.
 */
package chat.meme.inke.im.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.game.chat.ImGameMessageModel;
import chat.meme.inke.im.HandlerInterface;
import chat.meme.inke.moments.photo.PhotoChooser;
import chat.meme.inke.utils.PortraitPicker;

import callback.PermissionCallback;

import com.chika.live.R;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import java.util.List;

import app.chat.ImMessageHandler;
import app.user.info.ImMessageWrapper;

/**
 * Fragment基类
 */
public abstract class ImBaseFragment extends BaseFragment implements HandlerInterface {

    public ImMessageHandler handler;
    public ImMessageHandler mainHandler;
    protected PortraitPicker portraitPicker;

    /***
     * 检查文件存储权限
     */
    protected void openAlbum(Fragment fragment, boolean canPreview) {
        // On API 33 and later, storage access is split into media permissions, so image and video
        // access are requested; older versions use the external storage pair.
        String[] permissions = Build.VERSION.SDK_INT >= 33 ?
                new String[]{
                        android.Manifest.permission.READ_MEDIA_VIDEO,
                        android.Manifest.permission.READ_MEDIA_IMAGES,
                } :
                new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
        (permissionHelper = LegacyPermissionRequest.create().setActivity(getActivity()).setRequestCode(1000).setPermissions(permissions).setCallback(new PermissionCallback() {
            @Override
            public boolean onDenied(final int requestCode, @NonNull final List<String> deniedPermissions) {
                // A denial re-requests the denied permissions through the same helper, with the
                // album and storage explanation texts.
                if (permissionHelper != null) {
                    permissionHelper.requestWithCallback(getActivity(), this, deniedPermissions, getActivity().getString(R.string.My_Album), getActivity().getString(R.string.permission_storage));
                }
                return true;
            }

            @Override
            public void onGranted(final int requestCode) {
                super.onGranted(requestCode);
                // Once access is granted, the chooser opens from the given fragment with one pick
                // allowed and no camera tile; preview follows canPreview.
                PhotoChooser.from(fragment)
                        .setMaxCount(1)
                        .setPreviewEnabled(canPreview)
                        .setShowCamera(false)
                        .start();
            }
        })).retryRequest();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mainHandler is given the application's background looper, while handler is given only
        // this fragment.
        mainHandler = new ImMessageHandler(StreamingApplication.getInstance2().getBackLooper(), this);
        handler = new ImMessageHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued messages are removed before the fields are nulled, so none reach a destroyed
        // fragment; any later use of these fields would throw.
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        mainHandler = null;
        handler = null;
    }


    public abstract void handleMessage3(Message msg);

    /***
     * 权限请求
     */
    protected void requestPermission() {
        // Taking a photo needs the camera plus image access on API 33 and later, or the camera
        // plus storage write on older versions.
        String[] permissions = Build.VERSION.SDK_INT >= 33 ?
                new String[]{
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_MEDIA_IMAGES
                } :
                new String[]{
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
        (permissionHelper = LegacyPermissionRequest.create().setActivity(getActivity()).setPermissions(permissions).setCallback(new PermissionCallback() {
            @Override
            public boolean onDenied(final int requestCode, @NonNull final List<String> deniedPermissions) {
                if (permissionHelper != null) {

                    permissionHelper.requestWithCallback(getActivity(), this, deniedPermissions, getString(R.string.permission_camera), getString(R.string.camera_permission),
                            getString(R.string.permission_storage));
                }
                return true;
            }

            @Override
            public void onGranted(final int requestCode) {
                super.onGranted(requestCode);
                // The photo is taken only when a subclass has set portraitPicker; otherwise the
                // grant does nothing further.
                if (portraitPicker != null) {
                    portraitPicker.takePhoto(getActivity());
                }
            }
        })).retryRequest();
    }


    /**
     * The base returns false; a subclass can return true to signal that it wants to handle the
     * back press.
     */
    public boolean shouldInterceptBack() {
        return false;
    }

    public void onHistoryLoaded(List<ImMessageWrapper> info) {
    }


    public void onTextReceived(String text) {

    }

    public void onDataCleared() {

    }

    public void onPageHidden() {
    }

    public void onGameMessageReceived(ImGameMessageModel imGameMessageModel) {

    }

    /**
     * Whether a game of this chat is open; the messager then hands game invitations to openGame.
     */
    public boolean isGameOpen() {
        // The base reports no open game, so it receives no invitations through openGame.
        return false;
    }

    public void openGame(ImGameMessageModel gameModel) {
    }
}
