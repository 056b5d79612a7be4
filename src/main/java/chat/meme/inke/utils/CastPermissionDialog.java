/*
 * The dialog never receives the permission result callback; it learns of a grant by reading the
 * state again when it gets the window focus back. The listener must be set before both grants are
 * in place, since it is read only at that moment.
 */
package chat.meme.inke.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import chat.meme.inke.databinding.DialogCastPermissionBinding;

/**
 * Before going live: asks for the microphone and camera, one tap each; a check marks what is
 * granted. Once both are granted the listener is told and the dialog closes.
 */
public class CastPermissionDialog extends Dialog {
    /**
     * One request code serves both permissions; nothing here reads it back.
     */
    private static final int REQUEST_CODE = 41;

    public interface PermissionGrant {
        void hasPermission();
    }

    private final Activity activity;
    private final DialogCastPermissionBinding binding;
    private PermissionGrant permissionGrant;

    public CastPermissionDialog(@NonNull Activity activity, int type) {
        super(activity);
        this.activity = activity;
        binding = DialogCastPermissionBinding.inflate(LayoutInflater.from(activity));
        setContentView(binding.getRoot());
        binding.audioContainer.setOnClickListener(v -> request(Manifest.permission.RECORD_AUDIO));
        binding.cameraContainer.setOnClickListener(v -> request(Manifest.permission.CAMERA));
        // Runs before the dialog is showing, so it only sets the checks; having both grants
        // already does not close it here.
        refresh();
    }

    public void setPermissionGrant(PermissionGrant permissionGrant) {
        this.permissionGrant = permissionGrant;
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void request(String permission) {
        // A tap on an item already granted does nothing.
        if (!granted(permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }

    private void refresh() {
        boolean audio = granted(Manifest.permission.RECORD_AUDIO);
        boolean camera = granted(Manifest.permission.CAMERA);
        // INVISIBLE keeps the check's space, so the row does not shift when the check appears.
        binding.audioCheck.setVisibility(audio ? View.VISIBLE : View.INVISIBLE);
        binding.cameraCheck.setVisibility(camera ? View.VISIBLE : View.INVISIBLE);
        if (audio && camera && isShowing()) {
            // Dismissing first makes isShowing false, so later focus changes can't run the
            // listener a second time.
            dismiss();
            if (permissionGrant != null) {
                permissionGrant.hasPermission();
            }
        }
    }

    /**
     * The system permission dialog takes the focus; when it closes the state is read again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refresh();
        }
    }
}
