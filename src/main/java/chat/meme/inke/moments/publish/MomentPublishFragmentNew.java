/*
 * Builds the screen for composing and publishing a moment: text input, a row of chosen media, a
 * bottom-sheet media picker, an optional location and an optional paid price. One
 * WatchableArrayList of selected media is shared by the row adapter and the picker fragment, and
 * every add or remove reaches onAdd or onRemove here, which refresh the row and the publish
 * button. The picker sits in a draggable bottom sheet; its expanded or collapsed state switches
 * the top confirm button between a finish action and a publish action. Publishing first asks
 * PrePublishPresenter to cut and compress the media. doPublish then hands the media, filtered
 * text, location and price to MomentsPublishManager and closes the activity with RESULT_OK.
 */
package chat.meme.inke.moments.publish;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.activity.WrapperCallback;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.live.choose.manager.MeMeLocationManager;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.moments.model.MomentPermissionResponse;
import chat.meme.inke.moments.photo.PhotoPreview;
import chat.meme.inke.moments.publish.media.MediaPickerFragment;
import chat.meme.inke.moments.publish.media.OnFolderChangeListener;
import chat.meme.inke.moments.publish.media.PickerBottomSheetBehavior;
import chat.meme.inke.moments.video_photo.preview.LimitDurationPlayerFragment;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.utils.permission.PermissionRequest;

import callback.PermissionCallback;

import app.util2.DisplayUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.album.AlbumManager;

import toast.ToastUtils;

import dialog.LoadingDialog2;

public class MomentPublishFragmentNew extends Fragment implements View.OnClickListener, LocationPresenter.ILocationView, WatchableArrayList.OnListChangedListener<PrePublishItem>, WrapperCallback, MediaPickerFragment.OnMediaListScrollListener, OnFolderChangeListener {

