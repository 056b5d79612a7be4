/*
 * Provides the chat input panel of a live room: it inflates its layout, binds its child views, and
 * lets the user type a message or pick one of three barrage kinds, normal, secret or nobility.
 * Each click handler sets barrageMode, loads the matching BulletData from BulletPropCache, then
 * refreshes the icons, the hint and the type listener. Plain text goes out through
 * OnSentMessageListener from the editor action, while paid barrages go through sendBarrage, which
 * checks the text and the balance before handing it to the presenter. The presenter answers
 * through bulletCallback. The host should call setActivity early, because dialogs, toasts and
 * delayed keyboard steps check the weak activity reference and quietly return while it is unset or
 * the activity is finishing.
 */
package chat.meme.inke.live.public_message;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.BulletResponse;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.GetVersionStatusResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivityNew;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.view.IMEEditTextView;
import chat.meme.inke.view.qcomment.QuickCommentView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import app.barrage.BarragePresenter;
import app.bullet.BulletPropCache;
import events.TranslateEvent;
import app.model.StringLongPair;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import logging.Logger2;
import toast.ToastUtils;

public class LivePublicSentMessage extends LinearLayout {
    /**
     * Null means no paid barrage is selected; sendBarrage does nothing while it is null, and the
     * deselect branch of each click handler sets it back to null.
     */
    private BulletResponse.BulletData bulletData; //当前选择的弹幕
    /**
     * Set by showInputWithState and passed to onSentMessage; a change between calls clears the
     * typed text.
     */
    private boolean vipMode;
    /**
     * Passed to onSentMessage with the text; showDefaultInput passes 0 and setSecretVisible passes
     * -1.
     */
    private long sendExtra;
    private BarrageTypeListener typeListener;
    /**
     * These share their values (0 to 3) with the state constants and with barrageMode, which is
     * why the code mixes them in comparisons.
     */
    private static final int typeNone = 0;
    private static final int typeNormal = 1;
    private static final int typeSecret = 2;
    private static final int typeNobility = 3;

    private OnSentMessageListener sentListener;
    private String sendSource;
    /**
     * 0 means no barrage, 1 normal, 2 secret, 3 nobility; isBarrageOn tests for nonzero and
     * notifyBarrageType passes the raw value on.
     */
    private int barrageMode = 0;
    private static final int modeNormal = 1;
    /**
     * One presenter per view; initView gives it bulletCallback and onDetachedFromWindow destroys
     * it.
     */
    private BulletConstract.IPublicSentMessagePresenter presenter = new BarragePresenter();

    //弹幕按钮状态
    private static final int stateNone = 0;
    private static final int stateNormal = 1;
    private static final int stateSecret = 2;
    private static final int stateNobility = 3;
    /**
     * Carried in the TranslateEvent; sendBarrage resets it to none while leaving barrageMode
     * untouched.
     */
    private int currentBarrageType = stateNone;
    /**
     * Null until setActivity runs; the weak reference lets the activity be collected while this
     * view still exists.
     */
    private WeakReference<BaseActivity> activityRef;

