/*
 * Shows one medal in a dialog. onCreate picks a layout and window size from the fullScreen and
 * halfScreen flags, binds views through ButterKnife, then fills text, status and button from the
 * MedalInfo, with a separate branch for type 45 medals. Clicks on the close icon and the medal
 * button reach clickClose and unLock through ShowMedalDialog_ViewBinding. The medal, flags and
 * role are fixed at construction and read again by unLock, so the medal must be non-null before
 * the dialog is shown.
 */
package chat.meme.inke.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.utils.DateUtils2;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import model.MedalInfo;
import scheme.SchemeRouter;
import toast.ToastUtils;

public class ShowMedalDialog extends Dialog implements DialogInterface.OnShowListener {

    @BindView(R.id.medal_img)
    MeMeDraweeView medalImg;
    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.medal_desc)
    TextView mMedalDesc;
    @BindView(R.id.medal_status)
    TextView mMedalStatus;
    @BindView(R.id.medal_btn)
    Button mUnLockBtn;
    @BindView(R.id.achievement_desc_group)
    Group achievementDescGroup;
    @BindView(R.id.desc_view)
    TextView descView;
    @BindView(R.id.content_view)
    TextView contentView;
    @BindView(R.id.item_achievement_medal_center)
    MeMeDraweeView medalImgCenter;

    /**
     * Read in both onCreate and unLock, and never reassigned after the constructor.
     */
    private MedalInfo medal;
    private boolean fullScreen;
    private boolean halfScreen;
    private int role;

    /**
     * Uses a translucent, title-less fullscreen theme, so the window size and background set in
     * onCreate give the dialog its visible shape.
     */
    public ShowMedalDialog(@NonNull Context context, MedalInfo medal, boolean fullScreen, boolean halfScreen, int role) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.medal = medal;
        this.fullScreen = fullScreen;
        this.halfScreen = halfScreen;
        this.role = role;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // halfScreen alone gives the half layout. halfScreen together with fullScreen gives the
        // special layout only on API level 24 (N) and the default layout elsewhere. Every other
        // combination uses the default layout.
        if (halfScreen && !fullScreen) {
            setContentView(R.layout.dialog_show_medal_half);
        } else if (halfScreen && fullScreen && Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            setContentView(R.layout.dialog_show_medal_special_7);
        } else {
            setContentView(R.layout.dialog_show_medal);
        }

        // Must run after setContentView so the bound views already exist in the window.
        ButterKnife.bind(this);

        setCanceledOnTouchOutside(true);

        // In every mode the background is not dimmed and the width is the display's short side;
        // height and gravity are set only in the branches below.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0;
        params.width = DisplayUtil.getShortSide();

        // fullScreen takes precedence over halfScreen and gives a square, short-side window
        // anchored bottom-right.
        if (fullScreen) {
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.height = DisplayUtil.getShortSide();

            getWindow().setBackgroundDrawableResource(R.drawable.bg_414152_to_141420);
        } else if (halfScreen) {
            params.gravity = Gravity.BOTTOM;
            // Height is 60% of the long side; for example, 1920 px gives 1152.
            params.height = (int) (DisplayUtil.getLongSide() * 0.6f);

            getWindow().setBackgroundDrawableResource(R.drawable.bg_corner_8dp_414152_to_141420);
        }
        // When neither flag is set, only dim and width change, and gravity and height keep the
        // theme's values.
        getWindow().setAttributes(params);
        // Any exception from clearing the flag is printed and ignored, so the rest of the setup
        // still runs.
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMedalDesc.setText(medal.getName());

        // Type 45 shows the achievement description group and switches the status and button text
        // on progress against total.
        if (medal.getType() == 45L) {
            achievementDescGroup.setVisibility(View.VISIBLE);

            descView.setText(getContext().getString(R.string.achievement_game_description, String.valueOf(medal.getTotal())));
            // Progress equal to or above total counts as complete and shows the completion time.
            // Otherwise progress shows as "progress/total"; for example, 3 of 10 gives "3/10".
            if (medal.getProgress() >= medal.getTotal()) {
                contentView.setText(getContext().getString(R.string.achievement_game_time, DateUtils2.formatShortDateTime(medal.getTime())));
                mMedalStatus.setText(getContext().getString(R.string.Honor_completed_times3));
                mUnLockBtn.setText(getContext().getResources().getString(R.string.interactive_moregame));
            } else {
                contentView.setText(getContext().getString(R.string.achievement_game_schedule, medal.getProgress() + "/" + medal.getTotal()));
                mMedalStatus.setText(getContext().getString(R.string.startnow));
                mUnLockBtn.setText(getContext().getResources().getString(R.string.unlock));
            }

            // For type 45 the button is hidden in half-screen mode and shown otherwise.
            if (halfScreen) {
                mUnLockBtn.setVisibility(View.GONE);
            } else {
                mUnLockBtn.setVisibility(View.VISIBLE);
            }
        } else {
            achievementDescGroup.setVisibility(View.GONE);

            // Other types always label the button unlock, and its visibility stays as the layout
            // defines it. Their status uses isCompleted rather than progress against total, and
            // shows the progress count when complete.
            mUnLockBtn.setText(getContext().getResources().getString(R.string.unlock));

            if (medal.isCompleted()) {
                mMedalStatus.setText(getContext().getResources().getString(R.string.Honor_completed_times, String.valueOf(medal.getProgress())));
            } else {
                mMedalStatus.setText(getContext().getResources().getString(R.string.startnow));
            }
        }

        ImageLoader.with(medalImg).load(medal.getIconUrl());
        // The centre icon is loaded only when its URL is non-empty; otherwise the view keeps what
        // the layout shows.
        if (medalImgCenter != null && !TextUtils.isEmpty(medal.getCenterIconUrl())) {
            ImageLoader.with(medalImgCenter).load(medal.getCenterIconUrl());
        }

        setOnShowListener(this);
    }

    @OnClick(R.id.medal_btn)
    public void unLock() {
        // Type 45 opens the medal's jump URL through SchemeRouter when one is set, and does
        // nothing otherwise. Other types only show a toast whose text depends on whether role
        // equals 4.
        if (medal.getType() == 45L) {
            if (!TextUtils.isEmpty(medal.getJumpUrl())) {
                SchemeRouter.handleUrlOnMain(getContext(), medal.getJumpUrl());
            }
        } else {
            if (role == 4) {
                new ToastUtils(getContext(), getContext().getResources().getString(R.string.unlockachievements)).show();
            } else {
                new ToastUtils(getContext(), getContext().getResources().getString(R.string.unlockachievementsstramer)).show();
            }
        }
    }

    @OnClick(R.id.close)
    public void clickClose() {
        dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
