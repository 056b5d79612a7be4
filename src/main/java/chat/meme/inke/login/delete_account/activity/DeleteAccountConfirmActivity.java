/*
 * Final step of account deletion. The screen shows a list of policy and asset notices and keeps
 * the confirm button disabled until the terms checkbox is ticked. It deletes the account only
 * after a second confirmation dialog. onCreate wires the views and calls loadAccountInfo, which
 * gets the coin, jewel and bean counts (zero when offline or when the request fails) and only then
 * builds the list through buildPolicyItems and initPolicyList. Confirming calls requestDelete. On
 * response code 0, handleLogout closes picture-in-picture where needed and logoutAndClearData logs
 * the user out, and then the screen finishes.
 */
package chat.meme.inke.login.delete_account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scheduler.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import app.pip.util.PipDestroyHelper;
import api.InkeApi;
import app.util2.DisplayUtil;
import toast.ToastUtils;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.LoginOutAccount;
import chat.meme.inke.bean.PolicyItemBean;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.login.delete_account.PolicyItem;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.pay.AccountInfo;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pip.PipPanel;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.dialog.ConfirmDialogNew;
import chat.meme.inke.view.dialog.DialogConfig2;

import com.chika.live.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

public class DeleteAccountConfirmActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView legalTermsText;
    private TextView confirmButton;
    private AppCompatCheckBox legalTermsCheckBox;
    private RecyclerView recyclerView;
    /**
     * Created empty; initPolicyList adds the rows once the account counts are known.
     */
    private FlexibleAdapter<PolicyItem> adapter = new FlexibleAdapter<>(null);
    /**
     * Set by loadAccountInfo before buildPolicyItems reads them; zero when offline or when the
     * request fails.
     */
    private long vgCoinCount;
    private long jewelCount, beanCount;

    /**
     * Builds the rows in display order: first the nickname and uid line, then four plain notices,
     * the composite asset line, the circled second point, and three more notices. Text sizes
     * alternate between 16 for headings, which use the medium text style, and 14 for body rows,
     * which have style -1 and so get no style. Bottom spacing is 16 or 8 dp.
     */
    private List<PolicyItemBean> buildPolicyItems() {
        List<PolicyItemBean> items = new ArrayList<>();

        UserInfo userInfo = PersonalInfoHandler.getUserInfo();

        final String CIRCUL_1_PREFIX = "① ";
        final String CIRCUL_1_PROPERTY = getString(R.string.delete_account_step2_property_confirm8);
        String property;
        final String CIRCUL_1_PROPERTY_MATCH = getString(R.string.delete_account_step2_property_confirm7);
        // With no cached user info, all three amounts become empty strings. Otherwise balance,
        // beanCount and jewelCount fill the format in that order.
        property = String.format(CIRCUL_1_PROPERTY, userInfo==null?"":CommonUtils.formatLong(userInfo.getBalance()),userInfo==null?"":CommonUtils.formatLong(beanCount),userInfo==null?"":CommonUtils.formatLong(jewelCount));
        final String CIRCUL_1_BG_PROPERTY1 = getString(R.string.delete_account_step2_property_confirm9);
        // This sentence uses vgCoinCount whether or not user info exists, so it shows 0 when the
        // counts were not fetched.
        final String CIRCUL_1_BG_PROPERTY2 = String.format(getString(R.string.delete_account_step2_property_confirm10),CommonUtils.formatLong(vgCoinCount));
        final String CIRCUL_1_BG_PROPERTY3 = getString(R.string.delete_account_step2_property_confirm11);
        // Alternates white and highlight colour spans: label, amounts, second label, coin amount,
        // closing text. A space goes inside each span, so every colour change falls between words.
        SpanBuilder builder = new SpanBuilder();
        builder.openSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")));
        builder.appendString(CIRCUL_1_PREFIX + CIRCUL_1_PROPERTY_MATCH);
        builder.appendString(" ");
        builder.closeSpan();
        builder.openSpan(new ForegroundColorSpan(Color.parseColor("#D54941")));
        builder.appendString(property);
        builder.appendString(" ");
        builder.closeSpan();
        builder.openSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")));
        builder.appendString(CIRCUL_1_BG_PROPERTY1);
        builder.appendString(" ");
        builder.closeSpan();
        builder.openSpan(new ForegroundColorSpan(Color.parseColor("#D54941")));
        builder.appendString(CIRCUL_1_BG_PROPERTY2);
        builder.appendString(" ");
        builder.closeSpan();
        builder.openSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")));
        builder.appendString(CIRCUL_1_BG_PROPERTY3);
        builder.closeSpan();
        final String custom_item_1 = getString(R.string.delete_account_step2_property_confirm1);
        final String custom_item_2 = getString(R.string.delete_account_step2_property_confirm2);
        String custom_item_2_string = "";
        // Without user info, the highlighted second half of the first row is empty and only the
        // first string shows.
        if (userInfo != null) {
            custom_item_2_string = String.format(custom_item_2, userInfo.getNickName(), userInfo.getUid());
        }
        SpanBuilder builder1 = new SpanBuilder();
        builder1.openSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")));
        builder1.appendString(custom_item_1);
        builder1.closeSpan();
        builder1.openSpan(new ForegroundColorSpan(Color.parseColor("#D54941")));
        builder1.appendString(custom_item_2_string);
        builder1.closeSpan();
        final int CUSTOM_SPACE_MARGIN_1 = DisplayUtil.dpToPx(16.0f);
        // A textColor of -1 makes the holder fall back to the layout's default colour, while the
        // spans set the visible colours.
        items.add(new PolicyItemBean("", builder1.build(), 16, -1, CUSTOM_SPACE_MARGIN_1,R.style.I18nTextMediumAppearance));
        items.add(new PolicyItemBean(getString(R.string.delete_account_step2_property_confirm3), null, 16, getResources().getColor(R.color.white), DisplayUtil.dpToPx(16.0f),R.style.I18nTextMediumAppearance));
        items.add(new PolicyItemBean(getString(R.string.delete_account_step2_property_confirm4), null, 16, getResources().getColor(R.color.white), DisplayUtil.dpToPx(8.0f),R.style.I18nTextMediumAppearance));
        items.add(new PolicyItemBean(getString(R.string.delete_account_step2_property_confirm5), null, 14, getResources().getColor(R.color.white), DisplayUtil.dpToPx(16.0f),-1));
        items.add(new PolicyItemBean(getString(R.string.delete_account_step2_property_confirm6), null, 16, getResources().getColor(R.color.white), DisplayUtil.dpToPx(8.0f),R.style.I18nTextMediumAppearance));
        // The asset row carries empty content because its span replaces the text.
        items.add(new PolicyItemBean("", builder.build(), 14, getResources().getColor(R.color.white), DisplayUtil.dpToPx(8.0f),-1));
        final String CIRCUL_2_PREFIX = "② ";
        final String CIRCUL_2 = getString(R.string.delete_account_step2_property_confirm12);
        items.add(new PolicyItemBean(CIRCUL_2_PREFIX + CIRCUL_2, null, 14, getResources().getColor(R.color.white), DisplayUtil.dpToPx(16.0f),-1));
        final String CIRCUL_3 = getString(R.string.delete_account_step2_property_confirm13);
        items.add(new PolicyItemBean(CIRCUL_3, null, 16, getResources().getColor(R.color.white), DisplayUtil.dpToPx(8.0f),R.style.I18nTextMediumAppearance));
        final String CIRCUL_4 = getString(R.string.delete_account_step2_property_confirm14);
        items.add(new PolicyItemBean(CIRCUL_4, null, 14, getResources().getColor(R.color.white), DisplayUtil.dpToPx(16.0f),-1));
        final String CIRCUL_5 = getString(R.string.delete_account_step2_property_confirm15);
        items.add(new PolicyItemBean(CIRCUL_5, null, 16, getResources().getColor(R.color.white), DisplayUtil.dpToPx(8.0f),R.style.I18nTextMediumAppearance));
        return items;
    }

    /**
     * Must run after recyclerView is found, and only once per screen, because each call appends
     * every row again.
     */
    private void initPolicyList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        List<PolicyItemBean> policyItemBeans = buildPolicyItems();
        for (PolicyItemBean policyItemBean : policyItemBeans) {
            adapter.addItem(new PolicyItem(policyItemBean));
        }
    }

    /**
     * When checked, the button gets the brand background and white text. When unchecked, it gets
     * an outlined rounded shape with grey text, the same look onCreate sets at first. The enabled
     * state follows the checkbox, so the confirm dialog cannot open before the terms are accepted.
     */
    private void updateConfirmButton(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            confirmButton.setBackground(getDrawable(R.drawable.bg_corner_25_brand));
            confirmButton.setTextColor(Color.parseColor("#ffffff"));
        }
        else {
            confirmButton.setBackground(DrawableUtils.buildDrawable(
                    new DrawableUtils.DrawableBuilder(0)
                            .setCornerRadius(DisplayUtil.dpToPx(25.0f))
                            .setStroke(DisplayUtil.dpToPx(1.0f), Color.parseColor("#FF2D2D35"))));
            confirmButton.setTextColor(Color.parseColor("#FF8C8C91"));
        }
        confirmButton.setEnabled(isChecked);
    }

    /**
     * Identifies the support user first, then opens the help-centre article with that fixed id
     * through the support SDK. Any exception is only printed, and the screen stays as it is.
     */
    private void openLegalTerms() {
        try {
            CommonUtils.identifySupportUser();
            ViewArticleActivity.builder(Long.parseLong("8830799761295"))
                    .withEngines(SupportEngine.engine())
                    .show(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A grey prefix is followed by the suffix in the link colour with an underline. A click
     * anywhere on the TextView reaches onClick, which opens the terms.
     */
    private void setupAgreementText() {
        final String agreementPrefix = getString(R.string.delete_account_step2_agreement1);
        final String agreementSuffix = getString(R.string.delete_account_step2_agreement2);

        SpanBuilder agreementBuilder = new SpanBuilder();
        agreementBuilder.openSpan(new ForegroundColorSpan(Color.parseColor("#FF8C8C91")));
        agreementBuilder.appendString(agreementPrefix);
        agreementBuilder.closeSpan();

        agreementBuilder.openSpan(new ForegroundColorSpan(Color.parseColor("#266fe8")));
        agreementBuilder.openSpan(new UnderlineSpan());
        agreementBuilder.appendString(agreementSuffix);
        agreementBuilder.closeSpan();
        legalTermsText.setText(agreementBuilder.build());
    }

    /**
     * Starts this screen with no extras; all of its data comes from cached user info and the
     * account request.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DeleteAccountConfirmActivity.class);
        context.startActivity(intent);
    }

    /**
     * The logout event is logged before AccountHandler clears the session. After that, an
     * analytics logout event is tracked and the share URL is cleared.
     */
    private void logoutAndClearData() {
        KibanaLogBuilder.create("user.logout")
                .addRootInfo("logout-reason", "delete account logout")
                .send();
        AccountHandler.logoutAndClear(true, true);
        AnalyticsTracker.trackBasicEvent("app_logout", 0L, 0L, "", "", 0L, "");
        PersonalInfoHandler.clearShareUrl();
    }

    private void loadAccountInfo() {
        // Offline, the counts are zeroed and the list is built right away, which is why onCreate
        // must find recyclerView before calling this method.
        if (!NetworkUtils.isEnabled()) {
            vgCoinCount = 0;
            jewelCount = 0;
            beanCount = 0;

            initPolicyList();
            return;
        }
        // The request runs on a computation thread and its results arrive on the main thread,
        // because both callbacks touch the RecyclerView.
        ConfigClient.getInstance().getAccountInfo()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<AccountInfo>("getAccountInfo") {
                    @Override
                    public void onResponseSucceed(AccountInfo bean) {
                        super.onResponseSucceed(bean);
                        // A null body is treated as zero for every amount rather than as a
                        // failure.
                        vgCoinCount = bean == null ? 0 : bean.getVgCoin();
                        jewelCount = bean == null ? 0 : bean.getJewelCount();
                        beanCount = bean == null ? 0 : bean.getmBean();
                        initPolicyList();
                    }

                    @Override
                    public void onResponseFailed(int status_code, String error) {
                        super.onResponseFailed(status_code, error);
                        vgCoinCount = 0;
                        jewelCount = 0;
                        beanCount = 0;
                        initPolicyList();
                    }
                });
    }

    /**
     * First closes the app-level picture-in-picture. If a panel of type 3 is showing, it is asked
     * to dismiss before logout. When dismissIfAllowed returns true, the logout is left to
     * onDestroyed; when it returns false, the logout runs at once. With no such panel, the logout
     * runs directly.
     */
    private void handleLogout() {
        app.pip.util.PipManager.getInstance().closeIfActive();
        if (PipManager.getInstance().isShowing() && PipManager.getInstance().getType() == 3) {
            boolean dismissed = PipManager.getInstance().dismissIfAllowed(this, new PipPanel.OnDestroyInterceptCallback() {
                @Override
                public void onDestroyed() {
                    logoutAndClearData();
                }

                @Override
                public void onIntercepted() {
                    // On intercept, the same callback is registered with PipDestroyHelper instead
                    // of logging out now.
                    PipDestroyHelper.setDestroyInterceptCallback(this);
                }
            });
            if (!dismissed) {
                logoutAndClearData();
            }
            return;
        }

        logoutAndClearData();
    }

    /**
     * The confirm button opens a two-button dialog: its right button calls requestDelete and its
     * left button has no listener. The terms text opens the help article.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.del_ac_confirm_btn) {
            ConfirmDialogNew.Builder.create(this)
                    .setTitle2(getString(R.string.delete_account_step3_title))
                    .setMessageRes(R.string.delete_account_step3_tips)
                    .setRightButton(new DialogConfig2(new DialogConfig2.Builder().setTextRes(R.string.delete_account_step3_delect_button).setColorRes(R.color.white_90).setClickListener(view -> requestDelete(view))))
                    .setLeftButton(new DialogConfig2(new DialogConfig2.Builder().setTextRes(R.string.delete_account_step3_discard_button).setColorRes(R.color.white_90).setClickListener(null)))
                    .build();
            return;
        }
        if (id == R.id.legal_terms) {
            try {
                openLegalTerms();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deleteaccount_confirm);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar's back action only finishes this screen; no deletion state is kept.
        setupToolbarWithListener(toolbar,getString(R.string.delete_account_step2_title),this::onBackClick);
        legalTermsCheckBox = findViewById(R.id.check_legal_terms);
        legalTermsCheckBox.setOnCheckedChangeListener(this::updateConfirmButton);

        legalTermsText = findViewById(R.id.legal_terms);
        setupAgreementText();
        legalTermsText.setOnClickListener(this);

        recyclerView = findViewById(R.id.delete_account_confirm_tv);
        // Called before confirmButton is looked up. This works because the list-building path
        // never touches the button.
        loadAccountInfo();

        confirmButton = findViewById(R.id.del_ac_confirm_btn);
        // The initial look matches the unchecked branch of updateConfirmButton. The button stays
        // disabled until the checkbox reports a change.
        confirmButton.setBackground(DrawableUtils.buildDrawable(
                new DrawableUtils.DrawableBuilder(0)
                        .setCornerRadius(DisplayUtil.dpToPx(25.0f))
                        .setStroke(DisplayUtil.dpToPx(1.0f), Color.parseColor("#FF2D2D35"))));
        confirmButton.setTextColor(Color.parseColor("#FF8C8C91"));
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
    }

    /**
     * Only a response with code 0 counts as success: the app logs out, shows the success toast and
     * closes the screen. A non-zero code, a null body or a failed request all show the same error
     * toast and leave the screen open.
     */
    private void requestDelete(View v) {
        InkeApi.getInstance().loginOutAccount2(new SecureParams(), new ResponseSubscriber<LoginOutAccount>() {
            @Override
            public void onResponseSucceed(LoginOutAccount response) {
                if (response != null && response.getCode() == 0L) {
                    handleLogout();
                    new ToastUtils(DeleteAccountConfirmActivity.this, getString(R.string.delete_success)).show();
                    finish();
                }
                else {
                    new ToastUtils(DeleteAccountConfirmActivity.this, getString(R.string.party_game_toast7)).show();
                }
            }

            @Override
            public void onResponseFailed(int ret, String msg) {
                new ToastUtils(DeleteAccountConfirmActivity.this, getString(R.string.party_game_toast7)).show();
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }
}
