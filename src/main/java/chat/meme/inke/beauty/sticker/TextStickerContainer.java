/*
 * Hosts draggable text stickers over the screen, together with a bottom input bar for editing a
 * sticker's text and a bottom remove bar for deleting a sticker by dragging it down. renderSticker
 * inflates a label, places it from the sticker's position ratios, and wires click-to-edit and
 * drag-to-move onto it. Every save or removal goes through saveLabel, which turns the label's
 * position back into ratios and posts the change with the stream id to StickerHistory. Editing
 * shows the input bar and the keyboard, and pressing Enter copies the typed text back onto the
 * label. The labelTextView field is shared and is reassigned to whichever label was touched last.
 */
package chat.meme.inke.beauty.sticker;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.click.ThrottledClickListener;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.view.DragLabelView;
import chat.meme.inke.view.IMEEditTextView;
import chat.meme.inke.view.SoftKeyboardStateHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import sticker.model.ZalraDor;
import zalrador.StickerHistory;

public class TextStickerContainer extends FrameLayout {
    /**
     * The most recently inflated label, returned by getLabelView; it is null until the first
     * render.
     */
    private DragLabelView currentLabel;

    private View removeRootView;
    private ImageView removeIconView;
    private TextView removeTipView;
    private MeMeDraweeView labelBackgroundView;
    /**
     * Reassigned by addLabelView, onLabelClicked, onDragUp and the restore path, so it points at
     * the text view of the last label touched. saveLabel and startEditing take the text view as a
     * parameter instead of reading this field.
     */
    private TextView labelTextView;

    /**
     * 底部贴纸的输入布局
     */
    private View sendContainer;
    private IMEEditTextView inputEditText;
    private ImageView clearButton;
    /**
     * A drag whose y passes this value arms deletion. For example, a long side of 2340 px at
     * density 3 gives 2340 − 378 = 1962.
     */
    private int removeThresholdY;

    protected SoftKeyboardStateHelper keyboardHelper;
    protected SoftKeyboardStateHelper.SoftKeyboardStateListener keyboardStateListener;
    /**
     * Passed with every StickerHistory call; it stays 0 until setStreamId is called, so set it
     * before any sticker is saved.
     */
    private long streamId;

    public TextStickerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        removeThresholdY = DisplayUtil.getLongSide() - DisplayUtil.dpToPx(126.0F);

