/*
 * Full-screen dialog that shows one PopData, passed in through the arguments, in one of two forms.
 * Type 1 shows only an image, which opens the target URL when tapped. Type 2 shows a styled form
 * with a code field. Submitting trims the input and passes it to InvitationCodePresenter. On
 * success an optional toast is shown and the dialog closes; on failure the server message appears
 * in the tips view. Taps on background areas and outside the window hide the keyboard instead of
 * closing the dialog.
 */
package chat.meme.inke.home.active_pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.responsep.JavaBaseResponse;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import toast.ToastUtils;

public class InvitationDialog extends DialogFragment implements View.OnClickListener {
    private AppCompatButton commitButton;
    private View contentRoot;
    private EditText inputEditText;
    private TextView titleView;
    private TextView descView;
    private TextView tipsView;
    private SimpleDraweeView bgImage;
    /**
     * Read back from the arguments in onCreate; when it is null, onViewCreated dismisses before
     * any view is wired.
     */
    private PopData popData;
    /**
     * Created only for type 2 popups, so for other types a commit tap has nothing to submit.
     */
    private InvitationCodePresenter presenter;

    /**
     * The "pop_data" key must match the one read in onCreate.
     */
    public static InvitationDialog newInstance(PopData popData) {
        InvitationDialog invitationDialog = new InvitationDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("pop_data", popData);
        invitationDialog.setArguments(bundle);
        return invitationDialog;
    }

