/*
 * Builds its form in code inside the inflated layout: a square cover preview with a change button,
 * title and notice inputs, a hot-match checkbox and a save button. bind fills the fields from the
 * room info, sets which controls are enabled and shows the dialog, so setHost must come first for
 * the host flag to count. Cover changes go through the upload helper, which needs activity results
 * forwarded through onActivityResult. The uploaded url replaces roomCoverUrl, and saving passes
 * the current inputs and cover url to the listener, then dismisses.
 */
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;
import chat.meme.inke.radio.live.RadioRoomBgUpdateHelper;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;

/**
 * A party room's cover, title and notice. The host can edit them (and ask to join the hot match):
 * the cover is picked, cropped square and uploaded (PartyRoomImageUploadActivity), and saving
 * hands the new values to the OnContentEditListener. Others see them read-only.
 */
public class PartyLiveRoomInfoDialog extends Dialog {

    public interface OnContentEditListener {
        void onEditFinished(String title, String bulletin, String roomCoverUrl, boolean hotMatchChecked);
    }

    private final MeMeDraweeView coverView;
    private final TextView coverButton;
    private final RadioRoomBgUpdateHelper coverHelper;
    private final EditText titleInput;
    private final EditText bulletinInput;
    private final CheckBox hotMatchBox;
    private final Button saveButton;
    private OnContentEditListener listener;
    /**
     * Starts as the bound room's cover and is replaced by each finished upload; save sends
     * whatever it holds, which stays null if bind had no info and nothing was uploaded.
     */
    private String roomCoverUrl;
    private boolean host;

    public PartyLiveRoomInfoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_party_room_info, null);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        coverView = new MeMeDraweeView(context);
        coverView.setBackgroundResource(android.R.color.darker_gray);
        coverButton = new TextView(context);
        coverButton.setText(R.string.party_room_cover_change);
        coverButton.setPadding(0, DisplayUtil.dpToPx(8f), 0, DisplayUtil.dpToPx(8f));
        // The cast requires a FragmentActivity context; any other context throws
        // ClassCastException here.
        coverHelper = new RadioRoomBgUpdateHelper((FragmentActivity) context);
        coverHelper.setPartyRoom(true);
        // A 1 by 1 aspect crops the cover square, matching the square preview.
        coverHelper.setCropAspectX(1);
        coverHelper.setCropAspectY(1);
        coverHelper.setUploadListener(url -> {
            roomCoverUrl = url;
            // Shows the upload at once; the room only gets it through the save button.
            ImageLoader.with(coverView).load(url);
        });
        coverButton.setOnClickListener(v -> coverHelper.showImageSourceDialog());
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
            // Dismisses even with no listener set, in which case nothing is saved.
            dismiss();
        });
        int coverSize = DisplayUtil.dpToPx(64f);
        content.addView(coverView, new LinearLayout.LayoutParams(coverSize, coverSize));
        content.addView(coverButton);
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

    public void setHost(boolean isHost) {
        host = isHost;
    }

    /**
     * Only the host may edit: the room's caster (the room's header opens this with isOwner false).
     */
    public void bind(RadioRoomInfoResponse info, boolean isCast) {
        // A null info keeps whatever the fields held before.
        if (info != null) {
            titleInput.setText(info.title);
            bulletinInput.setText(info.bulletin);
            roomCoverUrl = info.roomCoverUrl;
            ImageLoader.with(coverView).load(roomCoverUrl);
        }
        // Either flag makes the form editable; otherwise the values stay visible but cannot be
        // changed or saved.
        boolean editable = host || isCast;
        coverButton.setVisibility(editable ? android.view.View.VISIBLE : android.view.View.GONE);
        titleInput.setEnabled(editable);
        bulletinInput.setEnabled(editable);
        hotMatchBox.setEnabled(editable);
        saveButton.setEnabled(editable);
        // The hot-match box appears only for the caster, even when the host flag alone made the
        // form editable.
        hotMatchBox.setVisibility(isCast ? android.view.View.VISIBLE : android.view.View.GONE);
        show();
    }

    /**
     * Forwarded by the room activity: while this is open, the cover's picker, crop and upload
     * take their results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results arriving while the dialog is closed are not passed to the helper.
        if (isShowing()) {
            coverHelper.handleActivityResult(requestCode, resultCode, intent);
        }
    }
}
