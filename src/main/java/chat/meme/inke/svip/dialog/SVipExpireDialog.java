package chat.meme.inke.svip.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.svip.services.SVipOpenListener;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;

import java.lang.ref.WeakReference;

import app.util2.DisplayUtil;

public class SVipExpireDialog extends Dialog {
    private boolean isBuyCheck = false;
    /**
     * The activity is held weakly, so the dialog does not keep it reachable after it finishes.
     */
    private WeakReference<Activity> activityRef;
    private SVipOpenListener openListener;

    /**
     * A non-static inner class, so its click handlers can reach the dialog's openListener and
     * dismissWithStat directly.
     */
    public class SVipExpireView extends LinearLayout{
        Context context;
        @BindView(R.id.svip_expire_title_view)
        TextView expireTitleTv;
        @BindView(R.id.svip_expire_message_tv)
        TextView expireMessageTv;
        @BindView(R.id.svip_expire_ikonw_tv)
        TextView expireIknowTv;
        @BindView(R.id.svip_expire_thanks_tv)
        TextView expireThanksTv;

        public SVipExpireView(Context context) {
            super(context);
            initView();
        }


        private void initView(){
            context = getContext();
            LayoutInflater.from(context).inflate(R.layout.svip_expire_dialog, this, true);
            ButterKnife.bind(this);
        }

        /**
         * Roles 2 and 3 read SVIP days and role 1 reads VIP days. Null info or any other role
         * yields 0, which updateContent treats as zero days left, with an empty end time.
         */
        public int getRemainDays(UserInfo info) {
            if (info == null) return 0;
            int role = info.getUserRole();
            int days = 0;
            switch (role) {
                case 2:
                case 3:
                    days = info.getSvipRemainDays();
                    break;
                case 1:
                    days = info.getVipRemainDays();
                    break;
                default:
                    break;
            }
            return days;
        }

        /**
         * Uses the same role mapping as getRemainDays and returns an empty string for null info or
         * an unmapped role.
         */
        public String getEndTimeText(UserInfo info) {
            if (info == null) return "";
            int role = info.getUserRole();
            String timeStr = "";
            switch (role) {
                case 2:
                case 3:
                    timeStr = info.getSVipEndTimeStr();
                    break;
                case 1:
                    timeStr = info.getVipEndTimeStr();
                    break;
                default:
                    break;
            }
            return timeStr;
        }

        /**
         * Buy-check mode shows the purchase prompt with both buttons. Expiry mode hides the thanks
         * button and builds the message from the remaining days.
         */
        public void updateContent(boolean isBuyCheck){
            if (isBuyCheck){
                expireTitleTv.setText(R.string.vip_buycheck_topic);
                expireMessageTv.setText(R.string.vip_buycheck_text);
                expireIknowTv.setText(R.string.vip_buycheck_getnow);
                expireThanksTv.setVisibility(VISIBLE);
            }else {
                expireTitleTv.setText(R.string.membership_overtime_tip);
                expireIknowTv.setText(R.string.membership_overtime_tip_ok);
                expireThanksTv.setVisibility(GONE);
                int remainDays = getRemainDays(PersonalInfoHandler.getUserInfo());
                String endTime = getEndTimeText(PersonalInfoHandler.getUserInfo());
                // For example, 2 days gives tip1 with the end time and "2", and -1 gives tip2 with
                // the end time. More than 3 days leaves the message as inflated from the layout.
                if (remainDays >= 0 && remainDays <= 3) {
                    expireMessageTv.setText(getResources().getString(R.string.membership_deadline_tip1, endTime, remainDays + ""));
                } else if (remainDays < 0) {
                    expireMessageTv.setText(getResources().getString(R.string.membership_deadline_tip2, endTime));
                }
            }

        }
        @OnClick(R.id.svip_expire_close_iv)
        public void onClickClose(){
            dismissWithStat();
        }
        @OnClick(R.id.svip_expire_ikonw_tv)
        public void onClickIknow(){
            // The listener is optional; without one, the tap only dismisses.
            if (openListener!=null){
                openListener.openVip();
            }
            dismissWithStat();
        }

        @OnClick(R.id.svip_expire_thanks_tv)
        public void onClickThanks(){
            dismissWithStat();
        }
    }

    public SVipExpireDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * Returns without dismissing when the activity is gone or finishing, so no dismissal or log
     * happens then.
     */
    private void dismissWithStat(){
        if (activityRef==null
            ||activityRef.get()==null
            ||activityRef.get().isFinishing()){
            return;
        }

        if (!isBuyCheck) {
            AnalyticsTracker.trackBasicEvent("vip_over_click", 0L, 0L, null, "", 0L, null);
        }
        dismiss();
    }

    /**
     * Must run after setContentView and before show: it dims the background to 0.6, sets a fixed
     * 300 dp width converted to pixels, and applies the scale-fade animation.
     */
    private void applyWindowStyle(){
        WindowManager.LayoutParams params =getWindow().getAttributes();
        params.dimAmount = 0.6f;
        params.width = DisplayUtil.dpToPx(300.0f);
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.ScaleFadeInAnim);
    }

    /**
     * The mode is stored before the content is built, because dismissWithStat later reads it to
     * decide whether to log. A null activity stores the fields but shows nothing.
     */
    public void showExpire(Activity activity,boolean isBuyCheck){
        activityRef = new WeakReference<>(activity);
        this.isBuyCheck = isBuyCheck;
        if (activityRef.get()!=null){
            SVipExpireView dialogContent = new SVipExpireView(activityRef.get());
            setContentView(dialogContent);
            dialogContent.updateContent(isBuyCheck);
            // Outside touches do not dismiss the dialog, but the default cancelable setting still
            // lets the back key close it without going through dismissWithStat.
            setCanceledOnTouchOutside(false);
            applyWindowStyle();
            show();

            if (!isBuyCheck) {
                AnalyticsTracker.trackBasicEvent("vip_over_show", 0L, 0L, null, "", 0L, null);
            }

        }


    }

    public void setOpenListener(SVipOpenListener openListener) {
        this.openListener = openListener;
    }


}
