/*
 * Headless fragment that starts one activity on behalf of its host and passes the returned
 * ActivityResult to a callback from the caller. The two-argument constructor stores the intent and
 * callback. onCreateView registers the launcher only when an intent is present, and onViewCreated
 * launches it once the fragment has been added. When the result arrives, the callback runs first
 * and the fragment then removes itself from its parent manager. An instance made with the
 * no-argument constructor registers and launches nothing and only shows an empty FrameLayout.
 */
package com.fenvonor.meme.common.utils;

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

/**
 * @ClassDescription 通过一个无用界面过渡，直接跳转到其他界面，然后返回结果
 */
public class ActivityResultProxyFragment extends Fragment implements
        ActivityResultCallback<ActivityResult> {

    private ActivityResultLauncher<Intent> launcher;
    private Intent intent;
    private ActivityResultCallback<ActivityResult> callback;

    public ActivityResultProxyFragment() {
    }

    public ActivityResultProxyFragment(Intent intent,
                                       ActivityResultCallback<ActivityResult> callback) {
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Removes the fragment at once, and allows state loss, so this works even after the host has
     * saved its state; any exception, such as the fragment no longer being attached, is logged.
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
    public void onActivityResult(ActivityResult result) {
        if (callback != null) {
            callback.onActivityResult(result);
        }
        removeSelf();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (intent != null) {
            launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this);
        }
        // An empty view is returned only so that onViewCreated runs and can launch the intent.
        return new FrameLayout(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (launcher != null && intent != null) {
            launcher.launch(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