    /**
     * Both buttons of the nobility tip dialog use this listener; every click dismisses, and only
     * the positive button opens the nobility detail page, provided the activity is still alive.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (which == AlertDialog.BUTTON_POSITIVE) {
                if (!isActivityInvalid() && !isActivityFinished()) {
                    activityRef.get().startActivity(new Intent(getContext(), NobilityDetailActivityNew.class));
                }
            }
        }
    };
    BulletConstract.IBulletCallback bulletCallback = new BulletConstract.IBulletCallback() {
        @Override
        public void callbackControl(ControlInfo response) {
            if (response == null)
                return;
            try {
                // Any missing level in the response or a non-Boolean "open" value throws here and
                // is caught, so the view is left unchanged. The negated flag is posted so the
                // visibility change runs on the UI thread.
                boolean open = (Boolean) response.getData().getPropInfo().getPayload().get("open");
                LivePublicSentMessage.this.post(() -> setSecretMeVisible(!open));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void callbackSendPop(CodeFpnnResponse response, String msg) {
            // The toast below needs the activity, so nothing is reported for a gone or finishing
            // activity.
            if (isActivityInvalid() || isActivityFinished()) {
                return;
            }
            // This code shows the nobility toast and skips the success report and the listener.
            if (response.code == 100014) {
                ToastUtils.makeText(activityRef.get(), R.string.noble_tishi).show();
                return;
            }
            // On success the chat event is tracked with value "3", then the listener gets the text
            // that was sent.
            reportEvent("live_room_chat", "", "3");
            if (sentListener != null) {
                sentListener.onSendBulletSuccess(msg);
            }
        }

        @Override
        public void callbackVersionStatus(GetVersionStatusResponse response) {
            if (response == null)
                return;
            // A status of 1 sets the secret container at once; any other status asks the presenter
            // for cloud control, whose reply arrives in callbackControl.
            boolean result = response.getStatus() == 1 ? true : false;
            if (!result) {
                presenter.cloudControl();
                return;
            }
            setSecretMeVisible(true);

        }
    };

    private void setSecretMeVisible(final boolean visible) {
        // true maps to GONE and false to VISIBLE, so callbackControl's negated "open" flag shows
        // the container when open is true.
        secretMeView.setVisibility(visible ? GONE : VISIBLE);
    }

    private boolean isActivityFinished() {
        // False when there is no activity at all, so callers pair it with isActivityInvalid.
        return activityRef !=null && activityRef.get()!=null && activityRef.get().isFinishing();

    }

    private boolean isActivityInvalid() {
        return activityRef == null || activityRef.get() == null;
    }


    /**
     * These fields are null until ButterKnife.bind runs in initView after the layout is inflated.
     */
    @BindView(R.id.public_sent_message_root)
    View rootView;
    @BindView(R.id.barrage_title_tv)
    TextView titleView;
    @BindView(R.id.barrage_send_message)
    IMEEditTextView editText;
    @BindView(R.id.barrage_normal_iv)
    ImageView normalBarrageView;
    @BindView(R.id.barrage_nobility_iv)
    ImageView nobilityBarrageView;
    @BindView(R.id.barrage_nobility_container)
    View nobleContainer;
    @BindView(R.id.barrage_me_iv)
    ImageView meBarrageView;
    @BindView(R.id.barrage_scrollview)
    HorizontalScrollView scrollView;
    @BindView(R.id.new_user_quick_stub)
    ViewStub newUserQuickStub;
    /**
     * Not bound; it is inflated lazily from newUserQuickStub the first time quick comments are
     * shown.
     */
    QuickCommentView quickCommentView;
    @BindView(R.id.open_transform_img)
    ImageView mOpenTransformImg;
    @BindView(R.id.normal_input_bg)
    View mNormalInputBg;
    @BindView(R.id.vip_prop_msg_bg)
    View mVipInputBorder;
    @BindView(R.id.barrage_bottom_background)
    View mBottomBg;
    @BindView(R.id.barrage_me_tv)
    TextView secretMeTv;
    @BindView(R.id.barrage_me_top_iv)
    ImageView meTopView;
    @BindView(R.id.barrage_me_container)
    View secretMeView;

    /**
     * Kept so setTextWatcher can remove the previous watcher before adding a new one.
     */
    private TextWatcher textWatcher;
    private TextView.OnEditorActionListener editorActionListener;
    private InputFilter[] inputFilters;
    private IMEEditTextView.OnKeyboardBackListener keyboardBackListener;

