/*
 * Base page for a noble-privilege panel: a medal image, a background block, a list, top, state and
 * bottom texts, and optional shoulder and flash views. Subclasses pick the layout through
 * useFixedLayout and receive the found views through the onBackgroundReady, onRecyclerReady and
 * onMedalReady hooks. After that they change the page only through null-guarded setters. When
 * supportsMedalAnimation is true, the medal's animation is captured on load and started or stopped
 * with the page's user-visible hint. Bottom-text clicks go to a PanelClickListener if one is set,
 * or else to onDefaultBottomClick, and each click is tracked.
 */
package chat.meme.inke.nobility.privilege;

import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.FrescoImageListener;
import com.fenvonor.meme.common.image.FrescoLoadCallback;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

public class BasePanelFragment extends Fragment implements View.OnClickListener, RecyclerViewItemListener.OnItemListener {
    /**
     * Created in onViewCreated; it routes list taps to onItemClick and onItemLongClick, which do
     * nothing here.
     */
    protected RecyclerViewItemListener itemListener;
    private TextView bottomTextView;
    private PanelClickListener clickListener;
    private SimpleDraweeView medalView;
    private LinearLayout backgroundLayout;
    private RecyclerView recyclerView;
    private TextView topTextView;
    private View shoulderView;
    private View flashView;
    private TextView stateTextView;
    /**
     * Set by the load callback and may be null, so every use checks it.
     */
    private Animatable medalAnimation;

    /**
     * Like the other setters, this does nothing before onViewCreated has found the view.
     */
    protected void setBottomText(String text) {
        if (this.bottomTextView != null) {
            this.bottomTextView.setText(text);
        }
    }

