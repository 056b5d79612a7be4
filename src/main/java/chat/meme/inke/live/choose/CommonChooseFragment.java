/*
 * Drives the screen shown before a broadcast starts. It wires the top bar (close, camera switch,
 * beauty, settings), a title box with random titles, an optional activity or theme picker popup,
 * and a share-platform list. When start is tapped it builds StartCastParams and passes them to
 * CastActivity. Activities arrive from ActChoosePresenter through onBusinessSuccess and
 * onBusinessFailed, and titles come from ConfigClient. Each sets a failure flag that onVisible and
 * clicks check to retry. Settings and sticker choices are kept between dialog openings; password,
 * price and level go through the base-class setters and are read back in startCast.
 */
package chat.meme.inke.live.choose;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.beauty.BeautyPanelDialog;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.LifecycleListHelper;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.choose.adapter.ActThemeAdapter;
import chat.meme.inke.live.choose.manager.ChooseCallbackManager;
import chat.meme.inke.live.choose.manager.MeMeLocationManager;
import chat.meme.inke.live.choose.model.StartCastTitleData;
import chat.meme.inke.live.choose.setting.CastSettingDialog;
import chat.meme.inke.live.choose.setting.CastSettingItem;
import chat.meme.inke.live.core.vm.CasterGlobalVarVM;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.pre_choose.ActChooseDoPresenter;
import chat.meme.inke.operate_activity.pre_choose.ActChoosePresenter;
import chat.meme.inke.operate_activity.pre_choose.model.ActInfo;
import chat.meme.inke.utils.AppInstallUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.SpringAnimations;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.share.ShareUtils;
import chat.meme.inke.view.bubble.BubbleLayout;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.permission.PermissionRequest;

import config2.ResourceItem;

import app.config.AppState.FlagMatchers;

import java.util.ArrayList;
import java.util.List;

import app.layout.ActPopupWindow;
import app.layout.Direction;

import app.model.PermissionDeniedEvent;

import rx.Subscription;

import app.scheduler.Schedulers;

import toast.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;

import app.util2.DisplayUtil;
import app.util2.EventBusUtil;
import app.util2.LocationUtil;
import app.util2.PreferenceStore2;

/**
 * 选择器基类。
 * <p>
 * 顶部控制包含：
 * 1. topbar 包含： 摄像头、美颜、设置按钮
 * 2. 相关的分享按钮的添加
 */

