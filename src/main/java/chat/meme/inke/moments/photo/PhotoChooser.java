/*
 * Builds and launches the photo-picking grid screen, either for a fragment or for an activity.
 * Callers chain the setters to configure it, then call start(), which turns the chooser into
 * arguments through PhotoChooserGridFragment.newArguments(this) and opens that screen through
 * WrapperNavigator with the request code. When that screen returns, getSelectedImages reads the
 * chosen URIs out of the result Intent.
 */
package chat.meme.inke.moments.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import chat.meme.infrastructure.ui.WrapperNavigator;

/**
 * 拍照和图片选择类
 *
 */

public class PhotoChooser {
    /**
     * At most one of fragment and activity is non-null; the constructor that is used decides
     * which.
     */
    private Fragment fragment;
    private Activity activity;
    private int maxCount;
    // 是否可预览
    private boolean previewEnabled = false;
    // 是否需要相机
    private boolean showCamera = true;
    private int requestCode;

    public PhotoChooser(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
        initDefaults();
    }

    /**
     * Never returns null: a null Intent or a missing "checked_image" extra both give an empty
     * list.
     */
    public static List<Uri> getSelectedImages(Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data != null) {
            ArrayList<Uri> images = data.getParcelableArrayListExtra("checked_image");
            if (images != null) {
                result.addAll(data.getParcelableArrayListExtra("checked_image"));
            }
        }
        return result;
    }

    /**
     * Only the count and request code are set here; preview (off) and camera (on) come from the
     * field initializers, so both constructors start from the same state.
     */
    private void initDefaults()
    {
        maxCount = 9;
        requestCode = 1000;
    }

    /**
     * Call the setters before this, because the arguments are built from the chooser's fields at
     * launch time.
     */
    public void start()
    {
        Bundle args = PhotoChooserGridFragment.newArguments(this);
        // A fragment host is tried first. If neither host is set, nothing is launched and no error
        // is raised.
        if (fragment != null) {
            WrapperNavigator.startWrapperFromFragment(fragment, args, PhotoChooserGridFragment.class.getName(), requestCode);
        } else if (activity != null) {
            WrapperNavigator.startWrapperForResult(activity, args, PhotoChooserGridFragment.class.getName(), requestCode);
        }
    }

    public PhotoChooser(Activity activity) {
        this.fragment = null;
        this.activity = activity;
        initDefaults();
    }

    public static PhotoChooser from(Activity activity) {
        return new PhotoChooser(activity);
    }

    public static PhotoChooser from(Fragment fragment) {
        return new PhotoChooser(fragment);
    }

    /**
     * Package-private, so only classes in this package read the limit.
     */
    int getMaxCount() {
        return maxCount;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public PhotoChooser setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PhotoChooser setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public PhotoChooser setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PhotoChooser setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
        return this;
    }
}
