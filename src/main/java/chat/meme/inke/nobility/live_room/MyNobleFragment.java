/*
 * Shows the current user's noble progress panel: portrait, nickname, a progress bar comparing two
 * monthly values, and an embedded privilege tab. onViewCreated caches the views and then starts a
 * NobilityDetailPresenter, whose results come back through the DetailView callbacks.
 * onDataProcessed relies on the fields cached in onViewCreated, and it drives updateProgress and
 * the number labels. onAddPrivilegeTab places one chosen PrivilegeFragmentLiveRoom in a child
 * container. The back button removes this fragment from its parent, and the more button opens the
 * full detail screen.
 */
package chat.meme.inke.nobility.live_room;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.noble.NobleInfo;
import app.nobility.NobilityReporter;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.nobility.detail.NobilityContract;
import chat.meme.inke.nobility.detail.NobilityDetailPresenter;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivityNew;
import chat.meme.inke.nobility.privilege.PrivilegeFragmentLiveRoom;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import java.util.ArrayList;

import party.karaoke.guard.LeaveLiveGuard;

import toast.ToastUtils;

public class MyNobleFragment extends Fragment implements View.OnClickListener, NobilityContract.DetailView {

    /**
     * These view fields are null until onViewCreated caches them; updateProgress and
     * onDataProcessed use them afterwards.
     */
    private TextView rightTextView;
    private TextView centerTextView;
    private ProgressBar progressBar;
    private View thumbView;
    private View maxView;
    private View progressSpaceCenterView;
    private TextView creditView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_noble_small_detail, container, false);
    }

    /**
     * progress is a percentage; 100 or more counts as full.
     */
    private void updateProgress(int progress) {
        if (getContext() == null || getView() == null) {
            return;
        }

        progressBar.setProgress(progress);

        // 进度满时隐藏thumb和中间文字
        boolean isHundred = progress >= 100;
        // At full progress the thumb and the center label are GONE; below full both are shown.
        thumbView.setVisibility(isHundred ? View.GONE : View.VISIBLE);
        centerTextView.setVisibility(isHundred ? View.GONE : View.VISIBLE);

        // 未满时最大值标记使用0.4的alpha
        maxView.setAlpha(isHundred ? 1.0f : 0.4f);
        // 未满时右边文字使用0.45的alpha
        rightTextView.setAlpha(isHundred ? 1.0f : 0.45f);

        // 调整thumb相对进度条的位置
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) progressSpaceCenterView.getLayoutParams();
        // The bias places the spacer that the thumb is laid out against; for example, progress 40
        // gives a bias of 0.4, which puts it 40% of the way along.
        lp.horizontalBias = progress / 100.0f;
        progressSpaceCenterView.setLayoutParams(lp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 8dp is converted to pixels and passed as the first two corner radii, with 0 for the last
        // two.
        int radius = DisplayUtil.dpToPxWithContext(getContext(), 8f);
        view.setBackground(DrawableUtils.createCornerGradient(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff110f0e, 0xff272320}, radius, radius, 0, 0));

        view.findViewById(R.id.noble_small_detail_back).setOnClickListener(this);

        TextView tv = view.findViewById(R.id.noble_small_detail_more_btn);
        tv.setOnClickListener(this);
        // The more button is underlined through its Paint instead of through styled text.
        Paint paint = tv.getPaint();
        if (paint != null) {
            paint.setUnderlineText(true);
        }

        SimpleDraweeView portraitView = view.findViewById(R.id.noble_small_detail_portrait);
        // With no cached user info, the portrait and nickname keep their layout defaults.
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            String portraitUrl = userInfo.getPortraitUrl();
            ImageLoader.with(portraitView)
                    .load(portraitUrl);

            TextView nickView = view.findViewById(R.id.noble_small_detail_nick);
            nickView.setText(userInfo.getNickName());
        }

        creditView = view.findViewById(R.id.noble_small_detail_credit);
        View progressBg = view.findViewById(R.id.noble_small_detail_progress_bg);
        radius = DisplayUtil.dpToPxWithContext(getContext(), 5f);
        progressBg.setBackground(DrawableUtils.createRoundRectDrawable(0xff2e2e37, radius, radius, radius, radius));

        progressBar = view.findViewById(R.id.noble_small_detail_progress);
        rightTextView = view.findViewById(R.id.noble_small_detail_right_tv);
        centerTextView = view.findViewById(R.id.noble_small_detail_center_tv);
        thumbView = view.findViewById(R.id.noble_small_detail_thumb);
        maxView = view.findViewById(R.id.noble_small_detail_max);
        progressSpaceCenterView = view.findViewById(R.id.noble_small_detail_pb_space_center);

        // Both requests answer asynchronously through this fragment's DetailView methods, which is
        // why those methods check that the view still exists.
        NobilityDetailPresenter presenter = new NobilityDetailPresenter(this);
        presenter.getDetailInfo();
        presenter.getNobleConfig();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDataProcessed(String lastMonthRank, String photo, int level, int indentification, int curLevel,
                                String tips, int lastMonthValue_1, String exts, double currentLevelNeedValue,
                                double lastMonthValue_2, double currentMonthValue_1, double currentMonthValue_2, boolean canLevelUp) {

        // Guards against results arriving after the fragment has lost its view or activity.
        if (isDetached() || getView() == null || getActivity() == null) {
            return;
        }

        // 进度条百分比
        double totalValue = lastMonthValue_2 + currentMonthValue_2;
        updateProgress((int) ((lastMonthValue_2 / totalValue) * 100));
        if (creditView != null) {
            // The credit label pairs the last-month string with currentLevelNeedValue, not with
            // lastMonthValue_2.
            creditView.setText(getString(R.string.last_month) + ":" + formatNumber(currentLevelNeedValue));
        }
        // Only visible labels get new text; updateProgress above hides the center label at full
        // progress, so it then keeps its earlier text.
        if (rightTextView != null && rightTextView.getVisibility() == View.VISIBLE) {
            rightTextView.setText(formatNumber(totalValue));
        }
        if (centerTextView != null && centerTextView.getVisibility() == View.VISIBLE) {
            centerTextView.setText(formatNumber(lastMonthValue_2));
        }
    }

    /**
     * The value is truncated to a long first, so 1234.9 is formatted as 1234. Chinese and Japanese
     * locales use the localized noble_wan unit, and other locales use K and M suffixes.
     */
    String formatNumber(double number) {
        if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
            return CommonUtils.formatCountWithUnit((long) number, "0.#", getString(R.string.noble_wan));
        }
        return CommonUtils.formatCount((long) number, "0.#", "0.##", "K", "M");
    }

    @Override
    public void onAddPointer(int pos, double right, double selectX, String desc) {
        // Forwards the pointer event to NobilityReporter.
        NobilityReporter.reportPrivilege(this, pos, right, selectX, desc);
    }

    @Override
    public void onInitAxisPointer(int currentLevel) {
        // Reports the viewed level to NobilityReporter.
        NobilityReporter.reportViewed(this, currentLevel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noble_small_detail_back:
                switchToMainFragment();
                break;
            case R.id.noble_small_detail_more_btn:
                // When the current user is this room's anchor (a nonzero anchor id equal to their
                // own uid), only a toast is shown. Otherwise the detail activity opens, unless
                // LeaveLiveGuard blocks leaving, in which case the click does nothing.
                if (RtmRoomManager.getAnchorId() != 0
                        && RtmRoomManager.getAnchorId() == PersonalInfoHandler.getUserInfo().getUid()) {
                    ToastUtils.makeText(getContext(), getString(R.string.tip_cant_leave_live), Toast.LENGTH_LONG)
                            .show();
                } else if (!LeaveLiveGuard.INSTANCE.isLeaveBlocked()) {
                    Intent intent = new Intent(getContext(), NobilityDetailActivityNew.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void switchToMainFragment() {
        try {
            // The removal runs synchronously and tolerates state loss; any exception is only
            // printed, so a failed removal leaves the panel on screen.
            getParentFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddPrivilegeTab(int nobility, int indentification, int index,
                                  int index2, int becomeNobilityKeepTime, String type,
                                  int[] koreanState, ArrayList<NobleInfo.NobleItem> item, long start, long indentification2) {
        // Only one tab index is accepted: one above the nobility value, or index 0 when nobility
        // is 0. For example, nobility 2 accepts only index 3, while nobility 0 accepts index 0 or
        // 1. Because replace is used, the container holds at most one privilege fragment, and a
        // later match replaces an earlier one.
        if (nobility + 1 == index || (index == 0 && nobility == 0)) {
            PrivilegeFragmentLiveRoom fragment = PrivilegeFragmentLiveRoom.newInstance(nobility, indentification, index, index2, becomeNobilityKeepTime, koreanState, item);
            getChildFragmentManager().beginTransaction().replace(R.id.noble_small_detail_privilege_container, fragment).commitNowAllowingStateLoss();
        }
    }
}
