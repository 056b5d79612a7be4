/*
 * Shows a row of seven-day sign-in cells and lets the user open sign-in from them. setData stores
 * the prizes and the signed count. Each ItemViewHolder.bind draws a cell's left and right
 * connector halves and colours from its sign flag. bindRedBag may then put a red-bag icon on days
 * 3 and 7 that shakes on the selected day. The shake animator lives in the icon's tag: shakeView
 * and stopShake manage it, and the attach and detach hooks restart or cancel it as rows scroll.
 * Tapping a cell's top area loads the sign-in config through PelraFenManager, and the holder's
 * listener then requests sign-in or shows the dialog and toasts.
 */
package chat.meme.inke.sevendaysingin;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.day_signin.PelraFenDialog;
import chat.meme.inke.day_signin.PelraFenManager;
import chat.meme.inke.day_signin.services.OnPelraFenConfigListener;
import chat.meme.inke.operate_activity.user_task.OnDaySignHolderListener;

import com.chika.live.R;

import signin.DaySignInCallbacks;
import signin.DaySignInStatusHolder;

import app.click.ThrottledClickListener;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import toast.ToastUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ItemHeaderSignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SignPrize> signDays;
    private Context context;
    /**
     * Signed count from setData, compared with each prize's day to decide which red bag shakes and
     * answers a tap.
     */
    private int selectedDay;
    /**
     * Read once from preferences when the adapter is built, so a later change takes effect only in
     * a new adapter.
     */
    private boolean redBagEnabled;
    /**
     * Receives red-bag taps and is checked for null before use.
     */
    private OnDaySignHolderListener listener;

    public ItemHeaderSignAdapter(Context context) {
        this.signDays = new ArrayList<>();
        this.context = context;
        redBagEnabled = PreferenceStore2.getInstance().getBoolean("USER_GET_SCORE_RED_BAG");
    }

    public void setData(List<SignPrize> signDays, int signCount) {
        if (this.signDays == null) {
            this.signDays = new ArrayList<>();
        }
        if (signDays == null) {
            return;
        }
        // Unlike the score in the exchange list, the count is kept only when a non-null list is
        // given.
        selectedDay = signCount;
        this.signDays.clear();
        this.signDays.addAll(signDays);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (signDays == null) return 0;
        return signDays.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SignPrize data = signDays.get(position);
        ((ItemViewHolder) holder).bind(data, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_usertask_sigin, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A holder is restarted here only if its icon still carries an animator in its tag, that
        // is, if it was shaking when it scrolled away.
        Object tag = ((ItemViewHolder) holder).signedIcon.getTag();
        if (tag instanceof ObjectAnimator && !((ObjectAnimator) tag).isStarted()) {
            ((ObjectAnimator) tag).start();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Object tag = ((ItemViewHolder) holder).signedIcon.getTag();
        // Cancel keeps the tag, so the attach hook can start the same animator again; stopShake is
        // what clears it.
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }
    }

    private boolean bindRedBag(SignPrize signPrize, final ImageView imageView) {
        // Example: with the preference on and selectedDay 3, the day-3 icon shakes and a tap calls
        // onClickRedBag, while day 7 shows a still icon and a tap shows usertask17. Returns true
        // when the icon was taken over, so bind does not reset it.
        if (redBagEnabled && (signPrize.day == 3 || signPrize.day == 7)) {
            imageView.setImageResource(R.drawable.ic_redbag_small);
            imageView.setVisibility(View.VISIBLE);
            if (selectedDay == signPrize.day) {
                shakeView(imageView);
            }
            imageView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(selectedDay==signPrize.day) {
                        if (listener != null) {
                            listener.onClickRedBag();
                        }
                    }else{
                        ToastUtils.makeText(imageView.getContext(), R.string.usertask17, Toast.LENGTH_SHORT).show();
                    }
                }
            }));
            return true;
        }
        return false;
    }


    /**
     * This rotates -15° to 15° and back in 250 ms and repeats without end. The animator is kept
     * as the view's tag so it can be cancelled.
     */
    private void shakeView(ImageView v) {
        // Clears any animator a recycled view still holds, so at most one runs per view.
        stopShake(v);
        ObjectAnimator animator = ObjectAnimator.ofFloat(v,
                View.ROTATION, -15f, 15f, -15f);
        animator.setDuration(250);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        v.setTag(animator);
        animator.start();
    }

    private void stopShake(View v) {
        Object tag = v.getTag();
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
            v.setTag(null);
        }
        // Rotation is reset because cancelling leaves the view at whatever angle it had reached.
        v.setRotation(0f);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private View colorBgRight;
        private View colorBgLeft;
        private View normalBgRight;
        private View normalBgLeft;
        private ImageView signIcon;
        private TextView numberText;
        private ImageView signedIcon;
        private View topLayout;
        SignPrize signPrize;

        /**
         * Passed to PelraFenManager wrapped in a SoftReference; this field keeps it strongly
         * reachable while the holder lives.
         */
        private OnPelraFenConfigListener signListener = new OnPelraFenConfigListener() {
            @Override
            public void showWishLimitToast(long code) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.check_in_toast,String.valueOf(code)),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showUserLimitToast(long code) {
                // Codes other than 2000709 show nothing.
                if (code == 2000709) {
                    ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.sign_in_error_toast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void doSignIn(DaySignInStatusHolder.PelraFenStatusInfo holder, String from) {
                // A sign-in request is made only for an unsigned status reached from this
                // adapter's tap, tagged "task_click", and the request reuses this same listener.
                if (!holder.signedIn && TextUtils.equals(from, "task_click")) {
                    PelraFenManager.getInstance().requestSignIn(new SoftReference<>(this));
                }
            }

            @Override
            public void showPelraFenDialog(DaySignInCallbacks.PelraFenShowInfo holder) {
                // The context given to the adapter must be an Activity, because it is cast here.
                new PelraFenDialog(context, R.style.Theme_Dialog).showDialog(holder, (Activity) context, false);
                if (holder != null && holder.signedIn) {
                    ToastUtils.makeText(context,R.string.sign_checked_tips,Toast.LENGTH_SHORT).show();
                }
            }


        };

        public ItemViewHolder(View itemView) {
            super(itemView);
            colorBgRight = itemView.findViewById(R.id.color_bg_r);
            colorBgLeft = itemView.findViewById(R.id.color_bg_l);
            normalBgRight = itemView.findViewById(R.id.normal_bg_r);
            normalBgLeft = itemView.findViewById(R.id.normal_bg_l);

            signIcon = (ImageView) itemView.findViewById(R.id.item_sign_ic);
            numberText = (TextView) itemView.findViewById(R.id.number);
            signedIcon = (ImageView) itemView.findViewById(R.id.img_signed);
            topLayout = itemView.findViewById(R.id.top_layout);
            // findViewById on a view matches the view itself first, so the listener is set on
            // topLayout.
            topLayout.findViewById(R.id.top_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 签到的弹窗
                    PelraFenManager.getInstance().loadSignInConfig(new SoftReference<>(signListener), "task_click");
                }
            });
            // The width splits the screen's short side, less 44dp and 6px, into seven cells. For
            // example, 1080px at density 3 gives (1080 − 132 − 6) / 7 = 134px. The params exist
            // because onCreateViewHolder inflates with the parent.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = (int) ((DisplayUtil.getShortSide() - DisplayUtil.dpToPx(44.0f) - 6) / 7.0f);
            itemView.setLayoutParams(params);

        }

        public void bind(SignPrize signPrize, int i) {
            this.signPrize = signPrize;
            this.numberText.setText(signPrize.userScore + "");
            // The first cell has no left connector and the last has none on the right. A signed
            // cell shows its coloured halves, so consecutive signed days join into one coloured
            // band.
            if (i == 0) {//left
                normalBgLeft.setVisibility(View.GONE);
                colorBgLeft.setVisibility(View.GONE);
                if (signPrize.sign) {
                    colorBgRight.setVisibility(View.VISIBLE);
                    normalBgRight.setVisibility(View.GONE);
                    signedIcon.setVisibility(View.VISIBLE);
                } else {
                    normalBgRight.setVisibility(View.VISIBLE);
                    colorBgRight.setVisibility(View.GONE);
                    signedIcon.setVisibility(View.GONE);
                }
            } else if (i == (signDays.size() - 1)) {
                normalBgRight.setVisibility(View.GONE);
                colorBgRight.setVisibility(View.GONE);
                if (signPrize.sign) {
                    colorBgLeft.setVisibility(View.VISIBLE);
                    normalBgLeft.setVisibility(View.GONE);
                    signedIcon.setVisibility(View.VISIBLE);
                } else {
                    normalBgLeft.setVisibility(View.VISIBLE);
                    colorBgLeft.setVisibility(View.GONE);
                    signedIcon.setVisibility(View.GONE);
                }
            } else {
                if (signPrize.sign) {
                    colorBgLeft.setVisibility(View.VISIBLE);
                    colorBgRight.setVisibility(View.VISIBLE);
                    normalBgLeft.setVisibility(View.GONE);
                    normalBgRight.setVisibility(View.GONE);
                    signedIcon.setVisibility(View.VISIBLE);
                } else {
                    normalBgLeft.setVisibility(View.VISIBLE);
                    normalBgRight.setVisibility(View.VISIBLE);
                    colorBgLeft.setVisibility(View.GONE);
                    colorBgRight.setVisibility(View.GONE);
                    signedIcon.setVisibility(View.GONE);
                }
            }
            if (signPrize.sign) {
                topLayout.setBackgroundResource(R.drawable.bg_corner_4dp_fff2fb);
                signIcon.setImageResource(R.drawable.diamond_task_icon);
                numberText.setTextColor(itemView.getResources().getColor(R.color.brand_color));
            } else {
                topLayout.setBackgroundResource(R.drawable.bg_corner_4dp_bcc2);
                signIcon.setImageResource(R.drawable.task_ic_diamond_m_gray);
                numberText.setTextColor(itemView.getResources().getColor(R.color.tcs));
            }
            // Any shake from a previous binding is stopped before bindRedBag decides whether this
            // day needs one. bindRedBag makes the icon visible whether or not the day is signed.
            stopShake(signedIcon);
            if (!bindRedBag(signPrize, signedIcon)) {
                // Days without a red bag fall back to the finished tick and drop any click
                // listener left from a red-bag binding.
                signedIcon.setImageResource(R.drawable.task_ic_finish_white);
                signedIcon.setOnClickListener(null);
            }
        }
    }

    /**
     * This listener is used only for red-bag taps.
     */
    public void setListener(OnDaySignHolderListener listener) {
        this.listener = listener;
    }
}
