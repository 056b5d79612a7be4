/*
 * Bottom input bar for a chat room that lets the user type a text message or open an image panel
 * instead of the keyboard. The child views are inflated in the constructor but only looked up in
 * onFinishInflate, so every field is null until that call. The typed text goes through a word
 * check and then to an OnTextMessageSenderListener. Image events from the panel are forwarded to a
 * separate outer listener. The softInputShown flag and the panel's visibility together decide
 * whether dismissPanels has anything to close.
 */
package chat.meme.inke.p2pchat.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.radio.live.LiveRoomImagePanelLayout;
import chat.meme.inke.rtm.RTMMessage;

import com.chika.live.R;

public class BottomMessageInputLayout extends LinearLayout {

    private LiveRoomImagePanelLayout imagePanelLayout;
    private EditText messageEditText;
    private ImageView addImageView;

    /**
     * Set true only by showSoftInput2 and false by hideSoftInput and the image toggle; it records
     * this class's own requests and is never read back from the input method.
     */
    private boolean softInputShown;
    private OnTextMessageSenderListener textMessageSenderListener;
    private LiveRoomImagePanelLayout.OnImageMessageSenderListener imageMessageSenderListener;

    /**
     * Clears the flag before asking the input method to hide, using the edit field's window token.
     */
    private void hideSoftInput() {
        softInputShown = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
    }

    /**
     * Empty text does nothing. Whitespace-only text such as "  " is not empty and is sent.
     */
    private void sendTextMessage() {
        String text = messageEditText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // On a match the method returns before clearing, so the bar stays open and the user
            // can edit the text.
            if (SensiWordManager.getInstance().containsSensiWord(text)) {
                Toast.makeText(getContext(), R.string.bad_nick, Toast.LENGTH_SHORT).show();
                return;
            }
            // Order matters: the keyboard is hidden, the field cleared and the whole bar hidden
            // before the listener runs; the listener still gets the text read before clearing.
            hideSoftInput();
            messageEditText.setText("");
            setVisibility(GONE);
            if (textMessageSenderListener != null) {
                textMessageSenderListener.onSendTextMessage(text);
            }
        }
    }

    /**
     * Only calls release on the panel; this method does not change visibility.
     */
    public void hideImagePanel() {
        if (imagePanelLayout != null) {
            imagePanelLayout.release();
        }
    }

    /**
     * XML constructor; delegates with defStyleAttr 0.
     */
    public BottomMessageInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMessageInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaches the inflated children to this LinearLayout; they are bound to fields in
        // onFinishInflate.
        LayoutInflater.from(context).inflate(
                R.layout.view_chat_room_bottom_msg_input_panel, this, true
        );
    }

    // Closes the keyboard and the image panel; returns false if neither was open.
    public boolean dismissPanels() {
        // Closing also discards any typed draft, because the field is cleared. hideSoftInput runs
        // last and resets the flag as well.
        if (softInputShown || imagePanelLayout.getVisibility() == VISIBLE) {
            messageEditText.setText("");
            imagePanelLayout.setVisibility(GONE);
            setVisibility(GONE);

            hideSoftInput();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Rotation 0 is the add button's resting angle, matching a hidden image panel.
     */
    public void showInput() {
        addImageView.animate().rotation(0).start();
        imagePanelLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
        messageEditText.requestFocus();
        // The keyboard request runs 200 ms later, so softInputShown stays false until then; a
        // dismissPanels call in that window with the panel hidden returns false.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput2();
            }
        }, 200L);
    }

    private void showSoftInput2() {
        softInputShown = true;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        imm.showSoftInput(messageEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * All three fields are assigned here; public methods that touch them must not run before
     * inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imagePanelLayout = findViewById(R.id.image_panel);
        messageEditText = findViewById(R.id.send_message);
        addImageView = findViewById(R.id.add_image);

        // Only the send action is handled; other action ids return false so the default editor
        // handling continues.
        messageEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendTextMessage();
                    return true;
                } else {
                    return false;
                }
            }
        });


        // Toggle: an open panel is closed with the button turned back to 0 and the keyboard
        // requested; otherwise the button turns to 45, the keyboard is hidden and the panel shown.
        addImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePanelLayout.getVisibility() == VISIBLE) {
                    imagePanelLayout.setVisibility(GONE);
                    addImageView.animate().rotation(0).setDuration(200).start();

                    showSoftInput2();
                } else {
                    softInputShown = false;

                    addImageView.animate().rotation(45).setDuration(200).start();
                    hideSoftInput();
                    imagePanelLayout.setVisibility(VISIBLE);
                }
            }
        });

        // Relays the panel's three callbacks outward; when no outer listener is set, the events
        // are dropped.
        imagePanelLayout.setOnImageMessageSenderListener(
                new LiveRoomImagePanelLayout.OnImageMessageSenderListener() {
                    @Override
                    public void onAddLocalImageMessage(RTMMessage message) {
                        // Dismisses before forwarding, so a locally added image also clears the
                        // text and hides the bar.
                        dismissPanels();
                        if (imageMessageSenderListener != null) {
                            imageMessageSenderListener.onAddLocalImageMessage(message);
                        }
                    }

                    @Override
                    public void onSendImageMessageToServer(RTMMessage message) {
                        if (imageMessageSenderListener != null) {
                            imageMessageSenderListener.onSendImageMessageToServer(message);
                        }
                    }

                    @Override
                    public void onImageMessageUpdate(String msgId, int size) {
                        if (imageMessageSenderListener != null) {
                            imageMessageSenderListener.onImageMessageUpdate(msgId, size);
                        }
                    }
                }
        );
    }

    public LiveRoomImagePanelLayout getLiveRoomImagePanelLayout() {
        return imagePanelLayout;
    }

    public void setFragment(Fragment fragment) {
        imagePanelLayout.bindFragment(fragment);
    }

    /**
     * Returns the panel's onPickerResult value unchanged.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return imagePanelLayout.onPickerResult(requestCode, resultCode, data);
    }


    public void setOnImageMessageSenderListener(
            LiveRoomImagePanelLayout.OnImageMessageSenderListener imageMessageSenderListener
    ) {
        this.imageMessageSenderListener = imageMessageSenderListener;
    }

    public void setOnTextMessageSenderListener(OnTextMessageSenderListener listener) {
        this.textMessageSenderListener = listener;
    }

    /**
     * Receives the text exactly as typed, without trimming.
     */
    public interface OnTextMessageSenderListener {
        void onSendTextMessage(String text);
    }
}