public abstract class CommonChooseFragment extends BaseChooseFragment
        implements View.OnClickListener, BaseContract.BaseLifecycleListView<ActInfo> {

    private EditText titleEditText;//标题输入框
    private ActPopupWindow themePopup;
    private ActThemeAdapter themeAdapter;
    private Group themeGroup;
    private SimpleDraweeView coverImage;
    private TextView themeTextView;
    private TextView themeNameText;
    BubbleLayout themePopupView; //活动弹窗View
    private View shareListView; // 分享列表View
    /**
     * Keyed by share type 2 to 5; each pair holds the platform icon and its selected marker. Type
     * 1 has no entry, so visibility and inactive calls for it do nothing.
     */
    private SparseArray<Pair<ImageView, View>> sharePlatformViews;
    //分享TIPS
    private BubbleLayout shareListBubble; // 分享气泡View
    private TextView shareTipsText; //分享气泡提示语
    /**
     * Icon shown on the share button while a platform is selected and the list is closed.
     * Selecting type 1 leaves it unchanged.
     */
    private int shareIconRes;  // 分享按钮上的当前图标
    private ImageView shareButtonIcon; //分享按钮上的当前图表View
    /**
     * Created once and then reused, so removeCallbacks can cancel a pending hide before a new 3000
     * ms timer is posted.
     */
    private Runnable hideShareTipsRunnable;
    /**
     * Package-private because ScrollToSelectedRunnable reads it to scroll the popup list. It is
     * reset to 0 on each successful load.
     */
    int selectedActIndex;  //当前选中的活动列表index
    private ActInfo selectedAct; //当前选中的活动Model
    protected List<ActInfo> actInfos; //活动信息集合
    private Subscription titleSubscription; //随机标题网络请求的subscription
    /**
     * Assigned by ThemeListLayoutListener and cancelled through cancelScrollRunnable before a new
     * popup opens and on view destruction.
     */
    Runnable scrollRunnable; //回显活动列表
    protected CasterGlobalVarVM casterVm;  //全局状态View Model
    /**
     * Null until the settings dialog is first dismissed. After that it holds the dialog's items,
     * and resetSettings and the camera switch edit them in place.
     */
    private ArrayList<CastSettingItem> settingItems;

    /**
     * 0 means no platform is selected. Choosing the selected type again, or choosing type 1, sets
     * it back to 0. The value is passed to CastActivity.startCast.
     */
    private int selectedSharePlatform; //选中的分享平台
    private List<ResourceItem> beautyItems;
    private ActChoosePresenter actPresenter; //活动逻辑管理类
    private List<String> titleList; //随机标题内容集合

    /**
     * Next position in titleList to put in the title box. It wraps to 0 in fillNextTitle.
     */
    private int titleIndex;
    /**
     * Set when the activity request fails. It makes onVisible and a tap on the theme name reload
     * instead of opening the popup.
     */
    private boolean actLoadFailed;
    /**
     * Set when the title request fails. onVisible retries, and fillNextTitle retries only while no
     * titles are held.
     */
    private boolean titleLoadFailed;
    private DynamicAnimation shareTipsAnimation;

    /**
     * 获取埋点module参数
     */
    protected abstract String getTrackModule();

    /**
     * 获取随机title type
     */
    protected abstract String getTitleCategory();

    /**
     * 是否有选择框
     *
     * @return true 有框  false 无框
     */
    abstract boolean hasThemeSelector();

    /**
     * 是否支持美颜和翻转摄像头
     *
     * @return true 支持  false 不支持
     */
    abstract boolean supportsCameraSwitch();

    /**
     * 是否支持仅队列模式
     *
     * @return true 支持  false 不支持
     */
    abstract boolean supportsQueueMode();

    /**
     * 是否是活动推广
     *
     * @return true 是 false 否
     */
    abstract boolean isActivityMode();

    /**
     * 是否支持镜像
     */
    protected boolean canToggleMirror() {
        return false;
    }

    /**
     * 是否需要上报当前选中的活动
     */
    protected boolean shouldReportAct() {
        return false;
    }

    @Override
    public void onBusinessSuccess(List<ActInfo> data) {
        // Empty or null data hides the picker and keeps any previously loaded actInfos and
        // selection.
        actLoadFailed = false;
        if (data == null || data.isEmpty()) {
            // 如果活动有问题，就隐藏活动个列表
            if (null != themeGroup) themeGroup.setVisibility(View.GONE);
            return;
        }
        actInfos = data;
        final int actCount = data.size();
        // If no item is flagged selected, the index falls back to 0 while selectedAct keeps its
        // earlier value. The loop stops at the first flagged item.
        selectedActIndex = 0;
        for (int i = 0; i < actCount; ++i) {
            ActInfo act = data.get(i);
            if (act != null && act.isSelected()) {
                selectedActIndex = i;
                selectedAct = act;
                showSelectedAct(act);
                break;
            }
        }
        // Only an open popup needs a refresh here; showThemePopup reads actInfos itself when it
        // opens.
        if (themePopup != null && themePopup.isShowing() && themeAdapter != null) {
            themeAdapter.setActs(data);
        }
    }

    @Override
    public void onBusinessFailed(String error) {
        actLoadFailed = true;
    }

    @Override
    public int getItemOffset() {
        return LifecycleListHelper.getLifecycleItemCount(this);
    }

    protected void onStartClicked() {
        startCast();
    }

    /**
     * 当发送前数据准备完毕
     */
    protected void onBeforeStartCast(StartCastParams params) {
        // 子界面进行处理
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Each time this page becomes the visible menu page, the password, level limit, price and
        // setting switches go back to their defaults.
        if (menuVisible) resetSettings();
    }

    private void resetSettings() {
        setAllowed(false);
        setTitle("");
        setCropMode(0);
        setType(0);
        if (settingItems == null) return;
        for (int i = 0, size = settingItems.size(); i < size; i++) {
            CastSettingItem item = settingItems.get(i);
            // Types 3, 4 and 5 start unselected and every other item starts selected. For example,
            // items of types 1, 3 and 6 end as selected, unselected and selected.
            if (item.type == 3 ||
                    item.type == 4 ||
                    item.type == 5) {
                item.selected = false;
            } else {
                item.selected = true;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Activities, titles and location are requested here. The cover is loaded only when
        // onViewCreated has found the cover view.
        requestActInfo();
        requestTitles();
        restoreLastTitle();
        onRetryLocation();
        if (coverImage != null) {
            setupCastAvatar(coverImage);
            loadCoverImage();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Retries only what failed last time, so a successful load is not repeated on every return
        // to the page.
        if (actLoadFailed) requestActInfo();
        if (titleLoadFailed) requestTitles();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.castClose) {
            requireActivity().finish();
        } else if (id == R.id.start_cast_theme_name) {
            // After a failed load the first tap reloads. A later tap opens the popup once data has
            // arrived.
            if (actLoadFailed) {
                requestActInfo();
            } else {
                if (themePopup == null || !themePopup.isShowing()) {
                    showThemePopup();
                } else {
                    themePopup.dismiss();
                }
            }
        } else if (id == R.id.start_cast_random_btn || id == R.id.start_cast_random_tv) {
            // 随机标题
            fillNextTitle();
        } else if (id == R.id.start_cast_switch_camera) {
            // 切换摄像头
            onRefreshCast();
            // 设置页的镜像项根据当前摄像头状态开启
            if (settingItems != null) {
                for (int i = 0, size = settingItems.size(); i < size; i++) {
                    CastSettingItem item = settingItems.get(i);
                    if (item.type != 1) continue;
                    // The item's enabled flag is overwritten with canToggleMirror(). Only when
                    // that is true is the item also marked selected; otherwise its selected flag
                    // stays as it was.
                    if ((item.enabled = canToggleMirror())) {
                        item.selected = true;
                    }
                    break;
                }
            }
        } else if (id == R.id.start_cast_beauty) {
            // 开启美颜
            openBeautyPanel();
        } else if (id == R.id.start_cast_share) {
            //分享列表
            toggleShareList();
        } else if (id == R.id.start_cast_settings) {
            // 设置
            openCastSettings();
        } else if (id == R.id.start_cast_fb) {
            // 分享 FB
            selectSharePlatform(1, true);
        } else if (id == R.id.start_cast_line) {
            //分享 line
            selectSharePlatform(2, true);
        } else if (id == R.id.start_cast_twitter) {
            // 分享twitter
            selectSharePlatform(3, true);
        } else if (id == R.id.start_cast_wechat) {
            // 分享微信
            if (checkWechatInstalled()) return;
            selectSharePlatform(4, true);
        } else if (id == R.id.start_cast_wechat_timeline) {
            // 分享朋友圈
            if (checkWechatInstalled()) return;
            selectSharePlatform(5, true);
        } else if (id == R.id.startCastButton) {
            // 开始直播
            onStartClicked();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the title request so its callback does not write to fields of a destroyed view.
        if (titleSubscription != null && !titleSubscription.isUnsubscribed()) {
            titleSubscription.unsubscribe();
        }
        cancelShareTipsAnimation();
        if (getView() != null) {
            // Clears the fade animation, whose fill-after would otherwise keep the view faded.
            getView().clearAnimation();
        }
        cancelScrollRunnable();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the same CasterGlobalVarVM instance is shared with other
        // fragments of that activity.
        casterVm = new ViewModelProvider(getActivity()).get(CasterGlobalVarVM.class);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches reach child views. Any press closes the share tips
                // and the share list and hides the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 点击 任何区域时候收起留取 关闭下拉
                    hideShareTips();
                    setShareListVisible(false);
                    CommonUtils.hideKeyboard(titleEditText);
                }
                return false;
            }
        });
        //关闭按钮
        view.findViewById(R.id.castClose).setOnClickListener(this);
        //选择活动的选择器
        if (hasThemeSelector()) {
            // These two views are looked up only when a selector exists. showThemePopup,
            // showSelectedAct and setThemeArrow return early while they are null.
            themeTextView = view.findViewById(R.id.start_cast_theme_tv);
            themeNameText = view.findViewById(R.id.start_cast_theme_name);
            themeNameText.setOnClickListener(this);
            themeTextView.setText(isActivityMode() ? R.string.live_before_activity : R.string.live_before_theme);
        }
        themeGroup = view.findViewById(R.id.start_cast_theme_group);
        themeGroup.setVisibility(hasThemeSelector() ? View.VISIBLE : View.GONE);
        titleEditText = view.findViewById(R.id.castTitleView);
        view.findViewById(R.id.start_cast_random_btn).setOnClickListener(this);
        view.findViewById(R.id.start_cast_random_tv).setOnClickListener(this);

        bindTopButtons(view);
        initShareViews(view);
        View startCastButton = view.findViewById(R.id.startCastButton);
        startCastButton.setOnClickListener(this);
        coverImage = view.findViewById(R.id.castDraweeView);
        // Japanese locale lifts the start button by an extra 25dp of bottom margin.
        if (LocaleHelper.isJapaneseLocale()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) startCastButton.getLayoutParams();
            lp.bottomMargin += DisplayUtil.dpToPx(25f);
            startCastButton.setLayoutParams(lp);
        }
        // requestActInfo does nothing until this presenter exists. The fragment itself receives
        // the results as the view callbacks.
        actPresenter = new ActChoosePresenter(this);
    }

    private void bindTopButtons(@NonNull View view) {
        View switchCamera = view.findViewById(R.id.start_cast_switch_camera);
        View beauty = view.findViewById(R.id.start_cast_beauty);
        // Without camera support no click listener is attached, and both buttons are dimmed to 40
        // percent opacity.
        if (supportsCameraSwitch()) {
            switchCamera.setOnClickListener(this);
            beauty.setOnClickListener(this);
            switchCamera.setAlpha(1f);
            beauty.setAlpha(1f);
        } else {
            switchCamera.setClickable(false);
            beauty.setClickable(false);
            switchCamera.setAlpha(0.4f);
            beauty.setAlpha(0.4f);
        }
        View settings = view.findViewById(R.id.start_cast_settings);
        settings.setOnClickListener(this);
    }

    private void initShareViews(View rootView) {
        shareListView = rootView.findViewById(R.id.start_cast_share_list);

        sharePlatformViews = new SparseArray<>();
        sharePlatformViews.put(2, Pair.create(
                (ImageView) shareListView.findViewById(R.id.start_cast_line),
                shareListView.findViewById(R.id.share_line_active)));
        sharePlatformViews.put(3, Pair.create(
                (ImageView) shareListView.findViewById(R.id.start_cast_twitter),
                shareListView.findViewById(R.id.share_twitter_active)));
        sharePlatformViews.put(4, Pair.create(
                (ImageView) shareListView.findViewById(R.id.start_cast_wechat),
                shareListView.findViewById(R.id.share_wechat_active)));
        sharePlatformViews.put(5, Pair.create(
                (ImageView) shareListView.findViewById(R.id.start_cast_wechat_timeline),
                shareListView.findViewById(R.id.share_wechat_timeline_active)));
        for (int i = 0, size = sharePlatformViews.size(); i < size; i++) {
            Pair<ImageView, View> views = sharePlatformViews.valueAt(i);
            if (views != null) {
                views.first.setOnClickListener(this);
            }
        }

        // The WeChat types 4 and 5 are shown only when isFeatureDisabled() is true and WeChat is
        // installed. Otherwise they are hidden, or left as laid out.
        if (AppUtils.isFeatureDisabled()) {
            if (ShareUtils.isWeChatInstalled()) {
                setSharePlatformVisible(4, true);
                setSharePlatformVisible(5, true);
            }
        } else {
            setSharePlatformVisible(4, false);
            setSharePlatformVisible(5, false);
        }

        // Type 2 is hidden when its app package is missing or the flag is set. Type 3 is shown
        // exactly when the flag is off.
        if (!AppInstallUtils.isPackageInstalled(getActivity(), "jp.naver.line.android")
                || AppUtils.isFeatureDisabled()) {
            setSharePlatformVisible(2, false);
        }
        setSharePlatformVisible(3, !AppUtils.isFeatureDisabled());

        shareListBubble = rootView.findViewById(R.id.start_cast_share_tips);
        shareTipsText = rootView.findViewById(R.id.start_cast_share_tips_tv);
        shareButtonIcon = rootView.findViewById(R.id.start_cast_share);
        shareButtonIcon.setOnClickListener(this);

        // Restores the saved platform without a tips bubble. 0 means nothing was saved.
        int selectedType = SettingsHandler.getCastShareType();
        if (selectedType != 0) {
            selectSharePlatform(selectedType, false);
        }
    }

    private void selectSharePlatform(int type, boolean showTips) {
        // Choosing the type that is already selected turns sharing off. For example, with 3
        // selected, tapping 3 clears the selection to 0, while tapping 2 dims 3 and marks 2.
        boolean removeShare = (selectedSharePlatform == type);
        final int textRes;
        switch (type) {
            case 2:
                textRes = R.string.line;
                shareIconRes = R.drawable.icon_line;
                break;
            case 3:
                textRes = R.string.twitter;
                shareIconRes = R.drawable.icon_twitter;
                break;
            case 1:
                textRes = R.string.facebook;
                // Type 1 only clears the current selection, shows no tips, and keeps the previous
                // shareIconRes.
                showTips = false;
                // Facebook 只会取消当前选中的分享
                removeShare = true;
                break;
            case 5:
                textRes = R.string.wechat_timeline;
                shareIconRes = R.drawable.icon_pengyouquan;
                break;
            case 4:
                shareIconRes = R.drawable.icon_weixin;
                textRes = R.string.wechat_friend;
                break;
            default:
                textRes = 0;
                shareIconRes = 0;
        }
        if (showTips) {
            showShareTips(getString(removeShare ? R.string.live_before_share_off
                    : R.string.live_before_share, getString(textRes)));
        }
        shareButtonIcon.setImageResource(removeShare ? R.drawable.ic_fenxiang : shareIconRes);
        // The old platform is dimmed first. The new one is then marked active unless this call
        // turns sharing off.
        setSharePlatformInactive(selectedSharePlatform, true);
        setSharePlatformInactive(type, removeShare);
        selectedSharePlatform = removeShare ? 0 : type;
        // Closing the list also resets the share button icon from the new selectedSharePlatform,
        // so the image set above is replaced by the same rule.
        setShareListVisible(false);
    }

    private void setSharePlatformVisible(int type, boolean visible) {
        Pair<ImageView, View> view = sharePlatformViews.get(type);
        if (view == null) return;
        view.first.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The selected marker is always hidden here, whatever visibility the icon gets.
        view.second.setVisibility(View.GONE);
    }

    private void setSharePlatformInactive(int type, boolean inactive) {
        // 0 stands for no selection, so there is nothing to change.
        if (type == 0) return;
        Pair<ImageView, View> view = sharePlatformViews.get(type);
        if (view == null) return;
        view.first.setAlpha(inactive ? 0.4f : 1.0f);
        view.second.setVisibility(inactive ? View.GONE : View.VISIBLE);
    }

    private void hideShareTips() {
        if (shareListBubble != null && shareListBubble.getVisibility() == View.VISIBLE) {
            shareListBubble.setVisibility(View.GONE);
            cancelShareTipsAnimation();
        }
    }

    private void setShareListVisible(boolean visible) {
        shareListView.setVisibility(visible ? View.VISIBLE : View.GONE);
        shareButtonIcon.setImageResource(
                selectedSharePlatform == 0 || visible ? R.drawable.ic_fenxiang : shareIconRes);
    }

    private void showShareTips(String tips) {
        if (shareListBubble == null || shareTipsText == null) return;
        shareTipsText.setText(tips);
        shareListBubble.setVisibility(View.VISIBLE);
        // Cancels an earlier pending hide, so every call gives the bubble a full 3000 ms before it
        // disappears.
        shareListBubble.removeCallbacks(hideShareTipsRunnable);
        if (hideShareTipsRunnable == null) {
            hideShareTipsRunnable = new Runnable() {
                @Override
                public void run() {
                    if (shareListBubble != null && shareListBubble.isAttachedToWindow()) {
                        shareListBubble.setVisibility(View.GONE);
                    }
                }
            };
        }
        // The slide-in spring starts from a post on the bubble, after the current handler returns.
        // The animation is kept so it can be cancelled.
        shareListBubble.post(new Runnable() {
            @Override
            public void run() {
                shareTipsAnimation = SpringAnimations.createHorizontalSlideFraction(
                        shareListBubble, SpringAnimations.SlideDirection.LEFT_TO_RIGHT,
                        0.3f, 0.5f, 1500f, 0);
                SpringAnimations.startAll(shareTipsAnimation);
            }
        });
        shareListBubble.postDelayed(hideShareTipsRunnable, 3000);
    }

    private void openCastSettings() {
        CastSettingDialog dialog = new CastSettingDialog();
        // Mirroring is offered only when both the camera switch and mirror toggling are supported.
        dialog.setMirrorEnabled(supportsCameraSwitch() && canToggleMirror());
        dialog.setQueueFreeEnabled(supportsQueueMode());
        dialog.setSettingChangeListener(new CastSettingDialog.OnSettingChangeListener() {
            @Override
            public void onPwd(boolean checked, String pwd) {
                // The password is stored through setTitle and read back in startCast as
                // data.password. Its on/off state goes through setAllowed.
                setAllowed(checked);
                setTitle(pwd);
            }

            @Override
            public void onPaid(boolean checked, int level) {
                setType(level);
            }

            @Override
            public void onLevelLimit(boolean checked, int level) {
                setCropMode(level);
            }

            @Override
            public void onMirror(boolean checked) {
                onPrepareCast();
            }

            @Override
            public void onQueueFree(boolean checked) {
                // The queue-free switch is stored through setNeedLocation. startCast reads it with
                // getNeedLocation and passes it to setAutoQueue.
                setNeedLocation(checked);
            }

            @Override
            public void onLocation(boolean checked) {
                setLocationEnabled(checked);
                // 当位置开关 打开的时候 去申请
                if (checked && !MeMeLocationManager.isLocationEnabled(getCastActivity())) requestLocationPermission();
            }
        });
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Items are copied back only on dismiss, and the next opening starts from them.
                // Changes to password, price and level are applied live through the callbacks
                // above.
                settingItems = dialog.getSettingItems();
            }
        });
        dialog.setSettingItems(settingItems);
        dialog.setCastState(getTitle(), getType(), getCropMode());
        // showNow commits the dialog synchronously.
        dialog.showNow(getChildFragmentManager(), null);
    }

    private void openBeautyPanel() {
        // Without camera permission a PermissionDeniedEvent is posted for other code to handle,
        // and no panel opens.
        if (!PermissionRequest.create().hasPermissions(requireActivity(), "android.permission.CAMERA")) {
            EventBusUtil.postEvent(new PermissionDeniedEvent());
            return;
        }
        final BeautyPanelDialog dialog = new BeautyPanelDialog();
        dialog.setStickers(beautyItems);
        // The sticker tab is hidden for choose types that isType4096Group matches.
        dialog.setStickerTabVisible(!FlagMatchers.isType4096Group(getChooseType()));
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Keeps the sticker state for the next opening, then fades the page back in.
                beautyItems = dialog.getStickers();
                fadeView(false);
            }
        });
        dialog.show(requireActivity().getSupportFragmentManager(), null);
        // The page fades out while the panel is shown.
        fadeView(true);
        AnalyticsTracker.trackBasicEvent("pretty_face_click", UserManager.getUid(), 0L, "prelive", "", 0L, "");

    }

    /**
     * 开播页淡入淡出
     */
    private void fadeView(boolean fadeOut) {
        if (getActivity() == null) return;
        Animation animation = AnimationUtils.loadAnimation(requireActivity(),
                fadeOut ? R.anim.fade_out_center : R.anim.fade_in_center);
        if (getView() != null) {
            // Fill-after keeps the faded state after the animation ends, until the opposite fade
            // runs or the animation is cleared.
            animation.setFillAfter(true);
            getView().startAnimation(animation);
        }
    }

    /**
     * 上报开播按钮点击
     */
    private void trackBroadcastClick(StartCastParams data) {
        // Any exception while building the event is swallowed, so tracking cannot stop startCast
        // after the hand-off.
        try {
            String actName = "";
            if (selectedAct != null) actName = selectedAct.getActName();
            // With the default filterActName, the activity name fills only one slot: the third
            // argument in activity mode, the last argument otherwise.
            trackEvent("broadcast_button_click", getTrackModule(), filterActName(actName),
                    data.getLocation(), data.getTitle(), isActivityMode() ? "" : actName);
        } catch (Exception ignore) {
        }
    }

    /**
     * 如需过滤 重写此方法
     *
     * @return 活动名称
     */
    protected String filterActName(String src) {
        if (isActivityMode()) {
            return src;
        } else {
            return "";
        }
    }

    private void toggleShareList() {
        if (shareListView == null) return;
        hideShareTips();
        // The list toggles between GONE and VISIBLE, and any tips bubble is closed first.
        setShareListVisible(shareListView.getVisibility() == View.GONE);
    }

    private void requestActInfo() {
        if (null != actPresenter) {
            actPresenter.loadActivities(UserManager.getUid(), getChooseType(), isActivityMode());
        }
    }

    /**
     * 请求随机标题列表
     */
    private void requestTitles() {
        // Only one title request is active at a time; a new call drops the previous one.
        if (titleSubscription != null && !titleSubscription.isUnsubscribed()) {
            titleSubscription.unsubscribe();
        }
        titleSubscription = ConfigClient.getInstance().getCastTitle(getTitleCategory())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<StartCastTitleData>() {
                    @Override
                    public void onResponseSucceed(StartCastTitleData data) {
                        super.onResponseSucceed(data);
                        // A null body keeps the old list but still clears the failure flag.
                        if (data != null) {
                            titleList = data.getTitleList();
                        }
                        titleLoadFailed = false;
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        titleLoadFailed = true;
                    }
                });
    }

    /**
     * 依次填入下一个随机标题
     */
    private void fillNextTitle() {
        if (titleList != null && !titleList.isEmpty()) {
            // Wraps to the start and also recovers if a refreshed list got shorter. For three
            // titles the taps show indexes 0, 1, 2, 0.
            if (titleIndex >= titleList.size()) {
                titleIndex = 0;
            }
            titleEditText.setText(titleList.get(titleIndex));
            // Puts the cursor at the end of the inserted title.
            titleEditText.setSelection(titleEditText.length());
            titleIndex++;
            return;
        }
        // Reaches here only when no titles are held. It retries only after a recorded failure.
        if (titleLoadFailed) requestTitles();
    }

    private void showThemePopup() {
        if (themeTextView == null) return;
        // Drops a pending scroll from an earlier popup, which would otherwise target the old view.
        cancelScrollRunnable();
        // 获取群主题按钮的左上角位置
        final int[] location = new int[2];
        themeTextView.getLocationInWindow(location);
        final float popupWidth = DisplayUtil.dpToPxWithMetrics(243f, getResources().getDisplayMetrics());
        final int width = DisplayUtil.getShortSide();
        int popupX = location[0];
        // Shifts the popup left so its right edge meets the short side of the screen. Example: x =
        // 900px, popup 729px, width 1440px gives a shift of 189, so x = 711.
        if (popupX + popupWidth >= width) {
            //如果超出屏幕右侧，向左平移
            popupX -= (int) Math.ceil(popupX + popupWidth - width);
        }
        // The popup opens 10dp below the bottom of the theme label.
        final int popupY = (int) (location[1] + themeTextView.getHeight()
                + DisplayUtil.dpToPxWithMetrics(10f, getResources().getDisplayMetrics()));
        themeNameText.getLocationInWindow(location);
        // The location array is reused for the name view. The bubble arrow sits 22dp in from the
        // right end of the name text, measured from the popup's left edge.
        float xOffset = location[0] - popupX + themeNameText.getWidth() - DisplayUtil.dpToPx(22f);
        ActPopupWindow.ActPopupBuilder builder =
                new ActPopupWindow.ActPopupBuilder(requireContext(), R.layout.popup_act_view);
        builder.setXOffset(xOffset).setDirection(Direction.TOP);
        themePopup = builder.showAt(themeTextView, 0, popupX, popupY);
        // Dismissing by any route turns the arrow back to point down.
        themePopup.setOnDismissListener(this::collapseThemeArrow);
        setThemeArrow(true);
        themePopupView = themePopup.getBubbleLayout();
        RecyclerView actList = themePopupView.findViewById(R.id.start_cast_act_rv);
        themeAdapter = new ActThemeAdapter();
        themeAdapter.setOnActSelectListener(new ActThemeAdapter.OnActSelectListener() {
            @Override
            public void onCheckAct(int index, ActInfo data) {
                // Updates the index used by the scroll runnable and the model sent in startCast,
                // then closes the popup.
                selectedActIndex = index;
                selectedAct = data;
                showSelectedAct(data);
                themePopup.dismiss();
            }
        });
        // Removing the item animator stops change animations when the list is refreshed.
        actList.setItemAnimator(null);
        actList.setAdapter(themeAdapter);
        actList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Once the list is laid out, this listener caps the popup height and schedules the scroll
        // to selectedActIndex.
        actList.getViewTreeObserver().addOnGlobalLayoutListener(new ThemeListLayoutListener(this, actList));
        if (actInfos != null) themeAdapter.setActs(actInfos);
    }

    private void showSelectedAct(ActInfo data) {
        if (data == null || themeNameText == null) return;
        themeNameText.setText(data.getActName());
    }

    private void collapseThemeArrow() {
        setThemeArrow(false);
    }

    private void setThemeArrow(boolean show) {
        if (themeNameText == null) return;
        themeNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                show ? R.drawable.ic_triangle_up_12dp : R.drawable.ic_triangle_12dp, 0);
    }

    /**
     * 加载主播头像
     */
    protected void loadCoverImage() {
        // The cover is filled whenever ChooseCallbackManager delivers a head image URL, with a
        // default head shown until then.
        ChooseCallbackManager.INSTANCE.addUserHeadListener(new ChooseCallbackManager.UserHeadCallBackListener() {
            @Override
            public void callback(@NonNull String url) {
                ImageLoader.with(coverImage).placeholder(R.drawable.default_head).load(url);
            }
        });
    }

    private void saveLastTitle() {
        // Titles are stored per choose type, so each subclass restores its own last title.
        PreferenceStore2.getInstance().putString("last_title_" + getChooseType(),
                titleEditText.getText().toString());
    }

    private void restoreLastTitle() {
        String lastTitle = PreferenceStore2.getInstance().getString("last_title_" + getChooseType(), "");
        // An empty saved title leaves the box untouched.
        if (!TextUtils.isEmpty(lastTitle) && null != titleEditText) {
            titleEditText.setText(lastTitle);
            titleEditText.setSelection(titleEditText.length());
        }
    }

    /**
     * 取消滑动到指定 选中栏目
     */
    private void cancelScrollRunnable() {
        if (themePopupView != null) {
            // 取消回调
            themePopupView.removeCallbacks(scrollRunnable);
        }
    }

    private void cancelShareTipsAnimation() {
        // Cancels the pending hide first, then a running slide spring.
        if (shareListBubble != null && hideShareTipsRunnable != null) {
            shareListBubble.removeCallbacks(hideShareTipsRunnable);
        }
        if (shareTipsAnimation != null && shareTipsAnimation.isRunning()) {
            shareTipsAnimation.cancel();
        }
    }

    /**
     * 如果微信没有安装，做个提示
     *
     * @return true ：未安装
     */
    private boolean checkWechatInstalled() {
        if (!ShareUtils.isWeChatInstalled()) {
            ToastUtils.makeText(getActivity(), getString(R.string.wechat_not_installed),
                    Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    public void startCast() {
        if (isDetached()) return;
        // The title is saved before the network check, so it is kept even when the start is
        // aborted.
        saveLastTitle();
        final boolean networkEnabled = NetworkUtils.isEnabled();
        if (!networkEnabled) {
            new ToastUtils(requireContext(), getString(R.string.cast_network_state),
                    Gravity.CENTER, 0, 0).show();
            return;
        }
        // 如果是 存在 活动 切 需要上报要上报
        if (shouldReportAct() && selectedAct != null) {
            (new ActChooseDoPresenter(getLifecycle())).doSelect(getChooseType(),
                    UserManager.getUid(), selectedAct.getSeqId());
        }
        final StartCastParams data = new StartCastParams();
        // Password, level limit and price come from the values set by the settings dialog
        // callbacks, or reset by resetSettings.
        if (titleEditText.getText() != null) {
            data.setTitle(titleEditText.getText().toString());
        }
        data.roomType = getChooseType();
        data.password = getTitle();
        data.levelLimit = getCropMode();
        data.price = getType();
        data.enableLocation = getLocationEnabled();
        // Only the administrative area of the last known address is sent.
        if (LocationUtil.getLastAddress() != null) {
            data.setLocation(LocationUtil.getLastAddress().getAdminArea());
        }
        // 如果不是活动模式 则传topic
        if (!isActivityMode() && selectedAct != null) {
            data.topic = selectedAct.getSeqId();
        }
        if (supportsQueueMode()) {
            // The automatic queue is on (1) unless the stored preference is false.
            boolean lineUpAuto = PreferenceStore2.getInstance().getBoolean("CAST_LINE_UP_AUTO_PARTY_VIDEO", true);
            data.autoQueue = lineUpAuto ? 1 : 0;
        }
        // Subclasses can change the params here, before they are handed off.
        this.onBeforeStartCast(data);
        final CastActivity act = getCastActivity();
        act.castController.setAutoQueue(getNeedLocation());
        // The selected share type goes along so CastActivity can share after start; 0 means none.
        act.startCast(data, selectedSharePlatform);
        trackBroadcastClick(data);
    }

}