    /**
     * Defers the sizing to the next global layout so that the medal and bottom text have real
     * heights. Example: a height of 1000 px, a medal of 200 px (70% counts, so 140) and bottom
     * text of 60 px give a background of 800 px. Calling this before onViewCreated throws on the
     * null layout; that is caught and logged.
     */
    protected void adjustBackgroundHeight(final int height) {
        try {
            ViewGroup.LayoutParams params = this.backgroundLayout.getLayoutParams();
            if (params != null) {
                final ViewGroup.LayoutParams finalParams = params;
                this.backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the height is set once, not on every later layout pass.
                        BasePanelFragment.this.backgroundLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        //勋章高度,70%可见
                        double medalViewHeight = getMedalView().getHeight() * 0.7;
                        //bottom text view 高度
                        int bottomViewHeight = getBottomView().getHeight();
                        // The cast truncates, so 800.6 becomes 800.
                        finalParams.height = (int) (height - medalViewHeight - bottomViewHeight);
                        backgroundLayout.setLayoutParams(finalParams);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setMedalBackground(@DrawableRes int id) {
        if (this.medalView != null) {
            try {
                this.medalView.setBackground(getResources().getDrawable(id));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The value is turned into a pixel size by DisplayUtil.getDimensionSize and applied to width
     * and height alike, so the medal stays square.
     */
    protected void setMedalSize(int dimension) {
        if (this.medalView != null) {
            int dimensionSize = DisplayUtil.getDimensionSize(getContext(), dimension);
            ViewGroup.LayoutParams params = this.medalView.getLayoutParams();
            params.height = dimensionSize;
            params.width = dimensionSize;
            this.medalView.setLayoutParams(params);
        }
    }

    /**
     * A set listener replaces the default action; the analytics event is sent in both cases.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nobility_panel_bottom_tv) {
            if (this.clickListener != null) {
                this.clickListener.onBottomClick(v);
            } else {
                onDefaultBottomClick();
            }
            AnalyticsTracker.trackBasicEvent("aristocrat_details_click", 0L, 0L, "", "", 0L, "");
        }
    }

    /**
     * Order matters: views are found first, then the three hooks run in the order background,
     * list, medal, so subclasses get views that already exist. The medal loader is set up after
     * onMedalReady.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.medalView = view.findViewById(R.id.nobility_panel_medal);
        this.backgroundLayout = view.findViewById(R.id.nobility_panel_bg);
        this.recyclerView = view.findViewById(R.id.nobility_panel_container);
        this.bottomTextView = view.findViewById(R.id.nobility_panel_bottom_tv);
        this.topTextView = view.findViewById(R.id.nobility_panel_top_tv);
        this.shoulderView = view.findViewById(R.id.nobility_panel_shoulder);
        this.flashView = view.findViewById(R.id.nobility_panel_flash_iv);
        this.stateTextView = view.findViewById(R.id.nobility_panel_state_tv);

        this.bottomTextView.getPaint().setUnderlineText(true);
        this.bottomTextView.setOnClickListener(this);

        this.itemListener = new RecyclerViewItemListener(this);
        this.recyclerView.addOnItemTouchListener(this.itemListener);

        onBackgroundReady(this.backgroundLayout);
        onRecyclerReady(this.recyclerView);
        onMedalReady(this.medalView);

        //medal view
        try {
            if (supportsMedalAnimation()) {
                // Auto-play is off so the animation starts only when the page is visible; the
                // placeholder shows until the image loads.
                ImageLoader.with(this.medalView).listener(new FrescoImageListener(new FrescoLoadCallback<ImageInfo>() {
                    @Override
                    public void onSuccess(ImageInfo imageInfo, Animatable animatable) {
                        medalAnimation = animatable;
                        // Rechecked because the load can finish after the page has been hidden.
                        if (supportsMedalAnimation() && getUserVisibleHint()) {
                            if (medalAnimation != null) {
                                medalAnimation.start();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                })).autoPlayAnimations(false).placeholder(R.drawable.noble_hl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Touches on the page's root go to onInterceptTouch; returning true there consumes them.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onInterceptTouch(v);
            }
        });
    }

    protected void setStateText(String text) {
        if (this.stateTextView != null) {
            this.stateTextView.setText(text);
        }
    }

    protected void setTopText(String text) {
        if (this.topTextView != null) {
            this.topTextView.setText(text);
        }
    }

    protected void setFlashVisible(boolean visible) {
        if (this.flashView != null) {
            this.flashView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This can also fire before the medal loads; then medalAnimation is null and nothing happens
     * until onSuccess starts it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.medalAnimation != null && supportsMedalAnimation()) {
            if (isVisibleToUser) {
                if (!this.medalAnimation.isRunning()) {
                    this.medalAnimation.start();
                }
            } else {
                this.medalAnimation.stop();
            }
        }
    }

    protected void setShoulderVisible(boolean visible) {
        if (this.shoulderView != null) {
            this.shoulderView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    protected void setStateVisibility(int visible) {
        if (this.stateTextView != null) {
            this.stateTextView.setVisibility(visible);
        }
    }

    /**
     * Read once in onCreateView to choose between the fixed and the scrollable layout.
     */
    protected boolean useFixedLayout() {
        return true;
    }

    public View getBottomView() {
        return this.bottomTextView;
    }

    public View getMedalView() {
        return this.medalView;
    }

    /**
     * Runs on bottom-text clicks when no PanelClickListener is set.
     */
    protected void onDefaultBottomClick() {

    }

    protected void onRecyclerReady(RecyclerView recyclerView) {

    }

    protected void onMedalReady(View medal) {

    }

    protected void onBackgroundReady(ViewGroup backgroundView) {

    }

    /**
     * Subclasses return true to consume touches on the page.
     */
    protected boolean onInterceptTouch(View v) {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(useFixedLayout() ? R.layout.fragment_nobility_panel_fixed : R.layout.fragment_nobility_panel_scrollable, container, false);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemLongClick(int position) {

    }

    /**
     * Read when the loader is set up, on load success and on every visibility change.
     */
    protected boolean supportsMedalAnimation() {
        return false;
    }

    public interface PanelClickListener {
        void onBottomClick(View v);
    }
}
