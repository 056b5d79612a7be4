/*
 * Shows a stored monthly nobility report and fills in the user's rank details from a server call.
 * show() calls setReport, which keeps the report in a field and also as JSON in the arguments;
 * readArguments restores it from there only when the field is still empty. populateViews marks the
 * report as shown and saves it, sets the title and the report text, and then asks the server for
 * the rank. Two underlined links close the dialog and open another screen, and a close button only
 * dismisses it.
 */
package chat.meme.inke.nobility.report;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import app.noble.NobleRank;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivityNew;
import chat.meme.inke.nobility.model.NobleInfoRequestParams;
import chat.meme.inke.nobility.privacy.NoblePrivacyActivity;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import json.GsonProvider;

/**
 * 贵族月度报告
 */
public class NobilityMonthlyReportDialog extends BaseDialogFragment {

    @BindView(R.id.title_view)
    TextView titleView;
    @BindView(R.id.content_view)
    TextView contentView;
    @BindView(R.id.last_wealth_view)
    TextView lastWealthView;
    @BindView(R.id.identity_view)
    TextView identityView;
    @BindView(R.id.noble_setting_link_view)
    TextView nobleSettingLinkView;
    @BindView(R.id.noble_detail_link_view)
    TextView nobleDetailLinkView;

    /**
     * Must be set before the dialog populates its views; show() does this through setReport(). A
     * dialog restored with its screen reads it back from its arguments.
     */
    private NobilityReport report;

    /**
     * ORs the underline bit into each link's current paint flags, so the flags already set on the
     * text are kept; a view without a paint is skipped.
     */
    private void underlineLinks() {
        TextPaint settingLinkPaint = nobleSettingLinkView.getPaint();
        if (settingLinkPaint != null) {
            settingLinkPaint.setFlags(settingLinkPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        TextPaint detailLinkPaint = nobleDetailLinkView.getPaint();
        if (detailLinkPaint != null) {
            detailLinkPaint.setFlags(detailLinkPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * setReport runs before showDialog, so the report is already in both the field and the
     * arguments when the views are populated.
     */
    public static void show(FragmentActivity activity, NobilityReport report) {
        NobilityMonthlyReportDialog dialog = new NobilityMonthlyReportDialog();
        dialog.setReport(report);
        dialog.showDialog(activity);
    }


    @Override
    protected void populateViews() {
        underlineLinks();
        // The shown flag is set and saved before the rank request starts, so the report counts as
        // shown even if that request fails or the dialog is closed early.
        report.shown = true;
        report.async().save();
        titleView.setText(getString(R.string.noble_month_dear, PersonalInfoHandler.getUserInfo().getNickName()));

        contentView.setText(report.content);
        // The rank lines are filled in only from this response. A null response or missing rank
        // object leaves them as the layout has them, and a response after the dialog has closed
        // is dropped.
        FpnnClient.getNobleInfo(new NobleInfoRequestParams(), new SimpleSubscriber<ObjectReturn<NobleRank>>(null) {
            @Override
            public void onNext(ObjectReturn<NobleRank> response) {
                // The parent's onNext runs first, and the checks below come after it.
                super.onNext(response);
                // getString and getContext need the fragment to still be attached, which is why
                // isAdded is checked before any view is touched.
                if (response == null || !isAdded()) {
                    return;
                }
                NobleRank nobleRank = response.getReturnObject(NobleRank.class);
                if (nobleRank == null) {
                    return;
                }
                // the privacy setting link is only offered at rank 3
                if (nobleRank.curNobleRank == 3) {
                    // The link is only ever made visible here and is never hidden, so for any
                    // other rank it keeps the visibility the layout gives it.
                    nobleSettingLinkView.setVisibility(View.VISIBLE);
                }
                // Points are formatted with CommonUtils.formatInt, and the level name comes from
                // NobilityUtil for the same rank that drives the link above.
                lastWealthView.setText(getString(R.string.noble_month_lastmonth, CommonUtils.formatInt(nobleRank.pointsLastMonth)));
                identityView.setText(getString(R.string.noble_month_currentmonth, NobilityUtil.getLevelName(getContext(), nobleRank.curNobleRank)));
            }
        });

    }

    /**
     * Dismissing with state loss allowed means a click that arrives after the screen's state is
     * saved does not throw.
     */
    @OnClick(R.id.close_view)
    void onCloseClick() {
        dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_nobility_monthly_report;
    }

    @Override
    protected void readArguments(@Nullable Bundle arguments) {
        // A report set by setReport wins; the JSON under "report", which is the key setReport
        // writes, is used only when the field is null.
        if (report == null && arguments != null) {
            report = GsonProvider.fromJson(arguments.getString("report"), NobilityReport.class);
        }
    }

    @Override
    protected void onSetupContent(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initDialogState() {
        setDialogState(true);
    }

    /**
     * Both link handlers dismiss the dialog before they open the next screen.
     */
    @OnClick(R.id.noble_setting_link_view)
    void onNobleSettingLinkClick() {
        dismissAllowingStateLoss();
        NoblePrivacyActivity.start(getContext());
    }

    @OnClick(R.id.noble_detail_link_view)
    void onNobleDetailLinkClick() {
        dismissAllowingStateLoss();
        startActivity(new Intent(getContext(), NobilityDetailActivityNew.class));
    }

    /**
     * Replaces the whole arguments bundle with a new one that holds only the report serialized by
     * Gson.
     */
    public void setReport(NobilityReport report) {
        this.report = report;
        Bundle args = new Bundle();
        args.putString("report", GsonProvider.toJson(report));
        setArguments(args);
    }
}
