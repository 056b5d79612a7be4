/*
 * A dialog that lists chat room participants so the user can follow several of them at once.
 * onCreateView makes it non-cancelable and inflates the layout. onViewCreated builds the adapter
 * from the list given to the constructor, spaces the rows with transparent 4dp dividers and wires
 * the two buttons. Confirm follows every uid the adapter still has selected and then calls
 * onConfirm, while cancel only calls onCancel. The listener is kept in this class's own field
 * through the overridden setClickListener.
 */
package chat.meme.inke.party.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.party.live.adapter.PartyFollowGuideAdapter;
import chat.meme.inke.user.UserFollowGuideDialog;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.List;
import java.util.Set;

public class PartyUserFollowGuideDialog extends UserFollowGuideDialog {

    private List<ChatRoomResp.ChatRoomData> chatRoomList;
    private PartyFollowGuideAdapter adapter;

    private DialogClickListener clickListener2;

    public PartyUserFollowGuideDialog(List<ChatRoomResp.ChatRoomData> chatRoomList) {
        this.chatRoomList = chatRoomList;
    }

    /**
     * adapter is created in onViewCreated, and the buttons that call this only exist after that.
     * Each follow is sent with null callbacks, so the results are not observed here. This method
     * does not dismiss the dialog.
     */
    private void handleConfirmClick(View v) {
        Set<Long> selectedUids = adapter.getSelectedUids();
        for (Long uid : selectedUids) {
            PersonalInfoHandler.follow(uid, null, null, null);
        }
        if (clickListener2 != null) {
            clickListener2.onConfirm();
        }
    }

    private void handleCancelClick(View v) {
        if (clickListener2 != null) {
            clickListener2.onCancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside touches do not close the dialog, so the user leaves through the
        // two buttons.
        setCancelable(false);
        return inflater.inflate(R.layout.dialog_follow_guide_party, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Dims the screen behind the dialog to 60 percent.
            window.setDimAmount(0.6F);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialogRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter starts with every listed uid selected, so pressing confirm without changing
        // anything follows all of them.
        adapter = new PartyFollowGuideAdapter(chatRoomList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(DividerDecoration.newBuilder(getContext())
                .setColor(getResources().getColor(R.color.transparent))
                .setBackgroundColor(getResources().getColor(R.color.transparent))
                .setOrientation(DividerDecoration.Builder.Orientation.VERTICAL)
                .setSizeDp(4).setDrawLastDivider(false).build());
        TextView dialog_follow_guide_confirm_btn = (TextView) view.findViewById(R.id.dialog_follow_guide_confirm_btn);
        TextView dialog_follow_guide_cancel_btn = (TextView) view.findViewById(R.id.dialog_follow_guide_cancel_btn);
        dialog_follow_guide_confirm_btn.setOnClickListener(v -> handleConfirmClick(v));
        dialog_follow_guide_cancel_btn.setOnClickListener(v -> handleCancelClick(v));
    }

    /**
     * Stores the listener in clickListener2, the field both button handlers read, and returns this
     * so calls can be chained.
     */
    @Override
    public PartyUserFollowGuideDialog setClickListener(DialogClickListener listener) {
        clickListener2 = listener;
        return this;
    }

}
