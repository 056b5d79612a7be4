package chat.meme.inke.party.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chika.live.R;

import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;

/**
 * A party room's title and notice. The host can edit them (and ask to join the hot match); saving
 * hands the new values to the OnContentEditListener. Others see them read-only.
 */
public class PartyLiveRoomInfoDialog extends Dialog {

    public interface OnContentEditListener {
        void onEditFinished(String title, String bulletin, String roomCoverUrl, boolean hotMatchChecked);
    }

    private final EditText titleInput;
    private final EditText bulletinInput;
    private final CheckBox hotMatchBox;
    private final Button saveButton;
    private OnContentEditListener listener;
    private String roomCoverUrl;

    public PartyLiveRoomInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_party_room_info, null);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleInput = new EditText(context);
        titleInput.setHint(R.string.core_party_room_title_hint);
        bulletinInput = new EditText(context);
        bulletinInput.setHint(R.string.core_party_room_bulletin_hint);
        hotMatchBox = new CheckBox(context);
        hotMatchBox.setText(R.string.core_party_room_hot_match);
        saveButton = new Button(context);
        saveButton.setText(R.string.core_party_room_save);
        saveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditFinished(titleInput.getText().toString(), bulletinInput.getText().toString(),
                        roomCoverUrl, hotMatchBox.isChecked());
            }
            dismiss();
        });
        content.addView(titleInput);
        content.addView(bulletinInput);
        content.addView(hotMatchBox);
        content.addView(saveButton);
        root.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setOnContentEditListener(OnContentEditListener listener) {
        this.listener = listener;
    }

    /**
     * Only the host may edit.
     */
    public void setHost(boolean isHost) {
        titleInput.setEnabled(isHost);
        bulletinInput.setEnabled(isHost);
        hotMatchBox.setEnabled(isHost);
        saveButton.setEnabled(isHost);
    }

    public void bind(RadioRoomInfoResponse info, boolean isCast) {
        if (info != null) {
            titleInput.setText(info.title);
            bulletinInput.setText(info.bulletin);
            roomCoverUrl = info.roomCoverUrl;
        }
        hotMatchBox.setVisibility(isCast ? android.view.View.VISIBLE : android.view.View.GONE);
        show();
    }

    /**
     * Forwarded by the room activity; this dialog starts no activity for a result, so there is
     * nothing to take over.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
