/*
 * Centered, non-cancelable dialog that shows each configured DialogData as a
 * DialogBusinessPageFragment page in a ViewPager, with a dot indicator bound to it and a close
 * button. Pages remove themselves through onRemoveFragment. The dialog then refreshes the pager
 * and the indicator and returns to the first page, or dismisses itself when no page remains. When
 * any page is a sign-in or first-recharge page, it also subscribes to BoolStringPair events and
 * posts a gift event through GiftEventPoster for enabled results. setDialogs must be called before
 * the view is created.
 */
package chat.meme.inke.live.pager_dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.model.BoolStringPair;
import app.util2.DisplayUtil;

import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator;
import chat.meme.inke.foundation.FragmentStateAdapter;
import chat.meme.inke.nobility.privilege.PrivilegeCardTransformer;

import com.chika.live.R;

import java.util.List;

import gift4.GiftEventPoster;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.indicator.IndicatorPagerBinder;

/**
 * 运营弹窗，以分页方式展示多个弹窗页
 */
public class PagerDialog extends DialogFragment implements View.OnClickListener, PagerDialogInterface {

    /**
     * Read once in onViewCreated; null yields an empty pager.
     */
    private List<DialogConfig.DialogData> dialogs;
    private MagicIndicator indicator;
    private ScaleCircleNavigator navigator;
    private FragmentStateAdapter<Fragment> pagerAdapter;
    private ViewPager viewPager;

    private void setPageScale(int page, float scale) {
        // Indexes the ViewPager's child views, so a page is reached only while its view is
        // attached; a missing child is skipped.
        View view = viewPager.getChildAt(page);
        if (view != null) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pager_dialog_close) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back and outside taps do not dismiss; only the close button, or removing the last page,
        // does.
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (lp != null) {
            lp.gravity = Gravity.CENTER;
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the conditional registration at the end of onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 结果成功时发出通知
     *
     * @param result BoolStringPair
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoolStringPair result) {
        // Only enabled results trigger a gift event; each page matches the result text itself.
        if (result.enabled) {
            GiftEventPoster.getInstance().postEvent();
        }
    }

    /**
     * 同步移除viewpager中对应的page
     *
     * @param fragment page
     */
    @Override
    public void onRemoveFragment(Fragment fragment) {
        if (pagerAdapter != null) {
            int index = pagerAdapter.getFragments().indexOf(fragment);
            pagerAdapter.removeFragment(index);
            // Emptiness is checked after the removal: with one page left the pager still
            // refreshes, and with zero pages the dialog dismisses.
            boolean empty = pagerAdapter.getFragments().isEmpty();
            if (!empty) {
                pagerAdapter.notifyDataSetChanged();
                // For example, going from three pages to two sets two dots, and going down to one
                // hides the indicator.
                final int itemCount = pagerAdapter.getCount();
                if (navigator != null) {
                    navigator.setCircleCount(itemCount);
                    navigator.notifyDataSetChanged();
                    if (itemCount == 1) {
                        if (indicator != null) {
                            indicator.setVisibility(View.GONE);
                        }
                    }
                }

                // Posted so it runs after the adapter change is processed; the check covers the
                // view being torn down in the meantime.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPager == null || getView() == null || !getView().isAttachedToWindow()) {
                            return;
                        }
                        viewPager.setCurrentItem(0, true);
                        setPageScale(0, 1.0f);
                        if (1 < itemCount) {
                            // The first page is shown at full size and its neighbour at 0.84, the
                            // latter only when a second page exists.
                            setPageScale(1, 0.84f);
                        }
                    }
                });
            }
            if (empty) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.pager_dialog_vp);
        indicator = view.findViewById(R.id.pager_dialog_indicator);
        view.findViewById(R.id.pager_dialog_close).setOnClickListener(this);
        pagerAdapter = new FragmentStateAdapter<>(getChildFragmentManager());
        // Set when any page is a sign-in or first-recharge page; only then is this dialog
        // registered for BoolStringPair events.
        boolean allDismissAfterRegisterEvent = false;
        int count = 0;
        if (dialogs != null) {
            count = dialogs.size();
            for (DialogConfig.DialogData dialog : dialogs) {
                DialogBusinessPageFragment fragment = new DialogBusinessPageFragment();
                fragment.setDialogData(dialog);
                // Each page is titled by its code.
                pagerAdapter.addFragment(fragment, dialog.code);
                if (DialogConfig.CODE_SIGN_NEW_USER.equals(dialog.code)
                    || DialogConfig.CODE_FIRST_RECHARGE_NEW.equals(dialog.code)) {
                    allDismissAfterRegisterEvent = true;
                }
            }
            if (count == 1) {
                indicator.setVisibility(View.GONE);
            }
            // Keeps up to count pages on each side of the current one, so no page's view is
            // dropped while it is off screen.
            viewPager.setOffscreenPageLimit(count);
        }
        // Side padding that centres a 291dp-wide page; for example, a 1080px short side with 291dp
        // at 873px gives (1080 - 873) / 2 = 103px, since integer division drops the half pixel.
        final int px = (DisplayUtil.getShortSide() - DisplayUtil.dpToPx(291f)) / 2;

        viewPager.setAdapter(pagerAdapter);
        final PrivilegeCardTransformer transformer = new PrivilegeCardTransformer();
        viewPager.setPageTransformer(false, transformer);
        viewPager.setPadding(px, 0, px, 0);

        navigator = new ScaleCircleNavigator(getContext());
        // The dot count starts at the page count, and onRemoveFragment updates it later.
        navigator.setCircleCount(pagerAdapter.getCount());
        navigator.setNormalCircleColor(0x99ffffff);
        navigator.setSelectedCircleColor(0xffffffff);
        navigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                // Tapping a dot jumps to that page.
                viewPager.setCurrentItem(index);
            }
        });
        indicator.setNavigator(navigator);
        IndicatorPagerBinder.bindPager(indicator, viewPager);
        if (allDismissAfterRegisterEvent && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Must be set before the view is created.
     */
    public void setDialogs(List<DialogConfig.DialogData> dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog_FullWidth;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager_dialog, container, false);
    }
}
