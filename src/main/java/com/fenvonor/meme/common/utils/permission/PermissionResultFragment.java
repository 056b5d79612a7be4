/*
 * Headless fragment that runs either a multiple-permission request or a settings screen through
 * the Activity Result API and removes itself when the result arrives. The constructor chooses the
 * mode. The permissions form registers a RequestMultiplePermissions launcher and passes the map of
 * grants for each permission to permissionCallback. The Intent form registers
 * StartActivityForResult and passes the ActivityResult to settingsCallback. Launchers are
 * registered in onCreateView and launched in onViewCreated, after the host has added the fragment.
 * The no-argument constructor leaves every field null, so such an instance registers and launches
 * nothing.
 */
package com.fenvonor.meme.common.utils.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * @ClassDescription 通过一个无用界面过渡，直接跳转到其他界面，然后返回结果
 */
public class PermissionResultFragment extends Fragment implements
        ActivityResultCallback<Map<String, Boolean>> {

    private ActivityResultLauncher<String[]> permissionsLauncher;
    private String[] permissions;
    private ActivityResultLauncher<Intent> settingsLauncher;
    private Intent settingsIntent;
    private ActivityResultCallback<ActivityResult> settingsCallback;
    private ActivityResultCallback<Map<String, Boolean>> permissionCallback;

    public PermissionResultFragment() {
    }

    public PermissionResultFragment(String[] permissions,
                                       ActivityResultCallback<Map<String, Boolean>> callback) {
        this.permissions = permissions;
        this.permissionCallback = callback;
    }

    public PermissionResultFragment(Intent settingsIntent,
                                    ActivityResultCallback<ActivityResult> settingsCallback) {
        this.settingsIntent = settingsIntent;
        this.settingsCallback = settingsCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Removes the fragment at once, and allows state loss, so removal still works after the host
     * has saved its state. Any exception, such as the fragment no longer being attached, is
     * logged.
     */
    private void removeSelf(){
        try {
            if(getParentFragmentManager() != null)
                getParentFragmentManager().beginTransaction()
                        .remove(this)
                        .commitNowAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        if (permissionCallback != null) {
            permissionCallback.onActivityResult(result);
        }
        removeSelf();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (permissions != null) {
            permissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this);
        }
        if (settingsIntent != null) {
            // The settings result needs its own anonymous callback because the class itself
            // already implements the callback for the permission map.
            settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (settingsCallback != null) {
                        settingsCallback.onActivityResult(result);
                    }
                    removeSelf();
                }
            });
        }
        // An empty view is returned only so that onViewCreated runs and can launch the request.
        return new FrameLayout(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (permissionsLauncher != null && permissions != null) {
            permissionsLauncher.launch(permissions);
        }
        if (settingsLauncher != null && settingsIntent != null) {
            settingsLauncher.launch(settingsIntent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
