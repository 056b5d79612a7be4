/*
 * Base fragment that asks for call permissions. requestCallPermissions builds a
 * LegacyPermissionRequest for the microphone, plus the camera when needCamera is true. Subclasses
 * get onPermissionGranted when the request reports success. A denial asks again through a
 * rationale dialog that lists the permission labels. The remaining overrides only call through to
 * Fragment.
 */
package chat.meme.inke.p2pchat.ui;

import android.Manifest;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import callback.PermissionCallback;

import com.chika.live.R;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import java.util.List;

/**
 * @description 权限申请
 */


public class BaseP2PFragment extends Fragment {
    /**
     * Kept in a field so the denial callback can reuse it; replaced on each request.
     */
    protected LegacyPermissionRequest permissionHelper;

    protected void requestCallPermissions(boolean needCamera) {
        final String rationale;
        final String[] perms;
        final String[] labels;

        if (needCamera) {
            perms = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
            labels = new String[]{
                    getString(R.string.audio_permission),
                    getString(R.string.camera_permission)};
            rationale = getString(R.string.chat_dynamic_function);
        } else {
            perms = new String[]{Manifest.permission.RECORD_AUDIO};
            labels = new String[]{
                    getString(R.string.audio_permission)};
            rationale = getString(R.string.chat_dynamic_function1);
        }
        permissionHelper =
                LegacyPermissionRequest.create().setActivity(getActivity()).setPermissions(perms)
                        .setCallback(new PermissionCallback() {
                            @Override
                            public boolean onDenied(int requestCode, @NonNull List<String> permissions) {
                                // On denial, asks again with the rationale text and permission
                                // names chosen above.
                                if (permissionHelper != null) {
                                    permissionHelper.requestWithDialog(getActivity(), rationale, labels);
                                }
                                return true;
                            }

                            @Override
                            public void onGranted(int requestCode) {
                                super.onGranted(requestCode);
                                onPermissionGranted();
                            }

                        });
        permissionHelper.retryRequest();

    }

    /**
     * Hook for subclasses; AudioCallFragment sends its accept request here.
     */
    protected void onPermissionGranted() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