    private TextView confirmButton;
    private LoadingDialog2 loadingDialog;
    private View cancelButton;
    private View paymentListRoot;
    private View mediaListContainer;
    /**
     * Hides the keyboard on each press and returns false, so the touched view still receives and
     * handles the whole gesture.
     */
    private View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideKeyboard();
            }
            return false;
        }
    };
    private TextView locationText;
    private View locationCloseView;
    private PermissionRequest locationPermissionRequest;
    private EditText contentEditText;
    private View centerBarrier;
    private PickerBottomSheetBehavior<?> bottomSheetBehavior;
    private TextView textLimitView;
    /**
     * Filled from the "IMAGES" argument in onCreate and turned into selected items by
     * addInitialImages.
     */
    private List<Uri> imageUris;
    private String defaultText;
    private MediaPickerFragment mediaPickerFragment;
    private CheckedListAdapter photoAdapter;
    /**
     * The same instance is given to photoAdapter and mediaPickerFragment, so either side sees the
     * other's additions and removals.
     */
    private WatchableArrayList<PrePublishItem> selectedMedia;
    private LocationPresenter locationPresenter;
    /**
     * Decides in doPublish whether any position is sent; cleared by the close icon and set when
     * locating starts.
     */
    private boolean locationSelected;
    private TextView coinView;
    private TextView folderNameView;
    private View folderGroup;
    private View folderArrowView;
    /**
     * Shown in the folder bar while the sheet is expanded; onFolderSelected replaces it only for
     * the all-items choice.
     */
    private String folderName = StreamingApplication.getLocalizedContext().getString(R.string.all_photos);
    private boolean folderOpen;
    /**
     * -1 means no price is selected, and doPublish then sends type 0; any other value sends type 2
     * with this price.
     */
    private int selectedPrice = -1;
    private PrePublishPresenter prePublishPresenter;
    private AppCompatRadioButton normalRadioButton;//正常权限的选项
    private AppCompatRadioButton paidRadioButton;//付费权限的选项
    private View choicePriceView;
    private void hidePaymentList() {
        if (paymentListRoot != null) {
            paymentListRoot.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is built over the already filled selectedMedia, so images added earlier by
     * addInitialImages show without a notify call.
     */
    private void setupPhotoGrid(View layout) {
        RecyclerView photoGrid = layout.findViewById(R.id.photo_grid);
        photoGrid.setOnTouchListener(hideKeyboardTouchListener);
        photoAdapter = new CheckedListAdapter(selectedMedia);

        photoAdapter.setPreviewClickListener(new CheckedListAdapter.OnPreviewClickListener() {
            @Override
            public void onClickPrePublish(PrePublishItem item) {
                // Live covers, GIFs and videos open in the duration-limited player with a 30 *
                // 1000 ms limit; every other item opens the single-image preview.
                if (item.isLiveCover() || item.isGif() || item.isVideo()) {
                    IntentUtil.startWrapperActivityForFragment(MomentPublishFragmentNew.this, -1,
                            LimitDurationPlayerFragment.class.getName(),
                            LimitDurationPlayerFragment.createArguments(item.uri, 30 * 1000L),
                            "video_preview");
                } else {

                    ArrayList<Uri> imgUris = new ArrayList<>();
                    imgUris.add(item.uri);
                    // The album selection is reset to just this uri so the preview starts with
                    // exactly one selected image.
                    AlbumManager.getInstance().clearSelection();
                    AlbumManager.getInstance().addUri(item.uri);
                    //自定义预览fragment 进行操作
                    PhotoPreview.from(MomentPublishFragmentNew.this)
                            .setImagePaths(imgUris)
                            .setCurrentIndex(0)
                            .setMaxNum(1)
                            .setRequestCode(2)
                            .setFragmentClass(MomentsImagePreviewFragment.class)
                            .show();
                }

            }
        });

        photoGrid.setAdapter(photoAdapter);
        photoGrid.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void setupTextInput(View layout) {
        //设置字符限制Bar
        textLimitView = layout.findViewById(R.id.text_limit);
        contentEditText = layout.findViewById(R.id.edit_text);
        // Preset text is placed with the cursor at its end, and the counter is updated at once
        // because the watcher added below does not see this first setText.
        if (!TextUtils.isEmpty(defaultText)) {
            contentEditText.setText(defaultText);
            contentEditText.setSelection(defaultText.length());
            updateTextCount(defaultText.length());
        }
        // The length filter caps input at 500 characters, the same limit used by updateTextCount
        // and hasTextContent.
        contentEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(500)
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the counter and, through updateTextCount, the enabled state of the
                // publish button after each edit.
                updateTextCount(s.length());
            }
        });

    }

    //设置当前位置的权限申请和操作显示
    private void setupLocation(View layout) {
        layout.findViewById(R.id.location_layout).setOnClickListener(this);
        locationText = layout.findViewById(R.id.location_text);
        locationCloseView = layout.findViewById(R.id.ic_location_close);
        locationCloseView.setOnClickListener(this);
        //如果已经拥有定位权限了
        if (PermissionRequest.create().hasPermissions(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //直接定位
            locationSelected = true;
            locationText.setVisibility(View.VISIBLE);
            locationCloseView.setVisibility(View.VISIBLE);
            locationPresenter.requestLocation(true);
        }
    }

    //付费权限选项和价格列表
    @SuppressLint("ClickableViewAccessibility")
    private void setupPaymentOptions(View layout) {

        normalRadioButton = (AppCompatRadioButton) layout.findViewById(R.id.moment_normal_rb);
        paidRadioButton = (AppCompatRadioButton) layout.findViewById(R.id.moment_paid_rb);

        paymentListRoot = layout.findViewById(R.id.moment_payment_list_root);
        choicePriceView = layout.findViewById(R.id.moment_choice_price);
        coinView = layout.findViewById(R.id.item_coin_view);

        // The payment options are requested only while the "1V1" switch is on; without it the
        // radio buttons keep their layout visibility and no price list is built.
        if (ControlConfigManager.getInstance().isOpen("1V1")) {
            // The listener is wrapped in a SoftReference; applyPermission checks for a view and
            // activity before using the reply.
            MomentsPublishManager.getInstance().requestMomentPermission(new SoftReference<>(
                    (MomentsPublishManager.OnGetMomentPermissionListener) response -> {
                applyPermission(layout, response);
            }));
        }

        //处理选择状态的变化
        normalRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onNormalCheckedChanged(buttonView, isChecked));
        //这个地方不去处理选择状态
        normalRadioButton.setOnTouchListener((v, event) -> onNormalTouch(v, event));

        //显示下拉列表等
        paidRadioButton.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // An up event more than 100 px from the down point on either axis counts as a
                    // drag and changes nothing. For example, down at (10, 10) and up at (10, 150)
                    // gives a dy of 140, so the list is not toggled.
                    if (Math.abs(event.getX() - downX) > 100 || Math.abs(event.getY() - downY) > 100) {
                    } else {
                        if (paymentListRoot != null) {
                            // A tap toggles the price list between visible and gone.
                            paymentListRoot.setVisibility(paymentListRoot.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                        // When a price was picked earlier, a tap re-applies it from coinView.
                        // Unchecking normal then makes onNormalCheckedChanged check the paid
                        // button.
                        if (choicePriceView !=null && coinView!=null && !TextUtils.isEmpty(coinView.getText())){//有价格选中
                            choicePriceView.setVisibility(View.VISIBLE);
                            selectedPrice = Integer.parseInt(coinView.getText().toString());
                            normalRadioButton.setChecked(false);
                        }

                    }
                    // Consuming the up event stops the radio button's own click, so its checked
                    // state changes only through the code above and selectPrice.
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                    downX = event.getX();
                    downY = event.getY();
                }
                // The down event is not consumed, so the button still shows its pressed state.
                return false;
            }
        });

    }

    private void setupMediaPicker(@NonNull View layout) {
        final View mediaContainer = layout.findViewById(R.id.media_piker_container);
        mediaContainer.setOnTouchListener(hideKeyboardTouchListener);
        mediaListContainer = layout.findViewById(R.id.moment_media_list_container);
        mediaListContainer.setOnClickListener(this);

        final CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) mediaListContainer.getLayoutParams();
        // A one-shot layout listener sizes the sheet after the root has a height. For a 1800 px
        // root with 3 px per dp, the picker container gets 1800 - 180 = 1620 px and the sheet gets
        // 1800 - 132 = 1668 px.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = mediaContainer.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = layout.getHeight() - DisplayUtil.dpToPx(60.0F);
                    mediaContainer.setLayoutParams(layoutParams);
                }
                params.height = layout.getHeight() - DisplayUtil.dpToPx(44.0F);
                mediaListContainer.setLayoutParams(params);
            }
        });

        //获取底部的behavior
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof PickerBottomSheetBehavior) {
            bottomSheetBehavior = (PickerBottomSheetBehavior) behavior;
            bottomSheetBehavior.setNestedScrollInterceptor(new PickerBottomSheetBehavior.NestedScrollInterceptor() {
                @Override
                public boolean onParentConsumeFling(boolean isUp) {
                    if (mediaPickerFragment != null) {
                        if (isCollapsed()) {
                            if (isUp) {
                                return !mediaPickerFragment.canScrollUp();
                            } else {
                                return !mediaPickerFragment.canScrollDown();
                            }
                        } else {
                            return !isExpanded();
                        }
                    } else {
                        return !isExpanded();
                    }
                }

                @Override
                public boolean onLimitNestedScroll() {
                    // True only while the picker list can still scroll down.
                    return mediaPickerFragment != null && mediaPickerFragment.canScrollDown();
                }
            });
            bottomSheetBehavior.addBottomSheetCallback(new PickerBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // State codes follow the inline notes: 1 is dragging, 3 is expanded and 4 is
                    // collapsed. isExpanded, isCollapsed and collapsePicker use the same numbers.
                    if (newState == 1) {//拖动中
                        //拖动时隐藏支付下拉列表
                        if (paymentListRoot != null && paymentListRoot.getVisibility() != View.GONE) {
                            paymentListRoot.setVisibility(View.GONE);
                        }
                        hideKeyboard();
                    } else if (newState == 3) {//展开
                        setPublishMode(true);
                    } else if (newState == 4) {//收起
                        setPublishMode(false);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
        }

        // 305 dp is a first peek height. adjustCenterBarrier replaces it once the barrier has been
        // laid out.
        setPeekHeight(DisplayUtil.dpToPx(305.0F));

        centerBarrier = layout.findViewById(R.id.moment_publish_center_barrier);
        adjustCenterBarrier(layout);

        View dragIndicator = layout.findViewById(R.id.picker_drag_indicator);
        float radius = DisplayUtil.dpToPx(2.0F);
        dragIndicator.setBackground(DrawableUtils.createRoundRectDrawable(0xffededed, radius, radius, radius, radius));

        mediaPickerFragment = new MediaPickerFragment();
        mediaPickerFragment.setMediaList(selectedMedia);
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved, at the cost of not restoring it.
        getChildFragmentManager().beginTransaction().add(R.id.media_piker_container,
                mediaPickerFragment, "picker_grid")
                .show(mediaPickerFragment).commitAllowingStateLoss();
    }


    private void setupPriceList(View layout, List<Integer> prices) {
        RecyclerView priceList;
        MomentPriceAdapter momentPriceAdapter = new MomentPriceAdapter(prices);
        priceList = layout.findViewById(R.id.moment_payment_list);
        // Clicks on the list view itself reach onClick, where no branch matches this id, so they
        // only hide the keyboard.
        priceList.setOnClickListener(this);
        priceList.setItemAnimator(null);
        priceList.setAdapter(momentPriceAdapter);
        // Each checked price goes to selectPrice, which records it, shows it and checks the paid
        // button.
        momentPriceAdapter.setOnPriceCheckedListener(mom -> selectPrice(mom));
    }

    private void setupPublishButtons(View layout) {
        confirmButton = layout.findViewById(R.id.moment_publish_confirm);
        cancelButton = layout.findViewById(R.id.moment_publish_cancel);
        folderGroup = layout.findViewById(R.id.moment_publish_folder_group);
        folderNameView = layout.findViewById(R.id.moment_publish_folder);
        folderArrowView = layout.findViewById(R.id.moment_publish_folder_ic);
        layout.findViewById(R.id.moment_publish_folder_bg).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing when the keyboard opens, so the
        // sheet heights measured below stay as laid out.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The list and its listener must exist before addInitialImages. Those first adds reach
        // onAdd while photoAdapter and confirmButton are still null, so they only change the list.
        selectedMedia = new WatchableArrayList<>();
        selectedMedia.addOnListChangedListener(this);

        //初始化的传值
        addInitialImages();

        //设置发布按钮，名字和列表的显示
        setupPublishButtons(view);
        //文本框--编辑和计数显示
        setupTextInput(view);
        //图片列表--选中的列表的显示
        setupPhotoGrid(view);
        //权限支付信息--付费价格列表的显示
        setupPaymentOptions(view);
        //媒体列表--含文件夹显示和列表筛选
        setupMediaPicker(view);
        //地址位置--设置当前位置的权限申请和操作显示
        locationPresenter = new LocationPresenter(this);
        setupLocation(view);
        //键盘
        view.setOnTouchListener(hideKeyboardTouchListener);
        // Sets the button's first state once all views exist, which the earlier calls skipped.
        updatePublishEnabled();
    }

    private void hideKeyboard() {
        CommonUtils.hideKeyboard(contentEditText);
    }

    private void adjustPaymentListPosition() {
        // Waits for one layout pass, then places the price list just under the paid button. With
        // the button's top at 40 px and a height of 48 px, the list is moved down by 88 px.
        paidRadioButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                paidRadioButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int top = paidRadioButton.getTop();
                paymentListRoot.setTranslationY(top + paidRadioButton.getHeight());
            }
        });
    }

    private void adjustCenterBarrier(@NonNull final View layout) {
        // Runs once after the next layout. It is called again from applyPermission after the
        // payment buttons become visible, so the peek height follows the barrier's new position.
        centerBarrier.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        centerBarrier.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        adjustPeekHeight(centerBarrier, layout);
                    }
                });
    }

    /**
     * The peek height is the space from the bottom of the barrier to the bottom of the layout.
     * Example: layout on screen at y 100 with height 1800, barrier at y 900 with height 20, gives
     * 1800 - (800 + 20) = 980.
     */
    private void adjustPeekHeight(View centerBarrier, @NonNull View layout) {
        int[] pos = new int[2];
        centerBarrier.getLocationOnScreen(pos);
        int top = pos[1];
        layout.getLocationOnScreen(pos);
        int layoutTop = pos[1];
        setPeekHeight(layout.getHeight() - (top - layoutTop + centerBarrier.getHeight()));
    }

    /**
     * Does nothing when the layout params carry no PickerBottomSheetBehavior. Otherwise every call
     * resets draggable, fit-to-contents and non-hideable before setting the heights.
     */
    private void setPeekHeight(int height) {
        if (bottomSheetBehavior == null) {
            return;
        }
        bottomSheetBehavior.setDraggable(true);
        bottomSheetBehavior.setFitToContents(true);
        bottomSheetBehavior.setHideable(false);
        //到达顶部距离
        if (contentEditText != null) {
            // The expanded sheet stops at the text field's top margin, so it lines up with the top
            // of the text area.
            bottomSheetBehavior.setExpandedOffset(((ConstraintLayout.LayoutParams) contentEditText
                    .getLayoutParams()).topMargin);
        } else {
            bottomSheetBehavior.setExpandedOffset(DisplayUtil.dpToPx(44.0F));
        }
        //设置收起时的高度
        bottomSheetBehavior.setPeekHeight(height);
    }

    private boolean isExpanded() {
        return bottomSheetBehavior != null && bottomSheetBehavior.getState() == 3;
    }

    private boolean isCollapsed() {
        return bottomSheetBehavior != null && bottomSheetBehavior.getState() == 4;
    }

    /**
     * Publishing is allowed with media alone, text alone, or both.
     */
    private boolean hasContent() {
        return !selectedMedia.isEmpty() || hasTextContent();
    }

    private boolean hasTextContent() {
        Editable editable = contentEditText.getText();
        if (editable == null) {
            return false;
        }
        // Whitespace-only text counts as no text, because the length is checked after trimming.
        String text = editable.toString().trim();
        return text.length() > 0 && text.length() <= 500;
    }

    private void updateTextCount(int length) {
        // The over-limit branch shows the whole counter in the error color.
        if (length > 500) {//超出字符数
            textLimitView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.new_error_color));
            textLimitView.setText(String.format(Locale.getDefault(), "%d/%d", length, 500));
        } else {
            // Otherwise the count and slash get the embellishment color and the limit gets the
            // main color. For 12 characters, "12/" takes the first color and "500" the second.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(String.valueOf(length)).append("/");
            int index = sb.length();
            int color = BaseApplication.getAppContext().getResources().getColor(R.color.new_text_embellishment_color);
            sb.setSpan(new ForegroundColorSpan(color), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(String.valueOf(500));
            int color1 = BaseApplication.getAppContext().getResources().getColor(R.color.new_text_main_color);
            sb.setSpan(new ForegroundColorSpan(color1), index, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textLimitView.setText(sb);
        }
        updatePublishEnabled();
    }

    private void showDiscardDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.moments_publish_edit_cancel)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> confirmDiscard(dialog, which))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Deletes the picker's temporary files before finishing the activity, so they are removed only
     * when the user confirms the discard.
     */
    private void confirmDiscard(DialogInterface dialog, int which) {
        if (mediaPickerFragment != null) {
            mediaPickerFragment.deleteTempFiles();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    //有权限时显示付费选项
    private void applyPermission(View layout, MomentPermissionResponse permissionResponse) {
        // Returns early when the fragment has no view or activity, or the reply is null or not
        // allowed; the price list and radio buttons are then left as they are.
        if (getView() == null || getActivity() == null || permissionResponse == null || !permissionResponse.isAllowed()) {
            return;
        }
        setupPriceList(layout, permissionResponse.price);

        //初始化权限位置
        adjustCenterBarrier(layout);
        adjustPaymentListPosition();

        //打开并显示
        normalRadioButton.setVisibility(View.VISIBLE);
        paidRadioButton.setVisibility(View.VISIBLE);

    }

    //正常模式的选择状态
    private void onNormalCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checked case clears the price. Unchecking normal leaves selectedPrice as it is
        // and checks the paid button.
        if (isChecked) {
            selectedPrice = -1;
        }
        paidRadioButton.setChecked(!isChecked);
    }

    //正常模式的点击
    private boolean onNormalTouch(View v, MotionEvent event) {
        // Lifting a finger on the normal option hides both the price list and the chosen-price
        // view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (paymentListRoot!=null){
                paymentListRoot.setVisibility(View.GONE);
            }
            if (choicePriceView !=null){
                choicePriceView.setVisibility(View.GONE);
            }
        }else
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return false;
    }

    private void selectPrice(int p) {
        // Ignored when any view it touches is missing, such as after the view is destroyed.
        if (getView() == null || coinView == null || normalRadioButton == null || paidRadioButton == null || choicePriceView == null) {
            return;
        }
        selectedPrice = p;
        coinView.setText(String.valueOf(p));
        choicePriceView.setSelected(true);
        choicePriceView.setVisibility(View.VISIBLE);

        // Unchecking normal runs onNormalCheckedChanged, which also checks the paid button. The
        // explicit setChecked(true) that follows leaves the same result.
        normalRadioButton.setChecked(false);
        paidRadioButton.setChecked(true);
        hidePaymentList();
    }

    /**
     * Each argument uri becomes a selected item with the same uri and originUri, fixed sizes of
     * 480 by 800 dp and type 6.
     */
    private void addInitialImages() {
        if (imageUris != null) {
            for (Uri u : imageUris) {
                PrePublishItem item = new PrePublishItem();
                item.height = DisplayUtil.dpToPx(800.0F);
                item.width = DisplayUtil.dpToPx(480.0F);
                item.uri = u;
                item.originUri = u;
                item.type = 6;
                selectedMedia.add(item);
            }
        }
    }


    private void publish() {
        // The presenter is created once and reused. Its callbacks are tied to this fragment's
        // lifecycle through getLifecycle.
        if (prePublishPresenter == null) {
            prePublishPresenter = new PrePublishPresenter(new PrePublishPresenter.ICutCompress() {
                @Override
                public void onBusinessSuccess(Void result) {
                    //关闭loading显示
                    dismissLoading();
                    doPublish();
                }

                @Override
                public void onBusinessFailed(String msg) {

                    // Without an activity the failure is dropped, and the button and loading
                    // dialog are left as they are.
                    if (getActivity() == null) {
                        return;
                    }

                    dismissLoading();
                    confirmButton.setEnabled(true);
                    ToastUtils.makeText(getContext(), R.string.moments_publish_state_failed).show();

                }

                @Override
                public Lifecycle getLifecycle() {
                    return MomentPublishFragmentNew.this.getLifecycle();
                }
            });
        }

        // A true result is treated as pending work: the button is locked and the loading dialog is
        // shown until a callback arrives. A false result publishes at once.
        if (prePublishPresenter.startCutAndCompress(selectedMedia)) {
            confirmButton.setEnabled(false);
            showLoading();
        } else {
            doPublish();
        }

    }

    private void showLoading() {
        if (getActivity() == null) {
            return;
        }
        // Any earlier dialog is cancelled before a new one is made, so only one is kept in
        // loadingDialog. It is not cancelable, so the user cannot dismiss it while the media is
        // prepared.
        if (this.loadingDialog != null) {
            this.loadingDialog.cancel();
        }
        this.loadingDialog = LoadingDialog2.create(this.getActivity(), false);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
    }

    private void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.cancel();
        }
    }
    //发布动态，带上文字、地址和价格
    private void doPublish() {
        String text = null;
        if (contentEditText != null && contentEditText.getText() != null) {
            text = contentEditText.getText().toString().trim();
            // Trimmed text is passed through the sensitive-word filter before sending. Text stays
            // null when there is no edit text or no editable.
            text = SensiWordManager.getInstance().filterSensiWord(text);
        }
        String position = locationPresenter.getAddress();
        // With location on but no address yet, the R.string.mars text is sent instead. With
        // location off, null is sent even if an address was found.
        if (TextUtils.isEmpty(position) && locationSelected) {
            position = getString(R.string.mars);
        } else if (!locationSelected) {
            position = null;
        }
        //选择价格
        int type = 0;
        if (selectedPrice != -1) {
            type = 2;
        }
        // Goes through MomentsPublishManager's singleton, then closes this screen with RESULT_OK
        // and an empty intent.
        MomentsPublishManager.getInstance().startPublish(selectedMedia, text, position, type, selectedPrice);

        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    //定位权限
    private void requestLocation() {
        locationText.setVisibility(View.VISIBLE);
        locationCloseView.setVisibility(View.VISIBLE);
        // With no address yet, this marks location as chosen, shows the locating text and asks for
        // coarse location with request code 1. With an address, it just shows the stored one
        // again.
        if (TextUtils.isEmpty(locationPresenter.getAddress())) {
            locationSelected = true;
            locationText.setText(getString(R.string.locating));
            locationPermissionRequest = PermissionRequest.create()
                    .setFragment(this)
                    .setRequestCode(1)
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .setCallback(new PermissionCallback() {
                        @Override
                        public boolean onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                            // A denial asks again with an explanatory message. Returning false
                            // leaves the rest of the denial handling to the permission callback.
                            if (locationPermissionRequest != null) {
                                locationPermissionRequest.requestWithMessage(MomentPublishFragmentNew.this, requestCode, getActivity().getString(R.string.moments_publish_gps_request));
                            }
                            return false;
                        }

                        @Override
                        public void onGranted(int requestCode) {
                            super.onGranted(requestCode);
                            locationPresenter.requestLocation(true);
                        }
                    });
            locationPermissionRequest.retryRequest();
        } else {
            locationCloseView.setVisibility(View.VISIBLE);
            locationText.setText(locationPresenter.getAddress());
        }
    }

    //展开和收起时顶部按钮的显示
    private void setPublishMode(boolean expanded) {
        // Expanded mode turns the confirm button into an always-enabled finish action and shows
        // the folder bar. Collapsed mode restores the publish style and enables it only when
        // hasContent is true.
        if (expanded) {
            cancelButton.setVisibility(View.GONE);
            confirmButton.setTextColor(getResources().getColor(R.color.brand_color));
            confirmButton.setBackground(null);
            confirmButton.setText(R.string.finish);
            confirmButton.setEnabled(true);

            folderGroup.setVisibility(View.VISIBLE);
            folderNameView.setText(folderName);

        } else {
            folderGroup.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.setText(R.string.moments_publish);
            confirmButton.setTextColor(getResources().getColor(R.color.white_secondary_selector));
            confirmButton.setBackgroundResource(R.drawable.bg_moments_publis_sent);
            confirmButton.setEnabled(hasContent());
        }
        // Resets the arrow to pointing down, because the folder list is treated as closed after a
        // mode change.
        folderArrowView.setRotation(0);
    }

    private void setFolderExpanded(boolean expanded) {
        folderOpen = expanded;
        // The arrow turns to 180 degrees over 250 ms when open and back to 0 when closed.
        folderArrowView.animate().rotation(expanded ? 180 : 0).setDuration(250).start();
        if (mediaPickerFragment != null) {
            if (expanded) {
                mediaPickerFragment.showFolderList();
            } else {
                mediaPickerFragment.hideFolderList();
            }
        }
        if (bottomSheetBehavior != null) {
            // The sheet cannot be dragged while the folder list is open, so dragging does not
            // fight the list.
            bottomSheetBehavior.setDraggable(!expanded);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (selectedMedia != null) {
            // Detaches this fragment from the shared list so changes made after the view is gone
            // do not call the old adapter.
            selectedMedia.removeOnListChangedListener(this);
        }
    }

    protected boolean collapsePicker() {
        // Returns true only when the sheet was not already collapsed and a collapse was requested.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != 4) {
            bottomSheetBehavior.setState(4);
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment_publish_new, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            defaultText = args.getString("publishDefault");
            // Both values are read here, before onViewCreated, which uses them to fill the text
            // field and the selected row.
            imageUris = args.getParcelableArrayList("IMAGES");
        }
    }
    @Override
    public void onAdd(int index, PrePublishItem item) {
        if (photoAdapter != null) {
            try {
                // If an item notify throws, a full refresh is used instead; either way the publish
                // button is updated after the change.
                photoAdapter.notifyItemInserted(index);
            } catch (Exception e) {
                e.printStackTrace();
                photoAdapter.notifyDataSetChanged();
            }
        }
        updatePublishEnabled();
    }

    @Override
    public void onRemove(int index, PrePublishItem item) {
        if (photoAdapter != null) {
            try {
                photoAdapter.notifyItemRemoved(index);
            } catch (Exception e) {
                e.printStackTrace();
                photoAdapter.notifyDataSetChanged();
            }
        }

        updatePublishEnabled();
    }

    @Override
    public boolean onBackPress() {
        // Back closes the folder list first, then collapses the sheet, then asks to discard. It
        // always returns true.
        if (folderOpen) {
            setFolderExpanded(false);
            return true;
        }
        if (collapsePicker()) {
            updatePublishEnabled();
            return true;
        }
        showDiscardDialog();
        return true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.location_layout) {//点击获取位置
            requestLocation();
        } else if (i == R.id.ic_location_close) {//关闭位置
            locationSelected = false;
            locationText.setVisibility(View.GONE);
            locationCloseView.setVisibility(View.GONE);
        } else if (i == R.id.moment_publish_confirm) {//发布
            // The confirm button first closes an open folder list, then collapses an expanded
            // sheet, and only publishes when neither is open.
            if (folderOpen) {//如果文件夹打开，则关闭
                setFolderExpanded(false);
                updatePublishEnabled();
            } else if (isExpanded()) {//其他情况，展开则收起，否则发布
                collapsePicker();
                updatePublishEnabled();
            } else {
                publish();
            }
        } else if (i == R.id.moment_publish_cancel) {//关闭发布页面
            showDiscardDialog();
        } else if (i == R.id.moment_publish_folder_bg) {//文件夹选项
            setFolderExpanded(!folderOpen);
            updatePublishEnabled();
        }
        // Runs after every click, including ids with no branch.
        hideKeyboard();
    }

    //更新发布按钮的可用状态
    private void updatePublishEnabled() {
        if (confirmButton == null) {
            return;
        }
        // While the folder list is open or the sheet is expanded, the button acts as close or
        // finish and stays enabled whatever the content.
        if (folderOpen || isExpanded()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(hasContent());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null)
            return;
        // Request code 1 is the one used for the location permission. Locating starts again only
        // when the platform reports location as enabled.
        if (requestCode == 1 && MeMeLocationManager.isLocationEnabled(getActivity())) {
            locationPresenter.requestLocation(true);
        }
        if (requestCode == 2 && data != null) {
            try {
                // The preview returns the uris removed there under "removed_preview_image", and
                // each one is removed from the picker. Any exception is printed and ignored.
                ArrayList<Uri> returnUris = data.getParcelableArrayListExtra("removed_preview_image");
                if (returnUris != null && returnUris.size() > 0 && mediaPickerFragment != null) {
                    for (Uri uri : returnUris) {
                        mediaPickerFragment.removeMedia(uri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdateLocation(String address) {
        if (locationText != null) {
            locationText.setText(address);
        }
    }

    @Override
    public void onFolderSelected(String folderId, String name, boolean isAll) {
        // Only the all-items choice updates the stored and shown name. Every choice closes the
        // folder list.
        if (isAll) {
            folderName = name;
            if (folderNameView != null) {
                folderNameView.setText(name);
            }
        }
        setFolderExpanded(false);
        updatePublishEnabled();
    }
    @Override
    public void onBusinessFailed(String msg) {
        ViewHelper.showMessage(this, msg);
    }

    @Override
    public void onBusinessSuccess(Void obj) {
        ViewHelper.showData(this, obj);
    }

    @Override
    public void onMediaListScroll() {
        hideKeyboard();
    }
}