    /**
     * initView runs inside the constructor, so the bound views exist as soon as the view is built
     * from XML.
     */
    public LivePublicSentMessage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The two noble level names are joined with "/" and put into the tip message; any failure
     * while building or showing the dialog is printed and ignored.
     */
    private void showNobilityTips() {
        try {
            String nobleDesc2 = BaseApplication.getAppContext().getString(R.string.noble2);
            String nobleDesc3 = BaseApplication.getAppContext().getString(R.string.noble3);
            String nbStr = nobleDesc2 + "/" + nobleDesc3;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.noble_flycomment)
                    .setMessage(BaseApplication.getAppContext().getString(R.string.noble_commontips, nbStr));
            builder.setPositiveButton(R.string.noble_commontips_yes, dialogClickListener)
                    .setNegativeButton(R.string.noble_commontips_no, dialogClickListener);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    private void updateHint() {
        // With bulletData set, the hint shows the selected barrage's diamond price, e.g. mode 2
        // with diamond 10 formats barrage_private_bb with 10; without bulletData the plain message
        // hint is used.
        if (bulletData != null) {
            switch (barrageMode) {
                case modeNormal:
                    editText.setHint(String.format(getContext().getString(R.string.hint_bullet_bb), bulletData.diamond));
                    break;

                case typeSecret:
                    editText.setHint(String.format(getContext().getString(R.string.barrage_private_bb), bulletData.diamond));
                    break;
                case typeNobility:
                    editText.setHint(String.format(getContext().getString(R.string.input_flycomment_bb), bulletData.diamond));
                    break;
                default:
                    editText.setHint(R.string.tip_send_message);
                    break;
            }
            return;
        }
        editText.setHint(R.string.tip_send_message);
    }

    private void updateBarrageIcons() {
        // Only the checkbox of the current mode shows as checked; the secret checkbox is updated
        // only while it is visible.
        normalBarrageView.setImageResource(barrageMode == modeNormal ? R.drawable.btn_cmn_checkbox_s_small
                : R.drawable.btn_cmn_checkbox_n_small);
        nobilityBarrageView.setImageResource(barrageMode == typeNobility ? R.drawable.btn_cmn_checkbox_s_small
                : R.drawable.btn_cmn_checkbox_n_small);
        if (meBarrageView.getVisibility() == VISIBLE) {
            meBarrageView.setImageResource(barrageMode == typeSecret ? R.drawable.btn_cmn_checkbox_s_small
                    : R.drawable.btn_cmn_checkbox_n_small);
        }
    }

    private void notifyBarrageType() {
        if (typeListener != null) {
            typeListener.updateBarrageType(barrageMode);
        }
    }

    /**
     * Uses the application context, not this view's; it sets the current primary clip back, then
     * calls setText(null), and any exception is printed and ignored.
     */
    public static void clearClipboard(){
        try {
            ClipboardManager clipboardManager = (ClipboardManager) StreamingApplication.getInstance2().getSystemService(Context.CLIPBOARD_SERVICE);
            // 清空剪切板
            ClipData clip = clipboardManager.getPrimaryClip();
            clipboardManager.setPrimaryClip(clip);
            clipboardManager.setText(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        // The layout is inflated into this view with attachToRoot true, so the bind that follows
        // can find the child ids.
        LayoutInflater.from(getContext()).inflate(R.layout.view_public_message, this, true);
        ButterKnife.bind(this);
        secretMeTv.setText(getContext().getString(R.string.secret_flycomment));
        meTopView.setImageResource(LocaleHelper.isChineseLocale() ? R.drawable.dm_ic_me_cn : R.drawable.dm_ic_me_en);
        presenter.setCallback(bulletCallback);
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the IME send action and an Enter key-down count as send. Empty text returns false
        // so default handling continues. Otherwise the event is consumed even with no listener,
        // and the keyboard is hidden only when the listener reports the message as sent.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (TextUtils.isEmpty(editText.getText())) {
                return false;
            }
            if (sentListener != null
                    && sentListener.onSentMessage(editText, vipMode, sendExtra)) {
                sentListener.onHideMessageKeyBoard();
            }
            return true;
        }
        return false;
    }

    /**
     * Recharge button of the low-balance dialog: dismiss, then open the home page.
     */
    private void onRechargeClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CommonUtils.openHomePage(getContext());
    }

