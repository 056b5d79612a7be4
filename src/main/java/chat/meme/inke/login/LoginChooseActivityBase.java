/*
 * Runs the login-choice screen. onCreate sends a signed-in, non-guest user straight to
 * MainActivity. Otherwise it inflates the layout, builds a region-specific channel view through
 * LoginChannelFactory, and creates a LoginChooseObject that handles the channel buttons, the terms
 * text and the last-login card. Login results arrive as EventBus events: onLogin navigates onward,
 * onLoginFailCallback shows a timed failure banner, onBannedEvent shows an appeal dialog, and a
 * config event rebuilds the buttons. onStart and onStop call registerEventBus and
 * unregisterEventBus on the handler object, and the stopped flag follows the same window.
 * AppState.pendingUri holds a deep link that is passed to the next screen and cleared in
 * onDestroy.
 */
package chat.meme.inke.login;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.WindowCompat;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import event.UserBannedEvent;
import events.ConcertEvent;
import events.ConfigEvent;
import app.model.DeleteAccountEvent;
import app.model.IntHolderQ;
import app.model.LoginHolder;
import event.NoSimCardEvent;

import app.config.AppState;
import config.DegradeConfig;
import app.login.LoginSwitch;
import app.login2.LoginFunctions;
import app.login2.LoginInterceptTracker;
import app.tourist.TouristManager;
import app.view3.ViewUtils;

import api.InkeApi;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.activity.NewRecommendPerformersActivity;
import chat.meme.inke.bean.RestoreAccount;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.clause.PrivateDialogFragment;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.concert.HomeConcertActivity;
import chat.meme.inke.link.LinkManager;
import chat.meme.inke.login.factory.ILoginChannel;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.share.ShareUtils;
import chat.meme.inke.view.WindowInsetsHelper;
import chat.meme.inke.view.dialog.ConfirmDialogNew;
import chat.meme.inke.view.dialog.DialogConfig2;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import app.util2.UiUtil;

import login.channel.LoginChannelFactory;
import login.ui.BaseLoginHandler;

import toast.ToastUtils;

import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

public class LoginChooseActivityBase extends BaseActivity {
    private static final String TAG = "LoginChooseActivity";

    @BindView(R.id.root_view)
    View rootView;

    @BindView(R.id.loginFailLayout)
    View loginFailLayout;

    @BindView(R.id.loginFailMore)
    TextView loginFailMore;

    @BindView(R.id.back_tourist_view)
    View touristBackView;

    @BindView(R.id.login_channel_container)
    LinearLayout channel_container;

    @BindView(R.id.legal_terms_layout)
    View legalTermsLayout;

    @BindView(R.id.check_legal_terms)
    AppCompatCheckBox checkBoxTerms;

    @BindView(R.id.phoneLoginBg)
    View phoneLoginBg;


    /**
     * Kept so that shakeLegalTerms can skip while a shake is running and onDestroy can cancel it.
     */
    private AnimatorSet legalTermsAnimator;

    /**
     * Kept so that a new ban event cancels the previous dialog before it shows another one.
     */
    private AlertDialog bannedDialog;

    /**
     * Set in createLoginChannelView, which onCreate calls before it builds loginChooseObject.
     * initLoginViews still checks it for null before each use.
     */
    private ILoginChannel loginChannel;

    private SimCardVerifyDialogFragment simCardDialog;

