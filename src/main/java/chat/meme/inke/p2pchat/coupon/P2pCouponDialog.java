/*
 * A full-screen dialog fragment that offers a coupon for a video or audio call with one
 * recommended user at a time. Creating it through newInstance starts the user-list request
 * straight away. When the list arrives, onBusinessSuccess shows the dialog through the weakly held
 * FragmentManager, or calls the callback's onNextStage when there is nothing to show. The pager's
 * adapter wraps the presenter's own list, so a refill by the presenter followed by
 * notifyDataSetChanged rebuilds the pages. Swiping or the refresh button moves between users, and
 * the use button starts the call and closes the dialog.
 */
package chat.meme.inke.p2pchat.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.user.UserProfile;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import chat.meme.inke.foundation.LifecycleListHelper;
import chat.meme.inke.p2pchat.P2PChatNavigator;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.SpringAnimations;
import chat.meme.inke.view.UserGenderView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import scroller.FixedSpeedScroller;

public class P2pCouponDialog extends DialogFragment implements View.OnClickListener, P2pCouponContract.ICouponUserView {

    private static final String FRAGMENT_TAG = "p2p_coupon_dialog";
    /**
     * Also read by P2pRetrieveCouponPresenter: it holds the time a displayMode 2 dialog was last
     * shown, so that mode appears at most once a day.
     */
    static final String PREF_KEY = "p2p_coupon_dialog";

    /**
     * 1 shows the "receive" title and message, and 2 shows the "about to expire" texts; any other
     * value keeps the layout's texts.
     */
    private int displayMode;
    /**
     * 1 means video, using the video price and a video call; 2 means voice, using the voice price
     * and an audio call.
     */
    private int priceMode;

    private TextView titleView;
    private TextView messageView;
    private ViewPager couponPager;
    private TextView statusView;
    private UserGenderView genderView;
    private TextView nameView;
    private TextView oldPriceView;
    private View userRootView;

    private CouponPagerAdapter adapter;
    /**
     * Held weakly so a pending request does not keep the host's FragmentManager alive; cleared
     * when there is nothing to show or the view is destroyed.
     */
    private WeakReference<FragmentManager> fragmentManagerRef;
    private OnCouponDialogCallback callback;
    /**
     * Built during field initialisation with this fragment as its view, so newInstance can issue
     * the request before the fragment is ever attached.
     */
    private P2pCouponContract.ICouponUserPresenter presenter = new P2pCouponUserPresenter(this);
    /**
     * Set true just before show() and in onViewCreated, set false in dismiss; RetrieveCouponHelper
     * reads it to avoid stacking a second dialog.
     */
    private boolean dialogShown;

    public P2pCouponDialog() {

    }

