/*
 * Collects the settings for the image preview screen and opens it from a fragment. The setters
 * record the start index, either an explicit URI list or a media cursor path, the selection limit,
 * an optional fragment subclass and a request code. show() writes these under the Bundle keys that
 * PhotoPreviewFragment.onInitialize reads back. It then launches the screen through
 * WrapperNavigator so the result returns to the given fragment.
 */
package chat.meme.inke.moments.photo;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import chat.meme.infrastructure.ui.WrapperNavigator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览界面
 *
 */
public class PhotoPreview
{
    private Fragment fragment;
    /**
     * show launches whatever class this names, so a subclass of PhotoPreviewFragment can replace
     * the default screen.
     */
    private Class<? extends PhotoPreviewFragment> fragmentClass;
    private int requestCode;
    // image
    private List<Uri> imagePaths;
    // current index
    private int currentIndex;
    private int flags;
    private String cursorPath;
    private int maxNum;

    /**
     * Source-retention annotation with no members; it is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageOperation
    {
    }

    /**
     * Defaults are a request code of 1002 and a start index of 0.
     */
    public PhotoPreview(Fragment fragment)
    {
        this.fragment = fragment;
        fragmentClass = PhotoPreviewFragment.class;
        requestCode = 1002;
        flags = 0;
    }

    public void show()
    {
        Bundle args = new Bundle();
        args.putInt("CURRENT_INDEX", currentIndex);
        // The cast requires an ArrayList or null; any other List type throws ClassCastException
        // here. When the list is null, the preview fragment falls back to loading images from the
        // cursor path.
        args.putParcelableArrayList("IMAGE_PATH_LIST", (ArrayList<Uri>) imagePaths);
        // The preview screen uses the cursor path only when no image list was passed.
        args.putString("preview_cursor_path", cursorPath);
        // If this is left unset it is 0, and the preview screen then rejects every new check.
        args.putInt("MAX_NUM", maxNum);

        WrapperNavigator.startWrapperFromFragment(fragment, args, fragmentClass.getName(), requestCode);
    }

    public static PhotoPreview from(Fragment fragment)
    {
        return new PhotoPreview(fragment);
    }

    /**
     * 设置当前预览的图片索引
     * @param currentIndex 当前图片的索引
     * @return {@link PhotoPreview}
     */
    public PhotoPreview setCurrentIndex(int currentIndex)
    {
        this.currentIndex = currentIndex;
        return this;
    }

    public PhotoPreview setCursorPath(String cursorPath)
    {
        this.cursorPath = cursorPath;
        return this;
    }

    /**
     * 设置需要预览的图片地址
     * @param imagePaths 图片的地址
     * @return {@link PhotoPreview}
     */
    public PhotoPreview setImagePaths(List<Uri> imagePaths)
    {
        this.imagePaths = imagePaths;
        return this;
    }

    /**
     * 设置最大的选择数量
     * @param maxNum 最大的选择数量
     * @return {@link PhotoPreview}
     */
    public PhotoPreview setMaxNum(int maxNum)
    {
        this.maxNum = maxNum;
        return this;
    }

    /**
     * 自定义的实现类
     * @param fragmentClass {@link PhotoPreviewFragment}
     * @return {@link PhotoPreview}
     */
    public PhotoPreview setFragmentClass(Class fragmentClass)
    {
        this.fragmentClass = fragmentClass;
        return this;
    }

    public PhotoPreview setRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
        return this;
    }
}