    /**
     * Clears only the mode and its display; bulletData and currentBarrageType keep their values.
     */
    public void resetBarrageMode() {
        barrageMode = 0;
        updateBarrageIcons();
        updateHint();
    }

    /**
     * 发送弹幕
     */
    public void sendBarrage(String content) {
        // Reset first, so it is cleared even when the method returns early below.
        currentBarrageType = typeNone;
        if (bulletData == null) {
            return;
        }
        // Leading and trailing blanks go, and line breaks become spaces, e.g. " hi\nthere "
        // becomes "hi there".
        String trimmedContent = content.trim().replace('\n', ' ').replace('\r', ' ');
        //过滤敏感词
        String sendContent = SensiWordManager.getInstance().filterSensiWord(trimmedContent);
        if (TextUtils.isEmpty(sendContent)) {
            return;
        }
        // The limit is checked after word filtering, on the char count; with limit 20, a 21-char
        // text shows the toast and nothing is sent.
        if (sendContent.length() > bulletData.limit) {
            ToastUtils.makeText(getContext(), getContext().getString(R.string.max_bullet_limit), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        final long price = bulletData.diamond;
        final UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        // No user info ends the send silently.
        if (userInfo == null)
            return;
        final long myMoney = userInfo.getBalance();
        // Only a balance below the price blocks the send; equal balance goes through. E.g. balance
        // 9 and price 10 show the recharge dialog.
        if (myMoney < price) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.app_name)
                    .setPositiveButton(R.string.rechage,
                            LivePublicSentMessage.this::onRechargeClick)
                    .setNegativeButton(android.R.string.cancel,
                            LivePublicSentMessage::onCancelClick)
                    .setMessage(R.string.bullet_no_money).show();
            return;
        }
        reportEvent("barrage_send", "click", sendSource);
        // The user's comment ids travel as a JSON extra; if a put fails, the error is printed and
        // the object is sent with whatever keys it already holds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("commentId", PersonalInfoHandler.getUserInfo().getCommentId());
            jsonObject.put("commentId2", PersonalInfoHandler.getUserInfo().getCommentId2());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The presenter receives the trimmed, newline-free and word-filtered text checked above.
        presenter.sentBarrageMessage(sendContent, bulletData.propid, jsonObject.toString());


    }