        // The remove bar is inflated last, so it stays the last child. addLabelView inserts labels
        // just before it, which keeps the remove bar drawn above every label.
        initSendView();
        initRemoveView();
    }

    /**
     * 添加标签的布局
     */
    private void addLabelView(String image, int level, String content, boolean isLocalSource) {
        currentLabel = (DragLabelView) LayoutInflater.from(getContext()).inflate(R.layout.label_content_view, this, false);
        // Index getChildCount() - 1 places the new label below the remove bar, which is the last
        // child.
        addView(currentLabel, getChildCount() - 1);

        this.labelTextView = currentLabel.findViewById(R.id.label);
        labelBackgroundView = currentLabel.findViewById(R.id.sticker_background_view);
        // The placeholder hint appears only for a local-source sticker with empty content; any
        // other sticker gets its content as text, even when the content is empty.
        if (TextUtils.isEmpty(content) && isLocalSource) {
            labelTextView.setHint(R.string.stickers_input);
        } else {
            labelTextView.setText(content);
        }

        if (!TextUtils.isEmpty(image)) {
            // A positive level is passed to the loader as the placeholder; with no image, the
            // background view is left as inflated.
            if (level > 0) {
                ImageLoader.with(labelBackgroundView).placeholder(level).load(image);
            } else {
                ImageLoader.with(labelBackgroundView).load(image);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    /**
     * Removal only detaches the view and keeps the stored ratios. A save copies the label's text
     * and converts its pixel position back into ratios. Either way the change is posted to
     * StickerHistory, flagged with isRemove.
     */
    private void saveLabel(final View label, TextView labelTextView, boolean isRemove, ZalraDor labelInfo) {
        if (isRemove) {
            removeView(label);
        } else {
            labelInfo.content = labelTextView.getText().toString();
            // For example, x = 540 on a 1080 px short side gives xRatio 0.5; y uses the long side
            // in the same way.
            labelInfo.xRatio = label.getX() / DisplayUtil.getShortSide();
            labelInfo.yRatio = label.getY() / DisplayUtil.getLongSide();
        }
        StickerHistory.getInstance().addAndPost(labelInfo, isRemove, streamId);
    }

    /**
     * Points the shared text view field at the clicked label, then opens the editor for that label
     * and its sticker data.
     */
    private void onLabelClicked(final View label, final ZalraDor labelInfo) {
        labelTextView = label.findViewById(R.id.label);
        startEditing(label, labelTextView, labelInfo);
    }

    /**
     * The listener and the helper are each created only once, lazily on the first edit. Closing
     * the soft keyboard then always dismisses the editor.
     */
    private void initKeyboardHelper() {
        if (keyboardStateListener == null) {
            keyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardSize) {

                }

                @Override
                public void onSoftKeyboardClosed() {
                    dismissEditor();
                }
            };
        }
        if (keyboardHelper == null) {
            keyboardHelper = new SoftKeyboardStateHelper(this);
            keyboardHelper.addStateListener(keyboardStateListener);
        }
    }

    /**
     * A 116 dp bar pinned to the bottom, hidden and disabled at first. Its enabled state is later
     * used as the flag meaning "dropping here deletes".
     */
    private void initRemoveView() {
        LayoutInflater.from(getContext()).inflate(R.layout.label_remove_view, this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(116.0F));
        params.gravity = Gravity.BOTTOM;
        removeRootView = findViewById(R.id.sticker_remove_root_view);
        removeRootView.setLayoutParams(params);
        removeRootView.setVisibility(GONE);
        removeRootView.setEnabled(false);

        removeIconView = removeRootView.findViewById(R.id.sticker_remove_icon_view);
        removeTipView = removeRootView.findViewById(R.id.sticker_remove_tip_view);
    }

    /**
     * A 50 dp input bar pinned to the bottom. It stays hidden until startEditing shows it.
     */
    private void initSendView() {
        LayoutInflater.from(getContext()).inflate(R.layout.label_send_view, this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(50.0F));
        params.gravity = Gravity.BOTTOM;
        sendContainer = findViewById(R.id.label_send_container);
        clearButton = findViewById(R.id.label_clear);
        sendContainer.setLayoutParams(params);
        sendContainer.setVisibility(GONE);
        inputEditText = sendContainer.findViewById(R.id.label_send);
        inputEditText.setHint(R.string.stickers_pu);

        // Bold input text is applied only under a Chinese locale.
        if (LocaleHelper.isChineseLocale()) {
            inputEditText.setTypeface(Typeface.DEFAULT_BOLD);
        }
        //长度监听
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is shown while the input has text and hidden once it is empty.
                if (!TextUtils.isEmpty(inputEditText.getText()) && clearButton.getVisibility() != VISIBLE) {
                    clearButton.setVisibility(VISIBLE);
                } else if (TextUtils.isEmpty(inputEditText.getText())) {
                    clearButton.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Pressing back while the keyboard is up closes the editor, the same as a keyboard close.
        inputEditText.setOnKeyboardBackListener(new IMEEditTextView.OnKeyboardBackListener() {
            @Override
            public void onKeyboardBack() {
                dismissEditor();
            }
        });
        clearButton.setOnClickListener(new ThrottledClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher above, which hides this button.
                inputEditText.setText("");
            }
        }));
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Opens the input bar for one label. The Enter handler captures this label, its text view and
     * its sticker data, so an edit is saved back to the label that opened it.
     */
    private void startEditing(final View label, TextView labelTextView, ZalraDor labelInfo) {
        initKeyboardHelper();

        sendContainer.setVisibility(VISIBLE);
        inputEditText.requestFocus();
        // The keyboard is requested 200 ms after focus rather than at once.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);


        // Label text equal to the localized input placeholder is treated as empty, so the
        // placeholder is not copied into the input.
        if (TextUtils.equals(labelTextView.getText(), getContext().getString(R.string.stickers_input))) {
            inputEditText.setText("");
        } else {
            inputEditText.setText(labelTextView.getText());
            inputEditText.setSelection(labelTextView.getText().length());
        }

        // Each edit replaces the previous key listener, so only the latest label receives Enter.
        inputEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {

                    // Text that contains a sensitive word shows a toast and consumes the key,
                    // leaving the editor open and the label unchanged.
                    if (SensiWordManager.getInstance().containsSensiWord(inputEditText.getText().toString())) {
                        Toast.makeText(getContext(), R.string.bad_nick, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    labelTextView.setText(inputEditText.getText().toString());

                    saveLabel(label, labelTextView, false, labelInfo);

                    dismissEditor();
                }
                // After a save the key is still reported unhandled, so the Enter event keeps
                // propagating.
                return false;
            }
        });
    }

    /**
     * Renders a sticker that is not local-source, so it has no hint and cannot be dragged, and it
     * is not saved on render. The container is then made non-clickable.
     */
    public void addSticker(final ZalraDor label) {
        renderSticker(label, false);
        setClickable(false);
    }

    public void renderSticker(final ZalraDor label, boolean isLocalSource) {
        // The limit counts every child, including the views inflated by initSendView and
        // initRemoveView; once there are more than four, nothing is added.
        if (getChildCount() > 4) {
            return;
        }
        String text = label.content;
        addLabelView(label.image, label.getLevel(), text, isLocalSource);
        // For example, xRatio 0.59 on a 1080 px short side gives x = 637.2 px.
        float labelX = (float) (DisplayUtil.getShortSide() * label.xRatio);
        float labelY = (float) (DisplayUtil.getLongSide() * label.yRatio);
        currentLabel.setX(labelX);
        currentLabel.setY(labelY);
        currentLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLabelClicked(v, label);
            }
        });

        currentLabel.setOnDragStateListener(new DragLabelView.DragMotionable() {

            @Override
            public void onDragDown(View view) {

            }

            @Override
            public void onDragMove(float x, float y) {
                if (removeRootView.getVisibility() != VISIBLE) {
                    removeRootView.setVisibility(VISIBLE);
                }
                // Crossing the threshold switches to the "let go to delete" icon and text and
                // enables the bar as the deletion flag; moving back above it disarms the bar.
                if (y > removeThresholdY) {
                    removeIconView.setImageResource(R.drawable.sticker_remove_up);
                    removeTipView.setText(R.string.stickers_delete_letgo);

                    removeRootView.setEnabled(true);
                } else {
                    removeIconView.setImageResource(R.drawable.sticker_remove_name);
                    removeTipView.setText(R.string.stickers_delete_move);

                    removeRootView.setEnabled(false);
                }
            }

            @Override
            public void onDragUp(View view) {
                labelTextView = view.findViewById(R.id.label);

                // The remove bar's enabled state decides between deleting the label and saving its
                // new position.
                saveLabel(view, labelTextView, removeRootView.isEnabled(), label);

                removeRootView.setVisibility(GONE);
                removeRootView.setEnabled(false);
            }
        });

        // Local-source stickers are saved right after placement, with ratios recomputed from the
        // label's pixel position, and they stay draggable.
        if (isLocalSource) {
            {
                labelTextView = currentLabel.findViewById(R.id.label);

                label.content = text;
                label.xRatio = currentLabel.getX() / DisplayUtil.getShortSide();
                label.yRatio = currentLabel.getY() / DisplayUtil.getLongSide();

                saveLabel(currentLabel, labelTextView, false, label);
            }
        } else {
            // Stickers that are not local-source are fixed in place, although click-to-edit is
            // still wired.
            currentLabel.setDragable(false);
        }
    }

    /**
     * The early return makes repeated calls harmless; both a keyboard close and the back key call
     * this.
     */
    public void dismissEditor() {
        if (sendContainer == null || sendContainer.getVisibility() == GONE)
            return;
        try {
            // A failure while restoring immersive mode is only printed, so hiding the keyboard and
            // the bar still happens.
            DisplayUtil.setActivityImmersive(ContextUtils.getActivity(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideKeyboard();
        if (sendContainer != null) {
            sendContainer.setVisibility(GONE);
        }
    }

    /**
     * Acts only when the visibility actually changes: it disables StickerHistory and posts an
     * update with true for the current stream.
     */
    public void hideContainer() {
        if (getVisibility() == GONE) {
            //do nothing
        } else {
            this.setVisibility(GONE);
            StickerHistory.getInstance().setEnabled(false);
            StickerHistory.getInstance().postUpdate(true, streamId);
        }
    }

    /**
     * The reverse of hideContainer: it enables StickerHistory and posts an update with false,
     * again only on a real change.
     */
    public void showContainer() {
        if (getVisibility() == VISIBLE) {
            //do nothing
        } else {
            this.setVisibility(VISIBLE);
            StickerHistory.getInstance().setEnabled(true);
            StickerHistory.getInstance().postUpdate(false, streamId);
        }
    }

    public View getLabelView() {
        return currentLabel;
    }

    /**
     * Renders the sticker as local-source, which makes it draggable and saves it to StickerHistory
     * at once.
     */
    public void restoreSticker(ZalraDor label) {
        renderSticker(label, true);
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }
}