    /**
     * Posted 10000 ms after a login failure to hide the banner; it checks isFinishing because it
     * can fire late, and onDestroy removes it.
     */
    private Runnable hideLoginFailTask = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            loginFailLayout.setVisibility(View.GONE);
        }
    };

    private LoginChooseObject loginChooseObject;
    /**
     * Starts true and is false only between onStart and onStop; onBannedEvent ignores events while
     * it is true.
     */
    private boolean stopped = true;

    /**
     * True only in guest mode when the launching intent has TOURIST_LOGIN set. It changes the back
     * button, makes the last-login card ignore stored info, and changes where onLogin navigates.
     */
    private boolean touristLogin = false;

    /**
     * Inner class, so its handlers read the activity's checkBoxTerms, touristLogin, loginChannel
     * and phoneLoginBg directly; its view fields are filled by the generated binding.
     */
    public class LoginChooseObject extends BaseLoginHandler {
        @Nullable @BindView(R.id.login_mobile) AppCompatImageView loginMobile;
        @Nullable @BindView(R.id.login_facebook) View login_fb;
        @Nullable @BindView(R.id.login_whatsapp) View login_whatsapp;
        @Nullable @BindView(R.id.login_line) View login_line;
        @Nullable @BindView(R.id.login_wechat) View login_wechat;
        @Nullable @BindView(R.id.login_twitter) View login_twitter;
        @Nullable @BindView(R.id.login_phone) View login_phone;
        @Nullable @BindView(R.id.login_qq) View login_qq;
        @BindView(R.id.nickname_container) View nickNameContainer;
        @BindView(R.id.lastLoginBg) View lastLoginBg;
        @BindView(R.id.tv_nick) @Nullable TextView tv_nick;
        @BindView(R.id.iv_icon) @Nullable ImageView iv_icon;
        @BindView(R.id.portrait) @Nullable MeMeDraweeView portrait;
        @BindView(R.id.legal_terms) TextView legal_terms;
        @BindColor(R.color.color_bcbcbc)
        int firstColor;

        @BindColor(R.color.color_bcbcbc)
        int secondColor;

        @BindView(R.id.google_channel_layout) View googleChannelLayout;
        @BindView(R.id.mobile_channel_layout) @Nullable View mobileChannelLayout;


        public LoginChooseObject(BaseActivity activity, View rootView) {
            super(activity, rootView);
        }

        @Override
        protected void initLoginViews() {
            // Visible only when one of the two AppUtils flags holds and Google login is enabled; a
            // stored type 10 hides it again further down.
            googleChannelLayout.setVisibility((AppUtils.isFeatureEnabled() || AppUtils.isFeatureDisabledAlt2()) && LoginFunctions.isGoogleLoginEnabled() ? View.VISIBLE : View.GONE);
            updateLegalTerms();
            SettingsHandler.LoginInfo loginInfo = SettingsHandler.getLoginInfo();
            SystemConfig config = SettingsHandler.getSystemConfig();
            Drawable bg = null;
            if (config != null) {
                // A config that was not loaded from a request is dropped, which skips the
                // tourist-channel update in the branch below.
                if (!config.isFromRequest) {
                    config = null;
                }
            }
            if (loginInfo != null) {
                if (loginInfo.getLoginType() == 12 && (!ShareUtils.isWhatsAppInstalled() || !isWhatsappEnabled())) {
                    SettingsHandler.clearLoginInfo();
                    loginInfo = null;
                }
            }
            if (loginInfo != null) {
                if (loginInfo.getLoginType() == 4 && NetworkUtils.isPhSim(LoginChooseActivityBase.this)) {
                    SettingsHandler.clearLoginInfo();
                    loginInfo = null;
                }
            }
            if (loginInfo != null) {
                if (loginInfo.getLoginType() == 3) {
                    SettingsHandler.clearLoginInfo();
                    loginInfo = null;
                }
            }
            if (loginInfo != null && touristLogin) {
                SettingsHandler.clearLoginInfo();
                loginInfo = null;
            }

            if (loginChannel != null) {
                // The channel receives whatever survived the removals above, which may be null.
                loginChannel.updateOtherChannel(loginInfo);
            }

            if (loginInfo != null) {
                if (!TextUtils.isEmpty(loginInfo.getPortraitURL())) {
                    ImageLoader.with(portrait).load(loginInfo.getPortraitURL());
                    portrait.setVisibility(View.VISIBLE);
                } else {
                    portrait.setVisibility(View.GONE);
                }
                tv_nick.setText(loginInfo.getNickName());

                int loginType = loginInfo.getLoginType();
                if (loginType == 10) {
                    googleChannelLayout.setVisibility(View.GONE);
                }

                // Whenever a last login exists, the mobile row is hidden. The card background then
                // comes from createLoginIconBackground, which can rewrite the stored type to 1.
                mobileChannelLayout.setVisibility(View.GONE);
                bg = createLoginIconBackground(loginInfo, loginType);

                if (config != null && config.configData != null) {
                    if (loginInfo.getLoginType() != 3) {
                        if (loginChannel != null) {
                            // The second argument is true only for type 1, since !(type != 1)
                            // equals type == 1.
                            loginChannel.updateTouristChannel(false, !(loginInfo.getLoginType() != 1));
                        }
                    }
                }
            } else {
                if (loginChannel != null) {
                    // No usable last login: the channel is told so, the mobile row follows the
                    // mobile-login flag, and phoneLoginBg gets a round rect with a 24 dp radius on
                    // every corner.
                    loginChannel.updateTouristChannel(false, true);
                }
                mobileChannelLayout.setVisibility(LoginFunctions.isMobileLoginEnabled() ? View.VISIBLE : View.GONE);
                int radius = DisplayUtil.dpToPx(24);
                phoneLoginBg.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(0xFF9395B2, radius, radius, radius, radius));
            }

            if (loginMobile != null && mobileChannelLayout != null) {
                // loginMobile is hidden whenever the mobile channel row is visible; otherwise its
                // visibility is not changed here.
                if (mobileChannelLayout.getVisibility() == View.VISIBLE) {
                    loginMobile.setVisibility(View.GONE);
                }
            }
            // WeChat is hidden whenever isPhSim is true. Otherwise it shows only when enabled and
            // installed and the surviving last login is not type 4.
            if (NetworkUtils.isPhSim(LoginChooseActivityBase.this)) {
                login_wechat.setVisibility(View.GONE);
            } else if (LoginFunctions.isWechatLoginEnabled() && ShareUtils.isWeChatInstalled() && (loginInfo == null || loginInfo.getLoginType() != 4)) {
                login_wechat.setVisibility(View.VISIBLE);
            } else {
                login_wechat.setVisibility(View.GONE);
            }
            nickNameContainer.setVisibility(loginInfo == null ? View.GONE : View.VISIBLE);
            // bg is non-null only when loginInfo was non-null, so reading its type here cannot
            // fail. Type 7 gets dark text because its background at createLoginIconBackground is
            // white.
            if (bg != null) {
                lastLoginBg.setBackground(bg);
                if (loginInfo.getLoginType() == 7) {
                    tv_nick.setTextColor(0xFF2D2D35);
                } else {
                    tv_nick.setTextColor(Color.WHITE);
                }
            }
        }

        private void updateLegalTerms() {
            // Builds the hint in firstColor and the link in secondColor with an underline.
            // closeSpans runs after each part so the first colour does not spread onto the link.
            String legalHint = activity.getString(R.string.legal_hint);
            String legalLink = activity.getString(R.string.legal_link);
            SpanBuilder sb = new SpanBuilder();
            sb.openSpan(new ForegroundColorSpan(firstColor));
            sb.appendString(legalHint);
            sb.closeSpans();
            sb.openSpan(new ForegroundColorSpan(secondColor));
            sb.openSpan(new UnderlineSpan());
            sb.appendString(legalLink);
            sb.closeSpans();
            legal_terms.setText(sb.build());
        }

        // Falls back to WeChat in China, otherwise Facebook or Google.
        private void loginWithDefaultChannel() {
            if (AppUtils.isFeatureDisabled()) {
                doLogin2(4);
            } else {
                doLogin2(AppUtils.isFeatureDisabledAlt2() ? 2 : 10);
            }
        }

        @Override
        protected boolean shouldBlockLogin() {
            if (!isTermsChecked(checkBoxTerms)) {
                shakeLegalTerms();
                ToastUtils.makeText(LoginChooseActivityBase.this, getString(R.string.select_Privacy_Policy), Toast.LENGTH_LONG).show();
                return true;
            }
            return false;
        }

        @Nullable
        @Optional
        @OnClick({R.id.login_facebook})
        public void onClickFaceBook() {
            doLogin2(2);
        }

        @Nullable
        @Optional
        @OnClick({R.id.login_whatsapp})
        public void onClickWhatsapp() {
            doLogin2(12);
        }

        @Nullable
        @Optional
        @OnClick({R.id.login_line})
        public void onClickLine() {
            doLogin2(6);
        }

        @Nullable
        @Optional
        @OnClick({R.id.login_wechat})
        public void onClickWeChat() {
            doLogin2(4);
        }

        @Nullable
        @Optional
        @OnClick({R.id.login_twitter})
        public void onClickTwitter() {
            doLogin2(7);
        }


        @OnClick({R.id.googleLoginBg, R.id.login_google})
        @Nullable
        @Optional
        public void onClickGoogle() {
            // Stops with a toast when Google Play is unavailable. Otherwise it signs out any
            // earlier Google session before it starts type 10.
            if (!PayManager.isGooglePlayAvailable()) {
                ToastUtils.makeText(LoginChooseActivityBase.this, getResources().getString(R.string.no_ready_to_purchase), Toast.LENGTH_LONG).show();
                return;
            }
            LoginFunctions.signOutGoogle();
            doLogin2(10);
        }

        @Nullable
        @Optional
        @OnClick({R.id.login_phone})
        public void onClickPhone() {
            // onClickPhone, onClickMobile and onClickLoginMobile all start type 1, so the three
            // phone-style buttons act the same.
            doLogin2(1);
        }

        @Nullable
        @Optional
        @OnClick({R.id.phoneLoginBg})
        public void onClickMobile() {
            doLogin2(1);
        }


        @Nullable
        @Optional
        @OnClick({R.id.login_qq})
        public void onClickQQ() {
            doLogin2(8);
        }


        @Nullable
        @Optional
        @OnClick({R.id.login_mobile})
        public void onClickLoginMobile() {
            doLogin2(1);
        }

        @Nullable
        @Optional
        @OnClick({R.id.lastLoginBg, R.id.portrait})
        public void onClickLastInfo(){
            // Reads the login info again instead of using what the card shows; initLoginViews may
            // have cleared it, and in that case the default channel is used. Tourist mode always
            // takes the default.
            SettingsHandler.LoginInfo loginInfo = SettingsHandler.getLoginInfo();
            if (loginInfo == null || touristLogin) {
                loginWithDefaultChannel();
            } else {
                doLogin2(loginInfo.getLoginType());
            }
        }

        /**
         * Has no click binding; onClickBack calls it when the back view is tapped outside tourist
         * mode.
         */
        @Nullable
        @Optional
        public void onClickLoginTourist() {
            doLogin2(3);
        }

        @Nullable
        @OnClick({R.id.legal_terms})
        public void onClickTerms() {
            // Any exception from identifying the support user or opening the article is printed
            // and swallowed, so the tap does nothing visible.
            try {
                CommonUtils.identifySupportUser();
                long id = Long.valueOf("8713818792975");
                ViewArticleActivity.builder(id)
                        .withContactUsButtonVisible(true)
                        .withEngines(SupportEngine.engine())
                        .show(LoginChooseActivityBase.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Maps a login type to an icon and a round rect with a 25 dp radius. Any type not listed,
         * including 1, takes the last branch, which sets type 1 on the passed object and through
         * SettingsHandler.setLoginType2. For example, a stored type 9 gets the phone icon on
         * #9395b2 and becomes type 1.
         */
        private Drawable createLoginIconBackground(SettingsHandler.LoginInfo loginInfo, int loginType) {
            Drawable bg;
            int radius = DisplayUtil.dpToPx(25);
            if (5 == loginType) {//ins
                iv_icon.setImageResource(R.drawable.login_ic_ins);
                bg = UiUtil.createRoundRectDrawable(Color.parseColor("#ff508a"), radius);
            } else if (4 == loginType) {//wechat
                iv_icon.setImageResource(R.drawable.login_ic_wechat_white);
                bg = UiUtil.createRoundRectDrawable(Color.parseColor("#33f08b"), radius);
            } else if (6 == loginType) {//line
                iv_icon.setImageResource(R.drawable.login_ic_line_white);
                bg = UiUtil.createRoundRectDrawable(Color.parseColor("#64ef64"), radius);
            } else if (2 == loginType) {//facebook
                iv_icon.setImageResource(R.drawable.login_ic_facebook_white);
                bg = UiUtil.createRoundRectDrawable(Color.parseColor("#1678f2"), radius);
            } else if (7 == loginType) {//twitter
                iv_icon.setImageResource(R.drawable.login_ic_twitter_white);
                bg = UiUtil.createRoundRectDrawable(Color.parseColor("#FFFFFF"), radius);
            } else if (8 == loginType) {//qq
                iv_icon.setImageResource(R.drawable.login_qq_white);
                bg = UiUtil.createRoundRectDrawable(Color.parseColor("#0aceff"), radius);
            } else if (3 == loginType) {//tourist
                iv_icon.setImageResource(R.drawable.tourist_login_icon);
                bg = UiUtil.createRoundRectDrawable(Color.parseColor("#ffb722"), radius);
            } else if (10 == loginType) {
                iv_icon.setImageResource(R.drawable.login_btn_google_white);
                bg = UiUtil.createRoundRectDrawable(Color.parseColor("#ea4335"), radius);
            } else if (12 == loginType) {
                iv_icon.setImageResource(R.drawable.login_ic_whatsapp_white);
                bg = UiUtil.createRoundRectDrawable(Color.parseColor("#5cd04f"), radius);
            } else {
                if (loginInfo != null) {
                    loginInfo.setLoginType(1);
                }
                SettingsHandler.setLoginType2(1);
                iv_icon.setImageResource(R.drawable.login_ic_phone_white);
                bg = UiUtil.createRoundRectDrawable(Color.parseColor("#9395b2"), radius);
            }
            return bg;
        }
    }

    private void shakeLegalTerms() {
        // Returns early while a shake is running, so repeated taps do not stack animations.
        if (legalTermsAnimator != null && legalTermsAnimator.isRunning()) {
            return;
        }

        float current = legalTermsLayout.getScrollX();

        // The first animator moves through current-16 to current+32 in 240 ms and the second goes
        // from current-32 back to current in 100 ms. Together they last 340 ms, the same length as
        // the vibration in vibrate3.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(legalTermsLayout, "translationX", current, current - 16, current + 32);
        animator1.setDuration(240);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(legalTermsLayout, "translationX", current - 32, current);
        animator2.setDuration(100);

        legalTermsAnimator = new AnimatorSet();
        legalTermsAnimator.play(animator1).before(animator2);
        legalTermsAnimator.start();
        vibrate3();
    }

    private View createLoginChannelView() {
        // The checks run in order, so when both flags are set the china name wins over japan. The
        // factory result is stored in loginChannel, which initLoginViews needs, so this must run
        // before LoginChooseObject is created.
        String channelDisplayName = "global";
        if (AppUtils.isFeatureDisabled()) {
            channelDisplayName = "china";
        } else if (AppUtils.isFeatureDisabledAlt()) {
            channelDisplayName = "japan";
        }
        loginChannel = LoginChannelFactory.create(channelDisplayName);
        View channelView = loginChannel.createView(this);
        loginChannel.init(channelView);
        return channelView;
    }

    private void openRecommendPerformers() {
        // Passes on the pending deep link and the tourist flag so the next screen can continue the
        // same flow.
        Intent intent = new Intent(this, NewRecommendPerformersActivity.class);
        intent.setData(AppState.pendingUri);
        intent.putExtra("TOURIST_LOGIN", touristLogin);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 is handled here: the activity is recreated on RESULT_OK, and the request is
        // never passed on. Every other request goes to loginChooseObject.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                recreate();
            }
            return;
        }
        loginChooseObject.handleActivityResult(requestCode, resultCode, data);
    }

    private void loginByWhatsapp(Intent intent) {
        // Does nothing unless the intent has a non-empty wsToken extra.
        if (intent != null && intent.hasExtra("wsToken")) {
            String wsToken = intent.getStringExtra("wsToken");
            if (TextUtils.isEmpty(wsToken)) {
                Log.w(TAG, "loginByWhatsapp: ws token is empty");
                return;
            }

            if (UserManager.getUid() > 0) {
                Log.e(TAG, "You are already signed in.");
                finish();
            }

            AccountHandler.loginWithWhatsApp(AccountHandler.LoginPlatform.ACTION_WHATSAPP_LOG_IN, wsToken);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannedEvent(UserBannedEvent bannedEvent) {
        if (stopped) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        String mailto = null;
        long uid = 0;
        String reason = null;
        long remaining = 0;

        try {
            JSONObject resultObject = new JSONObject(bannedEvent.message);
            uid = resultObject.getLong("uid");
            mailto = resultObject.getString("appealMail");
            try {
                reason = resultObject.getString("reason");
                remaining = resultObject.getLong("remain");
            } catch (Exception e) {
                // reason and remaining time are optional
            }
        } catch (Exception e) {
            // malformed payload: the default appeal address is used below
        }

        // An empty or missing appeal address falls back to the built-in default, and a bare
        // address gets the mailto: prefix.
        String mail = TextUtils.isEmpty(mailto) ? "mailto:support@appeal.example" : mailto;
        if (!mail.startsWith("mailto:")) {
            mail = "mailto:" + mail;
        }

        final String finalMail = mail;
        String subject = getString(R.string.accout_appeal) + " " + uid;
        String body = String.format("MeMe ID: %d\nVersion: %s (%d)", uid,
                "1.15.5", 2036);
        // URLEncoder turns spaces into +, which mail clients would show literally in a mailto URI,
        // so each + is replaced by %20.
        final String finalUrl = finalMail + "?subject=" + URLEncoder.encode(subject).replace("+", "%20") + "&body=" + URLEncoder
                .encode(body).replace("+", "%20");
        final String finalReason = reason;

        if (bannedDialog != null) {
            bannedDialog.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // set dialog message
        StringBuilder sb = new StringBuilder();
        // A remaining time of 15552000 or more gets the permanent text. Anything lower, for
        // example 3600, gets the reason plus an unblock line from formatRemainingText.
        if (remaining >= 15552000) {
            sb.append(getString(R.string.forbid_permanent, finalReason));
        } else {
            sb.append(getString(R.string.forbid_reason, finalReason));
            sb.append("\n\n");
            sb.append(getString(R.string.forbid_unblock, DateUtils2
                    .formatRemainingText(StreamingApplication.getLocalizedContext(), remaining)));
        }
        sb.append("\n\n");
        sb.append(getString(R.string.forbid_appeal));

        // set title
        builder.setTitle(null);
        builder.setMessage(sb.toString());

        // set click
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Only the positive button does anything: it opens the mailto URL, and the
                // exception is swallowed when no app can handle it. The negative button just
                // dismisses.
                switch (id) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                            emailIntent.setData(Uri.parse(finalUrl));
                            startActivity(emailIntent);
                        } catch (Exception e) {
                            // no app can handle the mail link
                        }
                        break;
                }
            }
        };
        builder.setPositiveButton(R.string.accout_ban1, onClickListener);
        builder.setNegativeButton(R.string.signin_ok, null);

        // show dialog
        bannedDialog = builder.show();
        // The message view can only be found after show(). It gets 10 dp of horizontal padding and
        // centred text.
        TextView textView = (TextView) bannedDialog.findViewById(android.R.id.message);
        if (textView != null) {
            int px = DisplayUtil.dpToPxWithContext(this, 10);
            textView.setPadding(px, textView.getPaddingTop(), px, textView.getPaddingBottom());
            textView.setGravity(Gravity.CENTER);
        }
    }

    private void vibrate3() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(340L);
    }

    @OnClick({R.id.loginFailMore})
    public void loginFailMore() {
        // Does nothing when isFeatureDisabled is true, the same flag that shows the terms
        // checkbox.
        if (AppUtils.isFeatureDisabled()) return;
        showLoginFailMoreDialog();
    }

    private void showLoginFailMoreDialog() {
        // Reads the login type that onLoginFailCallback stored in the banner's tag, then resets
        // the tag to 0, so opening the dialog again without a new failure passes 0.
        int loginType = 0;
        if (loginFailLayout != null) {
            Object tag = loginFailLayout.getTag();
            if (tag instanceof Integer) {
                loginType = ((int) tag);
                loginFailLayout.setTag(0);
            }
        }
        LoginFailMoreDialogFragment dialogFragment = LoginFailMoreDialogFragment.Factory.createFragment();
        dialogFragment.setThreeLoginType(loginType);
        dialogFragment.setController(new LoginThreeModeView.LoginThreeModeController(this, rootView));
        dialogFragment.show(getSupportFragmentManager(), "LoginFailMoreDialogFragment");
    }


    /**
     * In tourist mode it only finishes. Otherwise it starts a tourist login when guest login is
     * enabled and does nothing when it is not.
     */
    @OnClick(2131296617)
    public void onClickBack() {
        if (touristLogin) {
            finish();
        } else {
            if (LoginFunctions.isGuestLoginEnabled()) {
                if (loginChooseObject != null) {
                    loginChooseObject.onClickLoginTourist();
                }
            }
        }
    }

    boolean isWhatsappEnabled() {
        return LoginFunctions.isWhatsappLoginEnabled();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login switching is disabled before the early redirect, so it is off on both paths.
        LoginSwitch.setEnabled(false);
        if (!TouristManager.getInstance().isGuestMode() && UserManager.getUid() > 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }
        AppState.liveStarted = true;
        StreamingApplication.getInstance2().checkAndInit();
        // Draws edge to edge; the top margin applied below keeps content clear of the status bar.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_choose_login);
        ButterKnife.bind(this);

        WindowInsetsHelper.applyTopMargin(rootView, findViewById(R.id.loginTopSpace), true);
        // The back view shows in tourist mode or whenever guest login is enabled;
        // onReceiveConfigEvent later sets it from the guest flag alone.
        if (TouristManager.getInstance().isGuestMode() && getIntent().getBooleanExtra("TOURIST_LOGIN", false)) {
            touristLogin = true;
            touristBackView.setVisibility(View.VISIBLE);
        } else {
            if(LoginFunctions.isGuestLoginEnabled()){
                touristBackView.setVisibility(View.VISIBLE);
            }
        }
        // The channel view must be added before LoginChooseObject is built, because its
        // initLoginViews reads loginChannel.
        channel_container.addView(createLoginChannelView());
        loginChooseObject = new LoginChooseObject(this, rootView);
        AnalyticsTracker.appVersion = "full_screen";
        AnalyticsTracker.trackBasicEvent("app_login_window", 0, 0, "full_screen", "", 0, "full_screen");

        if (!NetworkUtils.isEnabled()) {
            ToastUtils toast = new ToastUtils(this, getString(R.string.cast_network_state));
            toast.show();
        }
        // Sets the checkbox visibility that isTermsChecked relies on, so it must run before any
        // login button can be used.
        updateTermsVisibility();
        if (isWhatsappEnabled()) {
            loginByWhatsapp(getIntent());
        }

        // Only reports the pending link; the link itself stays in AppState for
        // openRecommendPerformers and onLogin.
        Uri uri = AppState.pendingUri;
        if (uri != null) {
            String url = uri.toString();
            String type = LinkManager.getTabParam(url);
            if (!TextUtils.isEmpty(type)) {
                AnalyticsTracker.trackProperty("user_login_show", type);
            }
            KibanaLogBuilder.create("AdjustLink")
                    .addRootInfo("sub-flow", "login")
                    .addRootInfo("flow-result", url)
                    .send();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveConcertEvent(ConcertEvent event) {
        // The event argument is never read, which lets onReceiveConfigEvent call this with null.
        if (isFinishing()) return;
        Intent intent = new Intent(this, HomeConcertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginHolder holder) {
        // Ignores a missing response and anything LoginInterceptTracker claims. In tourist mode it
        // opens recommendations only for a new user and always finishes.
        if (holder.response == null) {
            return;
        }
        if (LoginInterceptTracker.getInstance().intercept("login_choose")) {
            return;
        }
        final boolean isNewUser = holder.response.isNewUser();
        if (touristLogin) {
            if (isNewUser) {
                openRecommendPerformers();
            }
            finish();
            return;
        }
        // A new non-guest user goes to recommendations. Anyone else goes to MainActivity with the
        // pending link, unless the stored info asks to show the choose screen, in which case it
        // returns without finishing and the activity stays open.
        if (isNewUser && !TouristManager.getInstance().isGuestMode()) {
            openRecommendPerformers();
        } else {
            SettingsHandler.LoginInfo info = SettingsHandler.getLoginInfo();
            if (info == null || !info.isShowChooseLogin()) {
                Intent intent = new Intent();
                intent.setData(AppState.pendingUri);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            } else {
                return;
            }
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveConfigEvent(ConfigEvent event) {
        if (isFinishing()) return;
        if (null != loginChooseObject) {
            // Rebuilds the buttons from the new config, then sets WhatsApp visibility again from
            // the enabled and installed checks, overriding whatever initLoginViews left.
            loginChooseObject.initLoginViews();
            View login_whatsapp = loginChooseObject.login_whatsapp;
            if (login_whatsapp != null) {
                login_whatsapp.setVisibility((isWhatsappEnabled() && ShareUtils.isWhatsAppInstalled()) ? View.VISIBLE : View.GONE);
            }
        }


        // Emergency mode combined with isInPhilippines leaves for the concert screen. Otherwise
        // degrade guest mode starts a tourist login with an empty token.
        if (DegradeConfig.getInstance().isEmergencyMode() && DegradeConfig.getInstance().isInPhilippines()) {
            onReceiveConcertEvent(null);
        } else if (DegradeConfig.getInstance().isGuestMode()) {
            AccountHandler.loginWithToken(AccountHandler.LoginPlatform.ACTION_TOURIST_LOG_IN, "");
        }

        ViewUtils.setVisibilityAll(LoginFunctions.isGuestLoginEnabled() ? View.VISIBLE : View.GONE, touristBackView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFailCallback(IntHolderQ holder) {
        try {
            // Only reacts while this activity is on top. The failed type goes into the banner's
            // tag for showLoginFailMoreDialog, and the banner hides itself 10000 ms later.
            if (!isTopActivity(LoginChooseActivityBase.class.getName())) return;
            loginFailLayout.setVisibility(View.VISIBLE);
            loginFailLayout.setTag(holder.value);
            StreamingApplication.mainHandler.postDelayed(hideLoginFailTask, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the parameter name, it compares a class name, ignoring case, with the top activity
     * of the first running task. It returns false when the service or the task list is
     * unavailable. On recent Android versions getRunningTasks reports only the caller's own tasks.
     */
    public boolean isTopActivity(String packageName) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            if (am.getRunningTasks(1) != null && am.getRunningTasks(1).size() > 0) {
                ComponentName cn = (am.getRunningTasks(1).get(0)).topActivity;
                String currentActivityName = cn.getClassName();
                if (currentActivityName.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Sends a foreground event with the msgid extra from the launching intent; any failure
            // is printed and ignored.
            AnalyticsTracker.trackFullEvent("app_enter_foreground",
                    0,
                    0,
                    "notification",
                    "",
                    0,
                    getIntent().getStringExtra("msgid"),
                    "",
                    "",
                    AnalyticsTracker.getUserId(),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    0 ,
                    0 ,
                    0 ,
                    0,
                    0
            );
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a WhatsApp token delivered to an instance that is already running. getIntent is
        // not replaced, so onResume still reads the original intent.
        if (isWhatsappEnabled()) {
            loginByWhatsapp(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (loginChooseObject != null) {
            loginChooseObject.registerEventBus();
        }
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters without a null check; the only path that skips creating loginChooseObject
        // finishes in onCreate.
        loginChooseObject.unregisterEventBus();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shake and the pending banner hide. It also resets liveStarted, which
        // onCreate set, and clears the pending link, even on the early-redirect path.
        if (legalTermsAnimator != null) {
            if (legalTermsAnimator.isRunning()) {
                legalTermsAnimator.cancel();
            }
        }
        if (hideLoginFailTask != null) {
            StreamingApplication.mainHandler.removeCallbacks(hideLoginFailTask);
        }
        AppState.liveStarted = false;
        AppState.pendingUri = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is applied again each time the window regains focus.
        if (hasFocus) {
            DisplayUtil.setActivityImmersive(this);
        }
    }

    private void updateTermsVisibility() {
        // The terms checkbox exists only when isFeatureDisabled is true. The privacy dialog opens
        // while the stored flag is true or absent, and this method never changes the flag.
        if (AppUtils.isFeatureDisabled()) {
            SharedPreferences sp = SettingsHandler.getPersistPrefs();
            checkBoxTerms.setVisibility(View.VISIBLE);
            boolean isFirstEnter = sp.getBoolean("IS_SHOW_PRIVATE_DIALOG", true);
            if (isFirstEnter) {
                new PrivateDialogFragment().showDialog(this);
            }
        } else {
            checkBoxTerms.setVisibility(View.GONE);
        }
    }

    public boolean isTermsChecked(AppCompatCheckBox checkBoxTerms) {
        // A hidden checkbox counts as accepted, so shouldBlockLogin passes.
        if (checkBoxTerms.getVisibility() == View.VISIBLE) {
            return checkBoxTerms.isChecked();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoSimCardEvent(NoSimCardEvent event) {
        // Creates and shows a new dialog for every event and keeps only the latest one in
        // simCardDialog.
        simCardDialog = SimCardVerifyDialogFragment.Factory.createFragment();
        simCardDialog.show(getSupportFragmentManager(), "SimCardVerifyDialogFragment");
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAccountConfirm(DeleteAccountEvent event) {
        if (isFinishing()) return;
        // The right button has no click listener; only the left button triggers restoreAccount
        // with the original event.
        ConfirmDialogNew.Builder.create(this)
                .setTitle2(getString(R.string.restore_account_button2))
                .setMessage(getString(R.string.restore_account_tips))
                .setStyle(ConfirmDialogNew.ButtonLayout.VERTICAL)
                .setRightButton(new DialogConfig2(new DialogConfig2.Builder()
                        .setTextRes(R.string.restore_account_button1)
                        .setColorRes(R.color.color_e6000000)
                        .setClickListener(null)))
                .setLeftButton(new DialogConfig2(new DialogConfig2.Builder()
                        .setTextRes(R.string.restore_account_button2)
                        .setColorRes(R.color.color_e6000000)
                        .setClickListener(v -> restoreAccount(event, v))))
                .build();
    }

    private void restoreAccount(DeleteAccountEvent event, View v) {
        // A response counts as success only when it is non-null and its code is 0. The login then
        // finishes through handleLoginResult with the original event. Any other code and any
        // request failure show the same toast.
        InkeApi.getInstance().reUseAccount2(new SecureParams(), new ResponseSubscriber<RestoreAccount>() {
            @Override
            public void onResponseSucceed(RestoreAccount restoreAccount) {
                if (restoreAccount != null && restoreAccount.getCode() == 0L) {
                    AccountHandler.getInstance(StreamingApplication.getInstance2()).handleLoginResult(event, 2);
                } else {
                    ToastUtils toast = new ToastUtils(LoginChooseActivityBase.this, getString(R.string.party_game_toast7));
                    toast.show();
                }
            }

            @Override
            public void onResponseFailed(int code, String message) {
                ToastUtils toast = new ToastUtils(LoginChooseActivityBase.this, getString(R.string.party_game_toast7));
                toast.show();
            }
        });
    }
}
