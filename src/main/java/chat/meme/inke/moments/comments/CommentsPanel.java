/*
 * Bottom-sheet dialog that shows the comments of one moment, lets the user post a comment or a
 * reply, and toggles the like on that moment. setMoment must be called before the view is created;
 * without a moment the dialog dismisses itself. onViewCreated embeds a MomentCommentsFragment for
 * the list, wires the text field, the emoji sub-panel and the like button, and hands window
 * resizing to an InputPanelController. Comment and like requests go through InkeApi, and the
 * results are posted on EventBus. The panel itself listens for comment removals and reply requests
 * while its view exists.
 */
package chat.meme.inke.moments.comments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import api.InkeApi;

import app.tourist.TouristManager;

import certification.CertificationHelper;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.im.emoji.EmojiPanelLayout;
import chat.meme.inke.im.emoji.EmojiPanelSendListener;
import chat.meme.inke.im.emoji.IEmoticonSelectedListener;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.moments.model.AddCommentParams;
import chat.meme.inke.moments.model.AddCommentResponse;
import chat.meme.inke.moments.model.SetLikeParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.SpringAnimations;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.InputPanelController;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;

import logging.Logger2;

import app.util2.DisplayUtil;

import io.github.rockerhieu.emojicon.EmojiconsFragment;

import toast.ToastUtils;

import events.CommentAddedEvent;
import events.CommentRemovedEvent;
import events.MomentLikedEvent;
import events.MomentUnlikedEvent;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 留言弹窗
 */
public class CommentsPanel extends DialogFragment implements IEmoticonSelectedListener, EmojiPanelSendListener, View.OnClickListener {

    private EmojiPanelLayout emojiPanel;
    private EditText editText;
    private ImageView emojiButton;
    private ImageView likeButton;
    /**
     * Moment whose comments are shown. Its isLiked flag is changed in place after a like or unlike
     * succeeds, so whoever passed the object sees the new state.
     */
    private UserMoment moment;

    private DialogInterface.OnDismissListener dismissListener;
    private TextView titleView;
    /**
     * Local running count shown in the title. It starts from the moment's count, goes up after
     * each successful send and down on each matching removal event.
     */
    private long commentCount;

    private InputPanelController inputPanelController;
    private InputPanelController.InputSubPanel subPanelController;
    /**
     * Height that was added to the window's height while the keyboard was visible. It is
     * subtracted again when the keyboard hides.
     */
    private int keyboardHeight;

    /**
     * Uid of the user being replied to. It is set by a ReplyEvent, sent with the next comment, and
     * reset to 0 after every send attempt or when the input is empty.
     */
    private long replyToUid = 0;

    public static CommentsPanel newInstance() {
        return new CommentsPanel();
    }

    public void setMoment(UserMoment moment) {
        this.moment = moment;
    }