    /**
     * 替换 ViewPager 的滚动器
     */
    private void replaceViewPagerScroller() {
        // Swaps ViewPager's private mScroller through reflection for a FixedSpeedScroller to
        // change the page-change animation speed; if the field cannot be set, the error is printed
        // and the default scroller stays.
        if (couponPager != null) {
            Field mScroller;
            try {
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(getContext());
                mScroller.set(couponPager, scroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The request issued here returns asynchronously, and the dialog shows itself from
     * onBusinessSuccess; callers do not call show() themselves.
     */
    public static P2pCouponDialog newInstance(FragmentManager fragmentManager, int displauMode, int priceMode) {
        P2pCouponDialog dialog = new P2pCouponDialog();
        dialog.setDisplayMode(displauMode);
        dialog.setPriceMode(priceMode);
        dialog.setFragmentManager(fragmentManager);
        dialog.requestUserList();
        return dialog;
    }

    private void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    private void setPriceMode(int priceMode) {
        this.priceMode = priceMode;
    }

    private void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManagerRef = new WeakReference<>(fragmentManager);
    }

    private void requestUserList() {
        if (presenter != null) {
            presenter.getP2pCouponUserList();
        }
    }

    private void notifyNextStage() {
        if (null != callback) {
            callback.onNextStage();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_p2p_coupon, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialog_coupon_close_view).setOnClickListener(this);
        view.findViewById(R.id.dialog_coupon_refresh_btn).setOnClickListener(this);
        view.findViewById(R.id.dialog_coupon_use_btn).setOnClickListener(this);
        userRootView = view.findViewById(R.id.dialog_coupon_user_root);
        titleView = view.findViewById(R.id.dialog_coupon_title);
        messageView = view.findViewById(R.id.dialog_coupon_msg);
        couponPager = view.findViewById(R.id.dialog_coupon_vp);
        statusView = view.findViewById(R.id.item_coupon_user_status_tv);
        genderView = view.findViewById(R.id.dialog_coupon_gender_view);
        nameView = view.findViewById(R.id.dialog_coupon_name_tv);
        oldPriceView = view.findViewById(R.id.dialog_coupon_old_price_tv);

        oldPriceView.getPaint().setStrikeThruText(true);//设置中划线

        // Wraps the very list the presenter fills, not a copy; the cast holds because
        // P2pCouponUserPresenter.getBaseData returns an ArrayList.
        adapter = new CouponPagerAdapter((ArrayList<UserProfile>) presenter.getBaseData());
        couponPager.setAdapter(adapter);
        // Each swipe rebinds the name, status, gender, age and price below the pager to the user
        // on the newly selected page.
        couponPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                bindCoupon(adapter.getCouponAt(position));
            }
        });

        // Must run after couponPager has been found, otherwise the null check skips the swap.
        replaceViewPagerScroller();

        if (displayMode == 1) {
            titleView.setText(R.string.free_voucher_receive);
            messageView.setText(getString(R.string.free_voucher_msg, "1"));
        } else if (displayMode == 2) {
            titleView.setText(R.string.free_voucher_immediately_expire);
            messageView.setText(R.string.free_voucher_immediately_expire_des);
        }
        // If the dialog's view is created before any users have loaded, it asks again; otherwise
        // it binds the already loaded first user.
        if (adapter.getCount() == 0) {
            requestUserList();
        } else {
            bindUserList(presenter.getBaseData());
        }
        // Storing the show time here is what the once-a-day check in P2pRetrieveCouponPresenter
        // compares against.
        if (displayMode == 2) {
            PreferenceStore2.getInstance().putLong(PREF_KEY, System.currentTimeMillis());
        }
        dialogShown = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_coupon_close_view:
                dismiss();
                break;
            case R.id.dialog_coupon_refresh_btn:
                // With no users loaded, the refresh button re-requests the list instead of paging.
                if (adapter.getCount() == 0) {
                    requestUserList();
                    return;
                }
                // Advances one page and wraps to the first without animation; with 3 users on page
                // 2, position becomes 3, which is past the last index 2, so page 0 is selected.
                int position = couponPager.getCurrentItem() + 1;
                if (position > adapter.getCount() - 1) {
                    couponPager.setCurrentItem(0, false);
                } else {
                    couponPager.setCurrentItem(position, true);
                }
                break;
            case R.id.dialog_coupon_use_btn:
                // A missing user or a uid of 0 counts as unusable, so the list is fetched again
                // instead of starting a call.
                UserProfile coupon = adapter.getCouponAt(couponPager.getCurrentItem());
                if (coupon == null || coupon.getUid() == 0) {
                    requestUserList();
                    return;
                }
                // trackMode only chooses the analytics label: 0 reports "video" and 1 reports
                // "voice".
                int trackMode = 0;
                if (priceMode == 1) {
                    P2PChatNavigator.startVideoCall(getContext(), coupon);
                    trackMode = 0;
                } else if (priceMode == 2) {
                    P2PChatNavigator.startAudioCall(getContext(), coupon);
                    trackMode = 1;
                }
                AnalyticsTracker.trackBasicEvent("link_kind_choice", coupon.getUid(), 0, (trackMode == 0) ? "video" : "voice", "", 0, "");
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dialogShown = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference stops a later response from calling show() on this fragment
        // again.
        fragmentManagerRef = null;
    }

    @Override
    public int getTheme() {
        return R.style.FullScreen_Dialog;
    }

    @Override
    public int getItemOffset() {
        return LifecycleListHelper.getLifecycleItemCount(this);
    }

