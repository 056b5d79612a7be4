/*
 * Shows one user's portrait, a nickname line, a message and two buttons, and follows that user
 * when confirm is pressed. onViewCreated fills the views from the fields. Either button dismisses
 * the dialog first and then notifies the optional DialogClickListener. Back presses and outside
 * taps do not close it; the buttons do.
 */
package chat.meme.inke.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import chat.meme.inke.handler.PersonalInfoHandler;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

/**
 * Single-user follow prompt, set up through chained setters before it is shown. The values live
 * in fields and the saved instance state, so they must be set before the view is created.
 */
public class UserFollowGuideDialog extends DialogFragment {
    private String nickName;
    private String portraitUrl;
    private long userId;

    @StringRes
    private int sayTextRes;

    @StringRes
    private int confirmTextRes;

    @StringRes
    private int cancelTextRes;

    /**
     * The listener is kept only in memory and is not written to the saved state. After the
     * fragment is recreated it is null until set again, and until then clicks notify no one.
     */
    private @Nullable DialogClickListener clickListener;

    /**
     * The ids are string resources resolved in onViewCreated. Each setter returns this so calls
     * can be chained.
     */
    public UserFollowGuideDialog setButtonTexts(@StringRes int confirmTextRes, @StringRes int cancelTextRes) {
        this.confirmTextRes = confirmTextRes;
        this.cancelTextRes = cancelTextRes;
        return this;
    }

    public UserFollowGuideDialog setClickListener(@Nullable DialogClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public UserFollowGuideDialog setSayText(@StringRes int sayText) {
        this.sayTextRes = sayText;
        return this;
    }

    public UserFollowGuideDialog setUserInfo(long userId, String portrait, String nickName) {
        this.userId = userId;
        this.portraitUrl = portrait;
        this.nickName = nickName;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved values replace the fields. On first creation the bundle is null,
        // so the setter values stand.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("userId");
            portraitUrl = savedInstanceState.getString("portraitUrl");
            nickName = savedInstanceState.getString("nickName");
            sayTextRes = savedInstanceState.getInt("sayTextRes");
            confirmTextRes = savedInstanceState.getInt("confirmTextRes");
            cancelTextRes = savedInstanceState.getInt("cancelTextRes");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the ones read back in onCreate.
        super.onSaveInstanceState(outState);
        outState.putLong("userId", userId);
        outState.putString("portraitUrl", portraitUrl);
        outState.putString("nickName", nickName);
        outState.putInt("sayTextRes", sayTextRes);
        outState.putInt("confirmTextRes", confirmTextRes);
        outState.putInt("cancelTextRes", cancelTextRes);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside taps will not dismiss the dialog.
        setCancelable(false);
        return inflater.inflate(R.layout.dialog_follow_guide_single, container, false);
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque_TranslucentStatusBar;
    }


    private void handleConfirmClick(View view) {
        // The follow request is sent and not awaited, so neither the dismiss nor the listener
        // depends on its outcome.
        PersonalInfoHandler.follow(userId, null, "", null);
        // dismissAllowingStateLoss still works after the state has been saved, where plain dismiss
        // would throw.
        dismissAllowingStateLoss();

        final DialogClickListener lsn;
        // Copying to a local makes the null check and the call use the same reference.
        if ((lsn = clickListener) != null) {
            lsn.onConfirm();
        }
    }

    private void handleCancelClick(View view) {
        dismissAllowingStateLoss();

        final DialogClickListener lsn;
        if ((lsn = clickListener) != null) {
            lsn.onCancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Dims whatever lies behind the dialog to 60 percent.
            getDialog().getWindow().setDimAmount(0.6f);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SimpleDraweeView portrait = (SimpleDraweeView) view.findViewById(R.id.dialog_follow_guide_user_portrait);
        TextView nickName = (TextView) view.findViewById(R.id.dialog_follow_guide_user_nick_tv);
        TextView confirmButton = (TextView) view.findViewById(R.id.dialog_follow_guide_confirm_btn);
        TextView cancelButton = (TextView) view.findViewById(R.id.dialog_follow_guide_cancel_btn);
        TextView sayTextView = (TextView) view.findViewById(R.id.dialog_follow_guide_user_say);
        confirmButton.setText(confirmTextRes);
        cancelButton.setText(cancelTextRes);
        sayTextView.setText(sayTextRes);

        // The nickname is formatted into the follow_say string rather than shown alone.
        nickName.setText(getString(R.string.follow_say, this.nickName));


        // default_head is shown while the portrait loads.
        ImageLoader.with(portrait).placeholder(R.drawable.default_head).load(portraitUrl);

        confirmButton.setOnClickListener(v -> handleConfirmClick(v));
        cancelButton.setOnClickListener(v -> handleCancelClick(v));
    }

    /**
     * Both callbacks run after the dismiss has been requested; onConfirm also runs after the
     * follow request has been sent.
     */
    public interface DialogClickListener {

        void onConfirm();

        void onCancel();

    }

}
