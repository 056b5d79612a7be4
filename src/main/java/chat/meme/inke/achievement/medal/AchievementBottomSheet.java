/*
 * Presents the medal list as a portrait-only bottom sheet that hosts an AchievementMedalFragment
 * and can swap it for a rule text panel. newInstance stores uid and performLevel as arguments, and
 * onCreate reads them back. onViewCreated finds the header views and places a new medal fragment
 * into the container. The FAQ button flips between the medal view and the rule panel through
 * toggleRuleMode, which takes the rule text from the medal fragment. A global layout listener,
 * added in onCreateView and removed in onDestroyView, keeps the sheet's behavior scrolling with
 * the pager inside that fragment.
 */
package chat.meme.inke.achievement.medal;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.foundation.BaseLandscapeAbleBottomSheet;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.util2.DisplayUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AchievementBottomSheet extends BaseLandscapeAbleBottomSheet implements View.OnClickListener,
        AchievementMedalFragment.AchievementMedalCommunication {
    private ImageView faqButton;
    private View containerView;

    /**
     * Both values go through the arguments Bundle, which the framework restores when it re-creates
     * the fragment.
     */
    public static AchievementBottomSheet newInstance(long uid, int performLevel) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putInt("performLevel", performLevel);
        AchievementBottomSheet fragment = new AchievementBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    private long uid;
    private int performLevel;
    private AchievementMedalFragment medalFragment;
    private View ruleRootView;
    private TextView ruleTitleView;

    /**
     * True while the rule panel is visible; only toggleRuleMode changes it.
     */
    private boolean ruleShown = false;

    /**
     * The container becomes INVISIBLE rather than GONE, so it keeps its layout space while the
     * rule panel shows. The rule panel goes GONE when hidden.
     */
    private void toggleRuleMode(boolean ruleMode) {
        faqButton.setImageResource(ruleMode ? R.drawable.cmn_btn_pop_back : R.drawable.cmn_btn_nav_information);
        containerView.setVisibility(ruleMode ? View.INVISIBLE : View.VISIBLE);
        ruleRootView.setVisibility(ruleMode ? View.VISIBLE : View.GONE);
        ruleShown = ruleMode;

        // The title is recolored and refreshed from the medal fragment on every toggle, in either
        // direction.
        if (ruleTitleView != null) {
            ruleTitleView.setTextColor(Color.parseColor("#ffffff"));

            if (medalFragment != null) {
                setRuleTitle(medalFragment.getRuleText());
            }
        }
    }

    private void setRuleTitle(String ruleTitle) {
        // A null or empty rule keeps whatever text the view already had.
        if (ruleTitleView != null && (!TextUtils.isEmpty(ruleTitle))) {
            ruleTitleView.setText(ruleTitle);
        }
    }

    @Override
    protected boolean isLandscapeAllowed() {
        return false;
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque;
    }

    @Override
    protected void configureBehavior(BottomSheetBehavior<View> behavior) {
        // Hideable lets a downward swipe close the sheet.
        behavior.setHideable(true);
        try {
            // Peek height is 60 percent of the display's longer side; for example, 2400 gives
            // 1440. The value is read back from the behavior so the root view's height matches
            // what the behavior kept.
            int peakHeightVar = (int) (DisplayUtil.getLongSide() * 0.6f);
            behavior.setPeekHeight(peakHeightVar);
            peakHeightVar = behavior.getPeekHeight();
            View view = getView();
            view.getLayoutParams().height = peakHeightVar;

        } catch (Exception e) {
            // Any exception, such as getView() returning null, only logs and keeps whatever was
            // set before it.
            e.printStackTrace();
        }
    }

    private class ScrollFixLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Depth-first search that returns the first ViewPager found. It checks a view before its
         * children and children in index order, and returns null if there is none.
         */
        private View findScrollableChild(View child) {
            if (child instanceof ViewPager) {
                return child;
            }

            if (child instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) child;
                int childCount = vg.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View innerChild = findScrollableChild(vg.getChildAt(i));
                    if (innerChild != null) {
                        return innerChild;
                    }
                }
            }

            return null;
        }

        // Points the behavior's nested scrolling child at the pager found in the medal fragment.
        private void attachScrollableChild() {
            View nestedScrollChildrenView = null;
            // Searches only while the medal fragment is visible, so layout passes before it is
            // shown change nothing.
            if (null != medalFragment && medalFragment.isVisible()) {
                nestedScrollChildrenView = findScrollableChild(medalFragment.getView());
            }

            if (nestedScrollChildrenView != null) {
                try {
                    // Writes BottomSheetBehavior's private nestedScrollingChildRef by reflection,
                    // so the sheet treats the pager as its scrolling child. This depends on that
                    // field name existing in the Material library; any failure only logs.
                    Field field = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
                    if (field != null) {
                        field.setAccessible(true);
                        field.set(getBehavior(), new WeakReference<View>(nestedScrollChildrenView));
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }


        @Override
        public void onGlobalLayout() {
            // Runs on every global layout, so the reference is set again after each layout pass.
            attachScrollableChild();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.achievement_popup_faq) {
            toggleRuleMode(!ruleShown);
        }
    }

    /**
     * Kept as one instance so onDestroyView can remove the same object that onCreateView added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ScrollFixLayoutListener();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            uid = bundle.getLong("uid");
            performLevel = bundle.getInt("performLevel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_achievement_medal_bottom_sheet_root,
                container, false);
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View root = getView();
        if (null != root) {
            // Removing the listener stops it from running, and reaching medalFragment, after the
            // view is torn down.
            root.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restores the host activity's immersive mode before the dialog's own dismiss handling.
        DisplayUtil.setActivityImmersive(getActivity());
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        faqButton = view.findViewById(R.id.achievement_popup_faq);
        containerView = view.findViewById(R.id.achievement_popup_container);
        ruleRootView = view.findViewById(R.id.common_rule_root);
        ruleTitleView = view.findViewById(R.id.common_rule_tv);
        faqButton.setOnClickListener(this);

        // Checks the requested orientation, not the current one, and only
        // SCREEN_ORIENTATION_LANDSCAPE counts.
        boolean landScape = (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (landScape) {
            view.setBackgroundResource(R.drawable.bg_414152_to_141420);
        }

        // A new medal fragment replaces any earlier one on every onViewCreated. The final 1 is
        // passed through to AchievementMedalFragment, and the tag lets it be found again as
        // achievement_popup.
        medalFragment = AchievementMedalFragment.newInstance(uid, performLevel, 1);
        getChildFragmentManager().beginTransaction().replace(R.id.achievement_popup_container, medalFragment,
                "achievement_popup").commit();
    }
}
