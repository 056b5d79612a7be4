/*
 * Shows image URLs as a full-screen swipeable pager with an "n/total" indicator and can save the
 * current image to the device gallery. The static starters pass the URLs, initial index and save
 * flag through intent extras; onCreate reads them, resolves each URL in place and wires up the
 * pager, indicator and save button. The page-change listener keeps the indicator in step until
 * onDestroy removes it, and DraweePagerAdapter builds pages on demand from the same imageUrls
 * array.
 */
package chat.meme.inke.moments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.image.photoview.SubsamplingScaleImageView;
import chat.meme.inke.utils.ImageUtils;

import com.chika.live.R;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;
import toast.ToastUtils;

import java.util.Calendar;

public class ImageSliderActivity extends BaseActivity {
    private MultiTouchViewPager viewPager;

    private TextView indicatorView;

    private String[] imageUrls;

    /**
     * Opens the viewer at initIndex; the extra keys used here must match those onCreate reads.
     */
    public static void start(Context ctx, String[] imageUrls, int initIndex) {
        Intent intent = new Intent(ctx, ImageSliderActivity.class);
        intent.putExtra("extra_image_urls", imageUrls);
        intent.putExtra("extra_init_index", initIndex);
        intent.putExtra("extra_show_save", initIndex);
        ctx.startActivity(intent);
    }

    /**
     * Like start, but showSave decides whether the save button appears; false removes it from the
     * layout.
     */
    public static void startWithSaveOption(Context ctx, String[] imageUrls, int initIndex, boolean showSave) {
        Intent intent = new Intent(ctx, ImageSliderActivity.class);
        intent.putExtra("extra_image_urls", imageUrls);
        intent.putExtra("extra_init_index", initIndex);
        intent.putExtra("extra_show_save", showSave);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider);
        enableFullScreen();
        ButterKnife.bind(this);
        imageUrls = getIntent().getStringArrayExtra("extra_image_urls");
        // Each URL is resolved once and overwritten in the array, so the pager, indicator and save
        // action all work with the resolved form.
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.length; i++) {
                imageUrls[i] = ImageLoader.resolveUrl(imageUrls[i]);
            }
        }

        int initIndex = getIntent().getIntExtra("extra_init_index", 0);
        viewPager = (MultiTouchViewPager) this.findViewById(R.id.view_pager);
        viewPager.setAdapter(new DraweePagerAdapter());
        viewPager.setCurrentItem(initIndex);
        viewPager.addOnPageChangeListener(pageChangeListener);
        indicatorView = (TextView) findViewById(R.id.indicator_view);
        // The indicator is 1-based: initIndex 0 with three URLs shows "1/3".
        indicatorView.setText((initIndex + 1) + "/" + imageUrls.length);
        // With the extra absent, the default true keeps the save button; only false hides it with
        // GONE.
        if (!getIntent().getBooleanExtra("extra_show_save", true)) {
            findViewById(R.id.save_button).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves whichever page is showing when the button is tapped, fetching a fresh
                    // decoded bitmap through Fresco's pipeline rather than from the page view.
                    int curIndex = viewPager.getCurrentItem();
                    String imageUrl = imageUrls[curIndex];
                    // CallerThreadExecutor runs the callbacks on whichever thread delivers the
                    // result, which is why the toast below is posted to the UI thread.
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(imageUrl), ImageSliderActivity.this)
                            .subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                                @Override
                                protected void onNewResultImpl(Bitmap bitmap) {
                                    try {
                                        MediaStore.Images.Media.insertImage(
                                                StreamingApplication.getInstance().getContentResolver(),
                                                bitmap,
                                                "MeMe_moments_image_" + Calendar.getInstance().getTime().toString(),
                                                "MeMe Moments image"
                                        );
                                        // Posted with runOnUiThread so the toast is shown on the
                                        // main thread, whichever thread calls onNewResultImpl.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new ToastUtils(ImageSliderActivity.this, getString(R.string.saved)).show();
                                            }
                                        });
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Failures are ignored, so a failed fetch gives no feedback.
                                @Override
                                protected void onFailureImpl(DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {

                                }
                            }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        super.onDestroy();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Shows the 1-based position out of the total number of URLs.
            indicatorView.setText((position + 1) + "/" + imageUrls.length);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Each page's object is the view itself, which isViewFromObject compares by identity and
     * destroyItem removes from the container.
     */
    public class DraweePagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(container.getContext());
            imageView.setDoubleTapZoomDpi(30);
            // Orientation comes from the URL path, and the image is loaded scaled to the screen's
            // short side by 80 percent of its long side; tapping any page closes the viewer.
            imageView.setOrientation(ImageUtils.getRotationForPath(imageUrls[position]));
            imageView.setImage(
                    ImageLoader.resolveUrl(imageUrls[position]),
                    DisplayUtil.getShortSide(), (int) (DisplayUtil.getLongSide() * 0.8f)
            );
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            try {
                // If addView throws, the trace is printed and the view is still returned as the
                // page object.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Single-image viewer without the save button.
     */
    public static void startSingleImage(Context context, String url) {
        startWithSaveOption(context, new String[]{url}, 0, false);
    }
}
