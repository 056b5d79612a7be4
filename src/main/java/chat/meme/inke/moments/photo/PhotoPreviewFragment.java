/*
 * Shows images full screen in a swipeable pager and lets the user check or uncheck each one
 * against the shared AlbumManager selection, up to maxNum. onInitialize takes the images from the
 * arguments: either an explicit URI list or a cursor path whose media-store rows become content
 * URIs. initView then sets up the "n/total" title, the done button and the pager. Page changes
 * refresh the counter and the check icon. Confirming returns every selected URI, plus the URIs
 * unchecked or removed here, as the activity result.
 */
package chat.meme.inke.moments.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import app.chat.ui.MediaCursorProvider;
import app.util2.DisplayUtil;
import media.album.AlbumManager;
import toast.ToastUtils;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.MeMeAppBarLayout;
import chat.meme.inke.image.photoview.SubsamplingScaleImageView;
import chat.meme.inke.utils.ImageUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 图片预览界面
 */
public class PhotoPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener
{
    @BindView(R.id.view_page)
    ViewPager viewPager;
    @BindView(R.id.app_bar)
    MeMeAppBarLayout meMeAppBarLayout;
    @BindView(R.id.check_view)
    protected ImageView checkView;
    @BindView(R.id.bottom_nav_bg)
    protected View bottomNavBgView;

