/*
 * Full-screen pager over a moment's media, built from the moment passed through TransactionStore
 * and a starting index in its media list. initViews turns each video, locked or not, and each
 * unlocked photo into a page, and skips locked photos. It then maps the starting index onto page
 * positions and keeps an n/total indicator in step with paging. The back button and a back press
 * both finish the activity after its transition, with no animation. onStart makes the status bar
 * transparent and the window immersive.
 */
package chat.meme.inke.moments.video_photo.preview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.foundation.FragmentAdapter;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.foundation.activity.WrapperCallback;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.utils.StatusBarUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;

import position.PositionInfo;

import java.util.List;

import app.util2.DisplayUtil;

public class MomentMediaPreviewFragment extends Fragment implements View.OnClickListener, WrapperCallback {

    private ViewPager mediaPager;
    private View backButton;

    private UserMoment moment;
    private PositionInfo position;
    private int fromIndex;

    /**
     * Stops both view animations and property animators so none keep running after the view is
     * torn down.
     */
    private void cancelAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
            ViewPropertyAnimator animator = view.animate();
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    /**
     * Calling overridePendingTransition(0, 0) right after finishing removes the default exit
     * animation.
     */
    private void exitPreview() {
        if (getActivity() != null) {
            getActivity().finishAfterTransition();
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * 参数
     * @param moment 朋友圈
     * @param index 初始位置
     */
    public static Bundle createArguments(UserMoment moment, PositionInfo position, int index) {
        Bundle data = new Bundle();
        data.putParcelable("position_extra_key", position);
        data.putInt("from_index", index);
        TransactionStore.getInstance().putIntoBundle(moment, data);
        return data;
    }

    private void initViews(@NonNull View view) {
        backButton = view.findViewById(R.id.moment_player_back);
        // Moves the back button below the status bar; failures are only logged.
        try {
            int titleHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
            layoutParams.topMargin = titleHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPager = view.findViewById(R.id.moment_media_vp);
        backButton.setOnClickListener(this);
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager());
        int idToSet = 0;
        // A null moment leaves the adapter empty, and the clamp below then keeps the page at 0.
        if (moment != null) {
            List<String> urls = moment.getPhotoUrls();
            boolean allUnlocked = true;
            int addedCount = 0;
            // 判断要显示的图片顺序
            for (int i = 0, size = urls.size(); i < size; i++) {
                String url = urls.get(i);
                // Any nonzero access value counts as locked.
                boolean isLock = moment.getAccess(i) != 0;
                // Videos are recognised either by the moment's flag or by an .mp4 url suffix.
                boolean isVideo = moment.isVideo(i) || url.endsWith(".mp4");
                if (isVideo) {
                    // Locked videos still get a page; the player receives the negated lock flag
                    // and the moment's price.
                    Bundle videoArguments = MomentSimpleVideoPlayerFragment.createArguments(ImageLoader.resolveUrl(url), moment.getPrice(), !isLock, null);
                    MomentSimpleVideoPlayerFragment simpleVideoPlayerFragment  = MomentSimpleVideoPlayerFragment.newInstance(videoArguments);
                    simpleVideoPlayerFragment.setMoment(moment);
                    simpleVideoPlayerFragment.setPhotoIndex(i);
                    // Tags use the source index i, not the page position.
                    adapter.addFragment(simpleVideoPlayerFragment, "video_url_" + i);
                } else if (!isLock) {
                    MomentSimplePhotoFragment simplePhotoFragment = new MomentSimplePhotoFragment();
                    simplePhotoFragment.setImageUrl(url);
                    simplePhotoFragment.setSaveEnabled(true);
                    adapter.addFragment(simplePhotoFragment, "photo_url_" + i);
                }
                if (isLock) {
                    allUnlocked = false;
                }

                // Example: locked photo, photo, video with fromIndex 2 gives page 1. If fromIndex
                // is itself a skipped locked photo, this lands on the next added page, or on the
                // last page when none follows.
                if (fromIndex == i) {
                    // 前面有锁定项时，按已添加的页数定位
                    idToSet = allUnlocked ? i : addedCount;
                }
                // This must match exactly the cases that add a page above, or the page positions
                // of later items shift.
                if (!isLock || isVideo) {
                    addedCount++;
                }
            }
        }
        // Clamps a start index that lies past the last page, for example a fromIndex beyond the
        // media list, to the last page, or to 0 when there are no pages.
        if (idToSet >= adapter.getCount()) {
            idToSet = Math.max(0, adapter.getCount() - 1);
        }
        mediaPager.setAdapter(adapter);
        mediaPager.setCurrentItem(idToSet);
        TextView indexView = view.findViewById(R.id.indicator_view);
        // Shows a one-based position: page 0 of 3 reads 1/3.
        indexView.setText( (idToSet + 1 ) + "/" + adapter.getCount());
        mediaPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexView.setText( (position + 1 ) + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Suppresses the pending activity transition animation.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.moment_player_back:
                closePreview();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fromIndex = args.getInt("from_index");
            moment = (UserMoment) TransactionStore.getInstance().getObjectFromBundle(args, true);
            position = (PositionInfo) args.getParcelable("position_extra_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment_media_preview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelAnimation(mediaPager);
        // getViews lists only the back button, so the back button and the pager are the views
        // whose animations are cancelled.
        for (View view : getViews()) {
            cancelAnimation(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any failure here, including a missing activity, is only logged; steps already applied
        // stay in effect.
        try {
            Window window = getActivity().getWindow();
            int version = Build.VERSION.SDK_INT;
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            DisplayUtil.setActivityImmersive(getActivity());

            // Lets content extend into the display cutout on the short edges; the constant exists
            // from API 28.
            if (version >= 28) {
                window.getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupTransition();
    }

    @NonNull
    private View[] getViews() {
        return new View[] {backButton};
    }

    private void setupTransition() {

    }

    private void closePreview() {
        exitPreview();
    }

    /**
     * A back press closes the preview the same way as the back button.
     */
    @Override
    public boolean onBackPress() {
        closePreview();
        return true;
    }

    public interface TransitionCommunication {
        void onAlphaChanged(float alpha);
    }
}