    @Override
    public void onBusinessSuccess(List<UserProfile> list) {
        boolean showable = true;
        // An empty or null list means there is no coupon user, so the flow moves to the next stage
        // without showing.
        if (list == null || list.size() == 0) {
            fragmentManagerRef = null;
            notifyNextStage();
        } else {
            // Only when not already on screen: a callback that reports it cannot show yet passes
            // control on with onNextStage; otherwise, while the FragmentManager is still
            // reachable, the dialog shows itself.
            if (getDialog() == null || !getDialog().isShowing()) {
                if (callback != null && !callback.isShowble()) {
                    showable = false;
                    notifyNextStage();
                }
                if (fragmentManagerRef != null && fragmentManagerRef.get() != null && showable) {
                    dialogShown = true;
                    this.show(fragmentManagerRef.get(), FRAGMENT_TAG);
                }
            }
        }

        // adapter exists only after onViewCreated; a response that arrives earlier just triggers
        // show(), and onViewCreated then binds the data already in the shared list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Returns to the first page without animation, to match bindUserList, which binds
            // element 0.
            couponPager.setCurrentItem(0, false);
            bindUserList(list);
        }
    }

    @Override
    public void onBusinessFailed(String error) {
        // A failed request hides the user area and calls onNextStage, so the host flow continues
        // without the coupon.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            showEmptyState(true);
            fragmentManagerRef = null;
        }
        notifyNextStage();
    }

    private void bindUserList(List<UserProfile> list) {
        // Binds only when the first element is non-null; otherwise the status and user area are
        // hidden.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            showEmptyState(false);
            bindCoupon(list.get(0));
        } else {
            showEmptyState(true);
        }
    }

    private void showEmptyState(boolean empty) {
        statusView.setVisibility(empty ? View.GONE : View.VISIBLE);
        userRootView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void bindCoupon(UserProfile user) {
        if (user == null) {
            return;
        }
        // Maps status 0, 1 and 2 to the online, busy and offline strings.
        int statusResId = 0;
        switch (user.getStatus()) {
            case 0:
                statusResId = R.string.chat_dynamic_online;
                break;
            case 1:
                statusResId = R.string.chat_dynamic_busy;
                break;
            case 2:
                statusResId = R.string.chat_dynamic_offline;
                break;
        }
        statusView.setText(statusResId);
        // Age comes from the birthday parsed in the "yyyy-MM-dd" format.
        genderView.updateGender(Gender.getGenderFromIndex(user.getGender()), DateUtils2.getAge(DateUtils2.parseDate(user.getBirthday(), "yyyy-MM-dd")));
        //以弹簧动画调整名字宽度
        float nameWidth = nameView.getPaint().measureText(user.getNick());
        // The measured text width is capped at 160dp; for example, a nick measuring 200dp of text
        // animates the view to 160dp.
        float maxWidth = DisplayUtil.dpToPx(160);
        nameWidth = (nameWidth > maxWidth) ? maxWidth : nameWidth;
        // Springs the name view's layout width from its current width to the target, writing each
        // step back through setLayoutParams so the layout updates.
        SpringAnimations.startAll(SpringAnimations.createSpringForObject(nameView.getLayoutParams(),
                new FloatPropertyCompat<ViewGroup.LayoutParams>("width") {
                    @Override
                    public void setValue(ViewGroup.LayoutParams object, float value) {
                        object.width = (int) value;
                        nameView.setLayoutParams(object);
                    }

                    @Override
                    public float getValue(ViewGroup.LayoutParams object) {
                        return object.width;
                    }
                }, 1, 1500, nameWidth));
        nameView.setText(user.getNick());

        // Shows the full per-call price for the chosen mode, struck through by the paint flag set
        // in onViewCreated; 0 if priceMode is neither 1 nor 2.
        int price = 0;
        if (priceMode == 1) {
            price = user.getVideoPrice();
        } else if (priceMode == 2) {
            price = user.getVoicePrice();
        }
        oldPriceView.setText(getString(R.string.free_voucher_price_bb, String.valueOf(price)));
    }

    /**
     * Pager pages show only each user's cover image; every other user detail is bound outside the
     * pager by bindCoupon.
     */
    private static class CouponPagerAdapter extends PagerAdapter {

        private final ArrayList<UserProfile> coupons;

        private CouponPagerAdapter(ArrayList<UserProfile> coupons) {
            this.coupons = coupons;
        }

        @Override
        public int getCount() {
            return coupons == null ? 0 : coupons.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all
            // pages, so a refilled list never shows stale covers.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);

        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a freshly inflated view that serves as its own key object, which
            // isViewFromObject matches by identity.
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_coupon_user, container, false);
            SimpleDraweeView imageView = itemView.findViewById(R.id.item_coupon_user_iv);
            UserProfile coupon = coupons.get(position);
            ImageLoader.with(imageView).load(coupon.getCover());
            container.addView(itemView);
            return itemView;
        }

        @Nullable
        public UserProfile getCouponAt(int position) {
            // Returns null for a position at or beyond the list size, or when there is no list.
            if (coupons == null || coupons.size() <= position) {
                return null;
            }
            return coupons.get(position);
        }
    }


    public void setCallback(OnCouponDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * True from the moment show() is requested or the view is created until dismiss is called.
     */
    public boolean isDialogShown() {
        return dialogShown;
    }

    @Deprecated
    public interface OnCouponDialogCallback {
        void onNextStage();

        @Deprecated
        boolean isShowble();
    }
}