    private PreviewPagerAdapter adapter;
    // current index
    private int currentIndex;
    private MediaCursorProvider cursorHelper;
    private ContentResolver contentResolver;
    private String cursorPath;
    private int maxNum;
    /** {@link Uri}类型的图片路径 */
    protected ArrayList<Uri> images;
    /**
     * URIs unchecked or deleted during this preview; they are returned under
     * "removed_preview_image".
     */
    protected ArrayList<Uri> removedImages;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        DisplayUtil.setWindowImmersive(getActivity().getWindow());
    }

    private void loadImagesFromCursor()
    {
        cursorHelper = new MediaCursorProvider();
        cursorHelper.init(getContext());

        Cursor cursor = cursorHelper.queryImages(cursorPath);

        if (cursor != null) {
            int count = cursor.getCount();
            for (int i = 0;i < count;i++) {
                if (cursor.moveToPosition(i)) {
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(cursor.getString(2)).build();
                    images.add(uri);
                }
            }
            // The cursor is closed here, once all URIs are copied out.
            cursor.close();
        }
    }

    /**
     * Toggles the current image in AlbumManager. Unchecking always succeeds. Checking is refused
     * with a toast once the selection has reached maxNum; with maxNum 9 and 9 already chosen,
     * nothing changes.
     */
    @OnClick(R.id.check_view)
    void onImageCheckClick()
    {
        // The pager's current item indexes images directly, so the list order must match the
        // adapter's pages.
        Uri image = images.get(viewPager.getCurrentItem());
        if (checkView.isSelected()) {
            AlbumManager.getInstance().removeUri(image);
            removedImages.add(image);
            checkView.setSelected(false);
        } else {
            if(AlbumManager.getInstance().getSelectedCount() >= maxNum){
                ToastUtils.makeText(getContext(),getResources().getString(R.string.image_select_count_limit,maxNum),Toast.LENGTH_SHORT).show();
                return;
            }
            AlbumManager.getInstance().addUri(image);
            // Re-checking an image takes it back off the removed list, so it is not reported as
            // removed.
            removedImages.remove(image);
            checkView.setSelected(true);
        }

        // Refreshes the done button as "selected/max" after either branch.
        setRightText2(BaseApplication.getAppContext().getResources().
                getString(R.string.image_chooser_done, AlbumManager.getInstance().getSelectedCount(), maxNum)
        );
    }

    /**
     * The caller reads the kept images under "preview_image" and the dropped ones under
     * "removed_preview_image".
     */
    protected void finishWithImages(ArrayList<Uri> images)
    {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("preview_image", images);
        intent.putParcelableArrayListExtra("removed_preview_image", removedImages);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    /**
     * 删除当前图片
     */
    protected void removeCurrentImage()
    {
        // Removes the page at the pager position from the list and records it as removed; the
        // AlbumManager selection is not changed here. When the last image goes, the screen
        // finishes with an empty list. Otherwise the index is clamped to the new end: with 3
        // images, deleting index 2 leaves min(2, 1) = 1.
        int currentIndex = viewPager.getCurrentItem();
        Uri image = images.remove(currentIndex);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the removed
        // image disappears.
        adapter.notifyDataSetChanged();
        removedImages.add(image);
        if (images.size() == 0) {
            finishWithImages(images);
        } else {
            int index = Math.min(currentIndex, images.size() - 1);
            updateCounter(index);
            checkView.setSelected(AlbumManager.getInstance().containsUri(images.get(index)));
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * An explicit URI list wins over a cursor path. Without any arguments, images stays empty and
     * maxNum and currentIndex stay 0. The cursor path defaults to "" when absent.
     */
    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState)
    {
        images = new ArrayList<>();
        removedImages = new ArrayList<>();
        if (getArguments() != null) {
            //直接传递地址范围
            ArrayList<Uri> tempImages = getArguments().getParcelableArrayList("IMAGE_PATH_LIST");
            if (tempImages != null) {
                images.addAll(tempImages);
            }else{//传递游标ID
                cursorPath = getArguments().getString("preview_cursor_path", "");
                loadImagesFromCursor();
            }
            maxNum = getArguments().getInt("MAX_NUM");
            currentIndex = getArguments().getInt("CURRENT_INDEX");
        }

        contentResolver = getContext().getContentResolver();
        adapter = new PreviewPagerAdapter();

    }

    @Override
    protected void onShow()
    {

    }

    @Override
    protected void initView()
    {
        setDefaultNavigation();
        setTitleText2(String.format(Locale.getDefault(), "%d/%d", currentIndex, images.size()));
        getAppBarLayout().getRightTextView().setBackgroundResource(R.drawable.bg_btn_image_chooser_done);
        getAppBarLayout().getRightTextView().setTextSize(14);
        getAppBarLayout().setBackgroundColor(0xE62D2D35);

        int paddingH = DisplayUtil.dpToPxWithContext(getContext(), 11);
        int paddingV = DisplayUtil.dpToPxWithContext(getContext(), 8);
        getAppBarLayout().getRightTextView().setPadding(paddingH,paddingV,paddingH,paddingV);
        getAppBarLayout().getRightTextView().setTextColor(
                BaseApplication.getAppContext().getResources().getColor(R.color.new_text_main_color));

        setRightText2(BaseApplication.getAppContext().getResources().
                getString(R.string.image_chooser_done,
                        AlbumManager.getInstance().getSelectedCount(), maxNum)
        );
        setRightTextClickListener2(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmSelection();
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        // For index 0 the pager sees no page change, so the check state and counter are set by
        // hand here. For other indexes, setCurrentItem reports the selection to onPageSelected,
        // which sets both.
        if (currentIndex == 0 && images.size() > 0) {
            checkView.setSelected(AlbumManager.getInstance().containsUri(images.get(0)));
            updateCounter(currentIndex);
        }
        viewPager.setCurrentItem(currentIndex);
    }

    protected void confirmSelection()
    {
        // Returns the whole AlbumManager selection, not only the images in this pager; the cast
        // requires getSelectedUris to return an ArrayList.
        finishWithImages((ArrayList<Uri>) AlbumManager.getInstance().getSelectedUris());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Keeps the title and the check icon in step with the page the user swiped to.
        updateCounter(position);
        checkView.setSelected(AlbumManager.getInstance().containsUri(images.get(position)));
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    private void updateCounter(int index)
    {
        // Shows a 1-based position: index 0 of 5 images reads "1/5".
        setTitleText2(String.format(Locale.getDefault(), "%d/%d", index + 1, images.size()));
    }

    /**
     * Builds one zoomable image view per URI in images; the views are added to and removed from
     * the pager container directly.
     */
    private class PreviewPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_photo_preview_view, container, false);
            Uri imagePath = images.get(position);
            // Decodes at the screen's short side by 80% of its long side; for example, a 1080x1920
            // screen gives 1080x1536.
            int reqWidth = DisplayUtil.getShortSide();
            int reqHeight = (int) (DisplayUtil.getLongSide() * 0.8f);
            imageView.setImageUri(imagePath.toString(), reqWidth, reqHeight);
            // The rotation comes from the image's stored orientation, so photos taken sideways
            // display upright.
            imageView.setOrientation(ImageUtils.getRotationForUri(contentResolver,imagePath));
            imageView.setDoubleTapZoomDpi(30);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == (View) object;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Reporting every page as gone forces the pager to rebuild all pages on each data
            // change; without this, removeCurrentImage would leave stale pages.
            return POSITION_NONE;
        }
    }

    @Override
    public MeMeAppBarLayout getAppBarLayout()
    {
        return meMeAppBarLayout;
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_photo_preview;
    }
}