    /**
     * Only takes effect if called before onStart, because configureWindow copies it onto the
     * dialog there.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_FullWidth_NoPaddingBottom;
    }

    /**
     * Plays a spring scale animation that runs only when liking, not when unliking.
     */
    private void animateLikeButton() {
        SpringAnimations.startAll(SpringAnimations.createScaleAnimations(likeButton, 0.2f, 200.0f, 1.5f, 1.0f));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Dismissing with state loss lets cancellation close the fragment even after its state has
        // been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Immersive mode is applied once below and again each time the dialog window regains
        // focus, so it is restored after focus changes.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);

                if (hasFocus) {
                    DisplayUtil.setWindowImmersive(getWindow());
                }
            }
        };
        DisplayUtil.setWindowImmersive(dialog.getWindow());
        // The dialog's back key goes to onDialogKey, which can keep the dialog open while the
        // emoji panel is shown.
        dialog.setOnKeyListener((di, keyCode, event) -> onDialogKey(di, keyCode, event));
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments_panel, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so events stop arriving once the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentRemovedEvent event) {
        if (moment == null) {
            return;
        }
        // Only removals from the shown moment count. The pre-decrement changes the field before it
        // is displayed.
        if (event.momentId == moment.getMomentId()) {
            updateCommentCount(--commentCount);
        }
    }

    @Override
    public void onEmojiSelected(Emojicon emojicon) {
        EmojiconsFragment.input(editText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconsFragment.backspace(editText);
    }

    /**
     * The emoji panel's send button shares sendComment with the keyboard's send action. Its return
     * value is ignored here.
     */
    @Override
    public void onSendClick() {
        sendComment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window gravity, dim and the dismiss listener are applied here because the dialog window
        // exists by onStart.
        configureWindow();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing below can run without a moment, so the panel closes instead. It then returns
        // before EventBus registration.
        if (moment == null) {
            dismissAllowingStateLoss();
            return;
        }
        Window window = getDialog().getWindow();
        WindowInsetsHelper.setLightStatusBars(window, false);
        View sendBar = view.findViewById(R.id.comments_send_bar);
        if (sendBar != null) {
            sendBar.setBackgroundResource(R.color.background_color_container);
        }

        EventBus.getDefault().register(this);

        // The ids must be set before the commit, because the child fragment builds its adapter
        // from momentUid when it initializes.
        MomentCommentsFragment fragment = new MomentCommentsFragment();
        fragment.setMomentIds(moment.getUid(), moment.getMomentId());
        fragment.setAllowReply(true);
        fragment.setTopMargin(DisplayUtil.dpToPx(24.0f));
        getChildFragmentManager().beginTransaction().replace(R.id.comments_placeholder, fragment).commit();

        titleView = view.findViewById(R.id.comments_title);
        emojiPanel = view.findViewById(R.id.sub_panel_emoji);
        editText = view.findViewById(R.id.send_edittext);
        emojiButton = view.findViewById(R.id.emoji_iv);
        likeButton = view.findViewById(R.id.like_view);
        updateLikeIcon();

        // updateInputState may disable the input and hide the like button for restricted moment
        // types. The views it uses are looked up just above.
        updateInputState();
        setupInputPanel();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Base window height in pixels while no sub-panel is shown. The keyboard-visible height is
        // built on top of it.
        int panelHeight = DisplayUtil.dpToPx(334.0f);

        inputPanelController = new InputPanelController(window, view) {
            @Override
            public void onImeVisible(boolean visible) {
                super.onImeVisible(visible);

                // Repeated callbacks with the same keyboard state are ignored, so the height is
                // added or subtracted only once per change.
                if (!isImeStateChanged()) {
                    return;
                }

                if (visible) {
                    if (subPanelController != null && subPanelController.isShown()) {
                        subPanelController.hide();
                    }

                    // Showing the keyboard closes the emoji panel first. The window then grows by
                    // the controller's value, e.g. panelHeight 1002 px plus 800 gives 1802.
                    keyboardHeight = getStatusBarHeight();
                    layoutParams.height = panelHeight + keyboardHeight;
                    window.setAttributes(layoutParams);
                } else {
                    if (subPanelController != null && subPanelController.isShown()) {
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    } else {
                        // Shrinks back by the stored amount, e.g. 1802 − 800 = 1002. If the height
                        // was WRAP_CONTENT (negative), the subtraction falls below panelHeight and
                        // the clamp restores 1002.
                        layoutParams.height = layoutParams.height - keyboardHeight;
                        if (layoutParams.height < panelHeight) {
                            layoutParams.height = panelHeight;
                        }
                    }

                    window.setAttributes(layoutParams);
                }
            }
        };

        // While the emoji panel is shown, the window wraps its content and the emoji button shows
        // a keyboard icon. On hide only the icon is restored; the height is left to onImeVisible.
        subPanelController = new InputPanelController.InputSubPanel(emojiPanel, new InputPanelController.SubPanelTrigger() {
            @Override
            public void onSubPanel(boolean visible) {
                if (visible) {
                    emojiButton.setImageResource(R.drawable.chat_btn_keyboard_white);
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(layoutParams);
                } else {
                    emojiButton.setImageResource(R.drawable.chat_btn_emoji);
                }
            }
        });

        inputPanelController.addSubPanel(subPanelController);
        WindowInsetsHelper.applyInsetsListeners(getView(), true, inputPanelController, null);

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls hideIme when the panel is shown, the same call made when the text field is
                // tapped. Otherwise it calls showIme and then opens the emoji sub-panel.
                if (subPanelController.isShown()) {
                    // 隐藏表情面板，回到文字输入状态
                    if (inputPanelController != null) {
                        inputPanelController.hideIme();
                    }
                } else {
                    inputPanelController.showIme();
                    subPanelController.show();
                }
            }
        });

        // Touching the text field, like a ReplyEvent, routes through the controller's hideIme.
        editText.setOnTouchListener((v, event) -> onEditTouch(v, event));
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local flag decides the request, so a second tap before the response arrives
                // sends the same request again.
                if (moment.getIsLiked() == 0) {
                    animateLikeButton();
                    likeMoment();
                } else {
                    unlikeMoment();
                }
            }
        });

        // The same listener is set on the root and on the list container, so a touch on either
        // calls showImeHidingSubPanels.
        View.OnTouchListener touchListener = (v, event) -> onRootTouch(v, event);
        view.setOnTouchListener(touchListener);
        view.findViewById(R.id.comments_placeholder).setOnTouchListener(touchListener);

        // The initial title comes from the moment. Later updates use the local counter, not new
        // moment data.
        commentCount = moment.getCommentCount();
        updateCommentCount(commentCount);
    }

    /**
     * Types 1 and 2 are the restricted ones, handled in updateInputState. Every other type keeps
     * the default input and the like button.
     */
    private boolean isTypeAllowed() {
        return moment.getType() != 1 && moment.getType() != 2;
    }

    /**
     * Local state and the MomentLikedEvent change only on success, and only if the moment is still
     * unliked, so duplicate responses post at most one event.
     */
    private void likeMoment() {
        InkeApi.getInstance().like2(new SetLikeParams(moment.getMomentId()), new SimpleSubscriber<Object>(StreamingApplication.getInstance2()) {
            @Override
            public void onNext(Object r) {
                super.onNext(r);
                if (moment.getIsLiked() == 0) {
                    moment.setIsLiked(1);
                    updateLikeIcon();
                    EventBus.getDefault().post(new MomentLikedEvent(moment.getMomentId()));
                }
            }
        });
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Back is consumed here only while the emoji panel is shown. Otherwise it falls through so
        // the dialog can cancel.
        if (inputPanelController != null && subPanelController != null && subPanelController.isShown()) {
            inputPanelController.showImeHidingSubPanels();
            return true;
        }
        return false;
    }

    /**
     * Always returns false, so the EditText still handles the touch itself (focus, cursor).
     */
    private boolean onEditTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (inputPanelController != null) {
                inputPanelController.hideIme();
            }
        }
        return false;
    }

    /**
     * Reacts only to ACTION_DOWN and returns false, so the touch still reaches the child views and
     * the list can scroll.
     */
    private boolean onRootTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (inputPanelController != null) {
            inputPanelController.showImeHidingSubPanels();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(UserCommentsAdapter.ReplyEvent event) {
        if (event.userId == UserManager.getUid()) {
            return;
        }

        if (editText.isEnabled()) {
            replyToUid = event.userId;
            String hint = String.format(getContext().getString(R.string.reply), event.nickname);
            editText.setHint(hint);
            if (inputPanelController != null) {
                inputPanelController.hideIme();
            }
        }
    }

    /**
     * Returns true when nothing was sent (certification needed, guest mode, or empty after
     * filtering). Returns false once a request was issued.
     */
    private boolean sendComment() {
        // 实名认证拦截
        if (CertificationHelper.needsCertification(getActivity())) {
            return true;
        }
        // 游客模式点击发送
        if (TouristManager.getInstance().isGuestMode()) {
            TouristManager.getInstance().showLoginChooser(getContext());
            return true;
        }
        String sendContent = editText.getText().toString();
        String filter = SensiWordManager.getInstance().filterSensiWord(sendContent);

        // Filtering can empty the text. In that case no request is made, and any pending reply
        // target is dropped.
        if (TextUtils.isEmpty(filter)) {
            // 恢复默认状态
            replyToUid = 0;
            editText.setHint(R.string.send_message_hint);
            return true;
        }

        // The filtered text is sent, not the raw input. replyToUid 0 is the value used when no
        // reply target is set.
        InkeApi.getInstance().comment2(new AddCommentParams(moment.getMomentId(), filter, replyToUid, false),
                new SimpleSubscriber<ObjectReturn<AddCommentResponse>>(StreamingApplication.getInstance2()) {
                    @Override
                    public void onNext(ObjectReturn<AddCommentResponse> r) {
                        super.onNext(r);
                        EventBus.getDefault().post(new CommentAddedEvent(moment.getMomentId()));
                        // The count rises only on success. CommentAddedEvent lets the embedded
                        // list reload from its first page.
                        updateCommentCount(++commentCount);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.error(e);
                        if (getContext() != null) {
                            new ToastUtils(getContext(), getContext().getString(R.string.moment_donot_exist)).show();
                        }
                    }
                });

        // 恢复默认状态
        replyToUid = 0;
        // The field is cleared as soon as the request is issued, before any response, so on error
        // the typed text is already gone.
        editText.setText("");
        editText.setHint(R.string.send_message_hint);

        return false;
    }

    /**
     * Also resets the emoji button to its emoji icon whatever the panel state is.
     */
    private void setInputEnabled(boolean enabled) {
        emojiButton.setEnabled(enabled);
        editText.setEnabled(enabled);
        emojiButton.setImageResource(R.drawable.chat_btn_emoji);
    }

    private void setupInputPanel() {
        emojiPanel.setBackgroundResource(R.color.background_color_container);
        emojiPanel.setListener(this);
        emojiPanel.showSendPanel(this);

        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Inverted so the action is consumed (true) after a request is sent. When
                    // nothing was sent, false lets default handling run.
                    return !sendComment();
                }
                return false;
            }
        });
    }

    /**
     * Skipped when the view is gone, since async callbacks may arrive after destruction. Only the
     * displayed number is clamped at 0; commentCount keeps any negative value.
     */
    @SuppressLint("StringFormatMatches")
    private void updateCommentCount(long newCount) {
        if (getView() == null) {
            return;
        }
        if (newCount < 0) {
            newCount = 0;
        }
        if (titleView != null && moment != null) {
            titleView.setText(getString(R.string.gift_offline_comments, newCount));
        }
    }

    /**
     * Returns early for unrestricted types. For types 1 and 2 the like button is hidden. Input is
     * enabled when the first access entry is 0 or the access list is missing or empty.
     */
    private void updateInputState() {
        if (isTypeAllowed()) {
            return;
        }
        likeButton.setVisibility(View.GONE);
        if (moment.getAccess() != null && moment.getAccess().size() > 0) {
            // The hint tells the user why input is off, with a different string for each of the
            // two restricted types.
            setInputEnabled(moment.getAccess().get(0) == 0);
        } else {
            setInputEnabled(true);
        }

        if (!editText.isEnabled() && moment.getType() == 2) {
            editText.setHint(R.string.chat_dynamic_details4);
        } else if (!editText.isEnabled() && moment.getType() == 1) {
            editText.setHint(R.string.chat_dynamic_details3);
        }
    }

    private void updateLikeIcon() {
        if (moment == null) {
            return;
        }
        if (moment.getIsLiked() != 0) {
            likeButton.setImageResource(R.drawable.cmnt_icon_like_s);
        } else {
            likeButton.setImageResource(R.drawable.cmnt_icon_like_n);
        }
    }

    /**
     * Mirrors likeMoment: the flag, the icon and MomentUnlikedEvent change only on success while
     * the moment is still liked. Errors are only logged.
     */
    private void unlikeMoment() {
        InkeApi.getInstance().undoLike2(new SetLikeParams(moment.getMomentId()), new SimpleSubscriber<Object>(StreamingApplication.getInstance2()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.error(e);
            }

            @Override
            public void onNext(Object r) {
                super.onNext(r);
                if (moment.getIsLiked() != 0) {
                    moment.setIsLiked(0);
                    updateLikeIcon();
                    EventBus.getDefault().post(new MomentUnlikedEvent(moment.getMomentId()));
                }
            }
        });
    }

    /**
     * The try block absorbs failures such as a missing dialog, so a window setup error only prints
     * a stack trace.
     */
    private void configureWindow() {
        try {
            Window window = getDialog().getWindow();
            window.setDimAmount(0);

            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);

            getDialog().setOnDismissListener(dismissListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