    private void hideKeyboard() {
        if (this.inputEditText != null && getContext() != null) {
            // "input_method" is the system service name for the input method manager.
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(this.inputEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invitation_bg:
                hideKeyboard();
                // The image only navigates for type 1 with a non-empty target; otherwise the tap
                // just hides the keyboard.
                if (this.popData.getWindowType() == 1 && !TextUtils.isEmpty(this.popData.getTargetUrl())) {
                    startActivity(BannerNotificationActivity.createIntent(getContext(), this.popData.getTargetUrl()));
                    dismiss();
                }
                break;
            case R.id.invitation_close:
                dismiss();
                break;
            case R.id.invitation_commit_btn:
                Editable text = this.inputEditText.getText();
                // Whitespace-only input counts as empty and shows the required-field toast without
                // a request.
                if (text == null || TextUtils.isEmpty(text.toString().trim())) {
                    ToastUtils.makeText(getContext(), R.string.home_popup_required).show();
                } else {
                    // The previous error tip is hidden but keeps its space, so the layout does not
                    // jump.
                    this.tipsView.setVisibility(View.INVISIBLE);
                    InvitationCodePresenter invitationCodePresenter = this.presenter;
                    if (invitationCodePresenter != null) {
                        invitationCodePresenter.submitCode(text.toString().trim());
                    }
                }
                break;
            // Taps on the layout around the field close the keyboard and have no other effect.
            case R.id.invitation_content_ll:
            case R.id.invitation_content_root:
            case R.id.invitation_root:
                hideKeyboard();
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.popData = (PopData) arguments.getParcelable("pop_data");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.popData == null) {
            dismiss();
            return;
        }
        // Makes the back key and outside touches unable to close the dialog, leaving the close
        // button, a successful submit and a type 1 image tap.
        setCancelable(false);
        // The root view is registered too; its id decides which switch case handles a tap on it.
        view.setOnClickListener(this);
        view.findViewById(R.id.invitation_close).setOnClickListener(this);
        view.findViewById(R.id.invitation_root).setOnClickListener(this);
        view.findViewById(R.id.invitation_content_ll).setOnClickListener(this);
        this.bgImage = (SimpleDraweeView) view.findViewById(R.id.invitation_bg);
        this.contentRoot = view.findViewById(R.id.invitation_content_root);
        this.titleView = (TextView) view.findViewById(R.id.invitation_title_tv);
        this.descView = (TextView) view.findViewById(R.id.invitation_desc_tv);
        this.inputEditText = (EditText) view.findViewById(R.id.invitation_input_et);
        this.tipsView = (TextView) view.findViewById(R.id.invitation_tips_tv);
        this.commitButton = (AppCompatButton) view.findViewById(R.id.invitation_commit_btn);
        this.commitButton.setOnClickListener(this);
        this.bgImage.setOnClickListener(this);
        this.contentRoot.setOnClickListener(this);
        // Type 1 needs a non-empty image URL; type 2 builds the form; any other type, or type 1
        // without an image, dismisses at once.
        int windowType = this.popData.getWindowType();
        if (windowType == 1 && !TextUtils.isEmpty(this.popData.getImageUrl())) {
            ImageLoader.with(this.bgImage).load(this.popData.getImageUrl());
            // The form is hidden entirely for image popups.
            this.contentRoot.setVisibility(View.GONE);
        } else if (windowType == 2) {
            this.contentRoot.setVisibility(View.VISIBLE);
            if (this.popData.getBackgroundType() == 1) {
                String background = this.popData.getBackground();
                // For background type 1 only values starting with "http" are loaded, so a
                // malformed value leaves the default background.
                if (!TextUtils.isEmpty(background) && background.startsWith("http")) {
                    ImageLoader.with(this.bgImage).load(background);
                }
            } else if (this.popData.getBackgroundType() == 2) {
                String backgroundColor = this.popData.getBackground();
                try {
                    Drawable drawable = this.bgImage.getBackground();
                    if (drawable != null) {
                        // mutate() lets the tint apply to this view's drawable only, not to other
                        // users of the same drawable state; SRC_ATOP paints the color over the
                        // drawable's opaque pixels.
                        drawable.mutate().setColorFilter(Color.parseColor(backgroundColor), PorterDuff.Mode.SRC_ATOP);
                    }
                } catch (Exception e) {
                    // A bad color string such as "red1" makes parseColor throw; it is logged and
                    // the background stays untinted.
                    e.printStackTrace();
                }
            }
            int color;
            try {
                color = Color.parseColor(this.popData.getFontColor());
            } catch (Exception e) {
                e.printStackTrace();
                // Used when fontColor is missing or cannot be parsed, so title and description
                // always get a color.
                color = getResources().getColor(R.color.color_3c3c3c);
            }
            this.titleView.setTextColor(color);
            this.descView.setTextColor(color);
            this.titleView.setText(this.popData.getWindowTitle());
            this.descView.setText(this.popData.getWindowContent());
            this.commitButton.setText(this.popData.getButtonText());
            this.inputEditText.setHint(this.popData.getInputEtHint());
            // The tips view starts invisible and only becomes visible when a failure message
            // arrives.
            this.tipsView.setVisibility(View.INVISIBLE);
            // The presenter is created only on this branch, after every view it may touch has been
            // found.
            initPresenter();
        } else {
            dismiss();
        }
    }

    private void initPresenter() {
        this.presenter = new InvitationCodePresenter(new BaseContract.BaseLifecycleView<JavaBaseResponse>() {
            @Override
            public Lifecycle getLifecycle() {
                return InvitationDialog.this.getLifecycle();
            }

            @Override
            public void onBusinessSuccess(JavaBaseResponse javaBaseResponse) {
                // The toast is optional and only shown when the popup supplies one.
                if (!TextUtils.isEmpty(InvitationDialog.this.popData.getButtonToast())) {
                    ToastUtils.makeText(InvitationDialog.this.getContext(), InvitationDialog.this.popData.getButtonToast()).show();
                }
                // The state-loss variant is used because a network result can arrive after the
                // host has saved its state.
                InvitationDialog.this.dismissAllowingStateLoss();
            }

            @Override
            public void onBusinessFailed(String message) {
                // An empty failure message leaves the tips view as it was.
                if (!TextUtils.isEmpty(message)) {
                    InvitationDialog.this.tipsView.setVisibility(View.VISIBLE);
                    InvitationDialog.this.tipsView.setText(message);
                }
            }
        });
    }

    @Override
    public int getTheme() {
        return R.style.FullScreen_Dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        return new Dialog(getActivity(), getTheme()) {
            // Touch coordinates are window-relative; the point counts as outside past the decor
            // bounds plus slop, e.g. slop 16 and width 1080 make x = 1100 outside but x = 1090
            // inside.
            private boolean isOutsideWindow(Context context, MotionEvent motionEvent) {
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                int scaledWindowTouchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
                View decorView = getWindow().getDecorView();
                int minOffset = -scaledWindowTouchSlop;
                return x < minOffset || y < minOffset || x > decorView.getWidth() + scaledWindowTouchSlop || y > decorView.getHeight() + scaledWindowTouchSlop;
            }

            private boolean shouldDismissOnTouch(Context context, MotionEvent motionEvent) {
                // Only the start of a gesture counts.
                return motionEvent.getAction() == MotionEvent.ACTION_DOWN && isOutsideWindow(context, motionEvent) && getWindow().getDecorView() != null;
            }

            @Override
            public boolean onTouchEvent(@NonNull MotionEvent motionEvent) {
                // An outside touch is consumed after hiding the keyboard, so it never reaches the
                // default handling.
                if (shouldDismissOnTouch(getContext(), motionEvent)) {
                    InvitationDialog.this.hideKeyboard();
                    return true;
                }
                return super.onTouchEvent(motionEvent);
            }
        };
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        // The view is not attached here; the DialogFragment attaches it itself.
        return layoutInflater.inflate(R.layout.dialog_invitation, viewGroup, false);
    }
}