    /**
     * Static because it only dismisses the dialog.
     */
    private static void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opens the panel in VIP or normal style, fills the text, picks quick comments or the barrage
     * bar, and asks for the keyboard twice, once directly and once after a delay.
     */
    public void showInputWithState(String content, boolean isVip, long sendExtra) {
        if (editText == null) {
            return;
        }
        // Switching between VIP and normal input clears the old text so it is not carried across.
        if (vipMode != isVip) {
            editText.setText(null);
        }
        vipMode = isVip;
        this.sendExtra = sendExtra;
        setVisibility(VISIBLE);
        editText.requestFocus();
        CommonUtils.showKeyboard(editText);
        updateInputStyle(isVip);
        // Non-empty content replaces the text with the cursor at its end; null or empty keeps
        // whatever is there.
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }
        // New users in their first seven days get quick comments in place of the title and barrage
        // bar when the key list has entries; otherwise the root is 110 dp tall for VIP and 172 dp
        // for normal input.
        if (PersonalInfoHandler.getUserInfo().isSevenDayInNewUser() && !LiveRoomResourceHelper.getInstance().isKeyListEmpty()) {
            titleView.setVisibility(GONE);
            scrollView.setVisibility(GONE);
            // A ViewStub can only be inflated once, so the null check on quickCommentView keeps
            // this to the first call.
            if (newUserQuickStub != null && quickCommentView == null) {
                quickCommentView = (QuickCommentView) newUserQuickStub.inflate().findViewById(R.id.new_user_quick_view);
            }
            if (quickCommentView != null) {
                quickCommentView.setAutoAnim(false);
                quickCommentView.setCommentsData(LiveRoomResourceHelper.getInstance().getKeyList());
                quickCommentView.setOnCommentItemClickListener(new QuickCommentView.QuickCommentItemClickListener() {
                    @Override
                    public void onItemClick(String content) {
                        // Quick comments use the one-argument onSentMessage, so vipMode and
                        // sendExtra are not passed.
                        if (sentListener != null
                                && sentListener.onSentMessage(content)) {
                            sentListener.onHideMessageKeyBoard();

                        }
                    }
                });
                quickCommentView.refresh();
                quickCommentView.show();
            }
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.bcc_a90));
            if (isVip) {
                titleView.setVisibility(GONE);
                scrollView.setVisibility(GONE);
                rootView.getLayoutParams().height = DisplayUtil.dpToPx(110);
            } else {
                titleView.setVisibility(VISIBLE);
                scrollView.setVisibility(VISIBLE);
                rootView.getLayoutParams().height = DisplayUtil.dpToPx(172);
            }
        }
        // After 200 ms the soft keyboard is requested again through the activity's input service,
        // skipped if the activity is gone.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInvalid() || isActivityFinished()) {
                    return;
                }
                try {
                    InputMethodManager imm = (InputMethodManager) activityRef.get().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    public void showDefaultInput(String content) {
        showInputWithState(content, false, 0);
    }

    // The reply target is the tag pair that bindTagDeleteListener puts on the edit text; null clears it.
    public void setReplyTarget(StringLongPair target) {
        if (editText != null) {
            editText.setTag(target);
        }
    }

    /**
     * content must not be null, since its length sets the cursor; the clipboard is also cleared
     * each time.
     */
    public void setEditContent(String content) {
        if (editText != null) {
            editText.setText(content);
            editText.setSelection(content.length());
            clearClipboard();
        }
    }

    /**
     * The translate button shows only when the preference is on, the regions differ and the room
     * is of the special type; otherwise it is collapsed to 0 by 0 so it takes no space. When shown
     * it is 44 by 60 dp.
     */
    public void updateTransformButton(StreamFeed mFeed) {
        if(mOpenTransformImg!=null){
            boolean translateOption = PreferenceStore2.getInstance().getBoolean("TRANSLATE_INPUT_OPEN");
            boolean isSpecialType = CommonUtils.isSpecialNewRoomType(mFeed);
            if (!translateOption || CommonUtils.isSameRegion() || !isSpecialType) {
                mOpenTransformImg.setVisibility(GONE);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mOpenTransformImg.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.height = 0;
                mOpenTransformImg.setLayoutParams(layoutParams);
            } else {
                mOpenTransformImg.setVisibility(VISIBLE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mOpenTransformImg.getLayoutParams();
                layoutParams.width = DisplayUtil.dpToPx(44);
                layoutParams.height = DisplayUtil.dpToPx(60);
                mOpenTransformImg.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 选择私密弹幕
     */
    public void selectMeBarrage() {
        // Selects secret mode only while its checkbox is visible; unlike onClickMeBarrage it loads
        // no bulletData and does not notify the type listener.
        if (meBarrageView.getVisibility() != VISIBLE) {
            return;
        }
        barrageMode = typeSecret;
        updateBarrageIcons();
        updateHint();
    }

    public void setNobleContainerVisibility(int visibility) {
        if (nobleContainer == null)
            return;
        nobleContainer.setVisibility(visibility);
    }

    public String getCurrentEditContent() {
        return editText != null ? editText.getText().toString() : "";
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        // Removes the previously stored watcher first, so repeated calls never stack watchers on
        // the edit text.
        if (editText != null
                && this.textWatcher != null) {
            editText.removeTextChangedListener(this.textWatcher);
        }
        if (editText != null) {
            editText.addTextChangedListener(textWatcher);
        }
        this.textWatcher = textWatcher;
    }

    public void clearInput() {
        if (editText != null) {
            editText.setText("");
            editText.setSelection(0);
        }
    }

    public void updateInputStyle(boolean isVip) {
        // VIP style hides the normal backgrounds and the translate button, uses 54/31/24 dp
        // padding, 12 dp text and the announce hint, and sets barrageMode to none without
        // redrawing the icons.
        if (isVip) {
            mNormalInputBg.setVisibility(GONE);
            mBottomBg.setVisibility(GONE);
            mVipInputBorder.setVisibility(VISIBLE);
            mOpenTransformImg.setVisibility(GONE);
            int right = DisplayUtil.dpToPxWithContext(getContext(), 31);
            int left = DisplayUtil.dpToPxWithContext(getContext(), 54);
            int bottom = DisplayUtil.dpToPxWithContext(getContext(), 24);
            editText.setPadding(left, editText.getPaddingTop(), right, bottom);
            editText.setHint(R.string.announce_toall);
            editText.setHintTextColor(0xFF918297);
            editText.setTextColor(0xFFFBF0FF);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            rootView.setBackgroundColor(0xA6FFFFFF);
            barrageMode = typeNone;
        } else {
            // Normal style uses 20 dp side and 19 dp bottom padding with 14 dp text;
            // resetBarrageMode then redraws the icons and restores the hint.
            mNormalInputBg.setVisibility(VISIBLE);
            mBottomBg.setVisibility(VISIBLE);
            mVipInputBorder.setVisibility(GONE);
            int both = DisplayUtil.dpToPxWithContext(getContext(), 20);
            int bottom = DisplayUtil.dpToPxWithContext(getContext(), 19);
            editText.setPadding(both, editText.getPaddingTop(), both, bottom);
            editText.setTextColor(getResources().getColor(R.color.new_text_main_color));
            editText.setHintTextColor(getResources().getColor(R.color.text_color_secondary));
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            rootView.setBackgroundColor(getResources().getColor(R.color.bcc_a90));
            resetBarrageMode();
        }

    }

    @OnClick(R.id.barrage_me_container)
    public void onClickMeBarrage(View view) {
        // A second click on the selected secret barrage deselects it; otherwise secret mode loads
        // cache entry 2 with source "secret".
        if (barrageMode == typeSecret) {
            barrageMode = typeNone;
            bulletData = null;
            currentBarrageType = stateNone;
        } else {
            sendSource = "secret";
            barrageMode = typeSecret;
            bulletData = BulletPropCache.getInstance().getBulletData(2);
            currentBarrageType = stateSecret;
        }
        // Reported after the toggle, so the value gives the new state.
        reportEvent("barrage_button_click", "secret", barrageMode == typeSecret ? "open" : "close");
        updateBarrageIcons();
        updateHint();
        notifyBarrageType();
    }

    @OnClick(R.id.barrage_nobility_container)
    public void onClickNobilityBarrage() {
        //仅2、3级贵族可使用贵族弹幕,否则弹出提示
        int userNobleLevel = PersonalInfoHandler.getUserInfo().getNoble();
        // Any noble level other than 2 or 3 gets the tip dialog and the selection stays as it was.
        if (userNobleLevel != 2
                && userNobleLevel != 3) {
            showNobilityTips();
            return;
        }
        if (barrageMode == typeNobility) {
            barrageMode = typeNone;
            bulletData = null;
            currentBarrageType = stateNone;
        } else {
            // The nobility path sends an empty source and reports no click event, unlike the other
            // two handlers.
            sendSource = "";
            barrageMode = typeNobility;
            bulletData = BulletPropCache.getInstance().getBulletData(3);
            currentBarrageType = stateNobility;
        }
        updateBarrageIcons();
        updateHint();
        notifyBarrageType();
    }

    @OnClick(R.id.barrage_normal_container)
    public void onClickNormalBarrage(View view) {
        // Same toggle as the secret handler, using mode 1, cache entry 1 and source "normal".
        if (barrageMode == modeNormal) {
            barrageMode = typeNone;
            bulletData = null;
            currentBarrageType = stateNone;
        } else {
            sendSource = "normal";
            barrageMode = modeNormal;
            bulletData = BulletPropCache.getInstance().getBulletData(1);
            currentBarrageType = stateNormal;
        }
        reportEvent("barrage_button_click", "normal", barrageMode == modeNormal ? "open" : "close");
        updateBarrageIcons();
        updateHint();
        notifyBarrageType();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void bindTagDeleteListener(StringLongPair long2String, final String msg) {
        if (editText == null) {
            return;
        }
        editText.setTag(long2String);
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int index = editText.getSelectionStart();
                    String content = editText.getText().toString();
                    int tagIndex = content.indexOf(msg);
                    if (tagIndex == -1)
                        return false;
                    if (index <= tagIndex || index != (tagIndex + msg.length()))
                        return false;
                    content = content.substring(0, tagIndex) + content.substring(tagIndex + msg.length());
                    editText.setText(content);
                    editText.setTag(null);
                }
                return false;
            }
        });

    }


    public void setActivity(BaseActivity activity) {
        // The weak reference is stored first, then the version status request starts; its result
        // arrives in callbackVersionStatus.
        activityRef = new WeakReference<BaseActivity>(activity);
        presenter.getVersionStatus(activityRef.get());
    }

    public void setupEditText() {
        // The 400-char filter and the editor listener are built once and reused on later calls.
        // The stored keyboard back listener is applied too, and it may still be null.
        if (inputFilters == null) {
            inputFilters = new InputFilter[]{
                    new InputFilter.LengthFilter(400)};
        }
        editText.setFilters(inputFilters);
        editText.setSingleLine(true);
        if (editorActionListener == null) {
            editorActionListener = this::handleEditorAction;
        }
        editText.setOnEditorActionListener(editorActionListener);
        editText.setOnKeyboardBackListener(keyboardBackListener);
    }

    @OnClick(R.id.open_transform_img)
    public void setOnClickOpenTransform(View view) {
        // currentBarrageType (0 to 3) goes out on the default EventBus; sendBarrage resets it to
        // 0.
        Logger2.debug("currenttype" + currentBarrageType);

        EventBus.getDefault().post(new TranslateEvent(currentBarrageType));
    }

    public void setOnKeyboardBackListener(IMEEditTextView.OnKeyboardBackListener listener) {
        // Stored so that setupEditText applies the same listener again.
        this.keyboardBackListener = listener;
        if (editText != null) {
            editText.setOnKeyboardBackListener(keyboardBackListener);
        }
    }


    public interface BarrageTypeListener {
        void updateBarrageType(int type);
    }

    /**
     * Goes through the click handlers, so asking for the type that is already selected deselects
     * it; any value other than 1, 2 or 3 does nothing.
     */
    public void selectBarrageType(int type) {
        if (type == stateNormal) {
            onClickNormalBarrage(null);
        } else if (type == stateSecret) {
            onClickMeBarrage(null);
        } else if (type == stateNobility) {
            onClickNobilityBarrage();
        }
    }

    public void setSecretVisible(String content) {
        // Opens normal, non-VIP input with sendExtra -1.
        showInputWithState(content, false, -1);
    }

    public void reportEvent(String event, String eventKey, String eventValue) {
        // Every event carries the current user's uid and the room's stream id, with 0 and an empty
        // string in the last two fields.
        AnalyticsTracker.trackBasicEvent(event, PersonalInfoHandler.getUserInfo().getUid(),
                RtmRoomManager.getStreamId(), eventKey, eventValue, 0L, "");
    }

    public EditText getEditText() {
        return editText;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Replaces every filter on the edit text, including the 400-char limit set by setupEditText.
     */
    public void setFilters(InputFilter inputFilter) {
        editText.setFilters(new InputFilter[]{inputFilter});
    }

    public void setOnBarrageType(BarrageTypeListener listener) {
        typeListener = listener;
    }

    public void setOnSentMessageListener(OnSentMessageListener listener) {
        sentListener = listener;
    }

    /**
     * True while any of the three barrage modes is selected; VIP style and resetBarrageMode both
     * turn it off.
     */
    public boolean isBarrageOn() {
        return barrageMode != 0;
    }
}
