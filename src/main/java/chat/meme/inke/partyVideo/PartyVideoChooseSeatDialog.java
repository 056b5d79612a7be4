/*
 * Bottom-sheet dialog that places a user on a party video seat. newInstance stores the user's uid
 * and guestNum as arguments. onCreate builds a GroupChatPlacePresenter and reads guestNum, and
 * onViewCreated binds views and builds a seat grid over chatRoomList. Tapping a seat calls
 * acceptJoinChat with that uid and position, and acceptJoinResult reports the outcome. A guestNum
 * equal to ResultCodes.defaultCode switches to a shorter sheet and a three-column grid.
 */
package chat.meme.inke.partyVideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.groupchat.presenter.GroupChatPlacePresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatPlaceListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.party.live.adapter.PartyChooseSeatAdapter;
import chat.meme.inke.party.live.model.PartyEmojResListResp;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;

import codes.ResultCodes;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import app.util2.DisplayUtil;

import event.SeatJoinedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callbacks.PartyDefaultCallbacks;
import org.greenrobot.eventbus.EventBus;

import toast.ToastUtils;

public class PartyVideoChooseSeatDialog extends BaseBottomSheet implements IGroupChatPlaceListener.GroupChatPlaceViewPresenter, OnPartyListener {

    @BindView(R.id.party_choose_seat_title_tv)
    TextView placeTitleTv;

    @BindView(R.id.party_choose_seat_recyclerview)
    RecyclerView recyclerView;

    /**
     * Backing list of the adapter. setSeats may swap in the caller's own list, and
     * updateRoomDataList edits it in place.
     */
    List<ChatRoomResp.ChatRoomData> chatRoomList=new ArrayList<>();
    private PartyChooseSeatAdapter seatAdapter;
    private IGroupChatPlaceListener.GroupChatPresenter groupChatPresenter;

    private long uid;//选择麦位的用户Uid
    private int guestNum;

    @Override
    protected void setupBehavior(BottomSheetBehavior<View> bottomSheetBehavior) {
        // The sheet cannot be hidden by dragging. Its height is 212dp, or 138dp when guestNum
        // equals ResultCodes.defaultCode, and is applied both as the peek height and as the sheet
        // view's own height.
        bottomSheetBehavior.setHideable(false);
        try {
            int height = DisplayUtil.dpToPx(212.0F);
            if (guestNum == ResultCodes.defaultCode) {
                height = DisplayUtil.dpToPx(138.0F);
            }
            bottomSheetBehavior.setPeekHeight(height);
            getView().getLayoutParams().height = height;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isCustomBehavior() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupChatPresenter = new GroupChatPlacePresenter(getContext(), this, getLifecycle());
        // Needs the arguments Bundle from newInstance; a dialog built without it fails here.
        guestNum = getArguments().getInt("guestNum");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_party_choose_seat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        view.setBackgroundResource(R.drawable.bg_party_video_choose_seat);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // uid is re-read on each call, and a fresh adapter is built over the current chatRoomList,
        // so setSeats can rebuild the grid from scratch.
        uid = getArguments().getLong("uid");
        seatAdapter = new PartyChooseSeatAdapter(chatRoomList, true);
        seatAdapter.setPartyListener(this);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        params.topMargin = DisplayUtil.dpToPx(4.0F);
        // The grid has four columns normally, or three with 13dp side margins when guestNum equals
        // ResultCodes.defaultCode. The 4dp top margin applies in both cases.
        int col = 4;
        if (guestNum == ResultCodes.defaultCode) {
            col = 3;
            //替换margin
            params.leftMargin = DisplayUtil.dpToPx(13.0F);
            params.rightMargin = DisplayUtil.dpToPx(13.0F);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), col));
        recyclerView.setAdapter(seatAdapter);
        placeTitleTv.setText(R.string.partyroom_selectseat);
    }

    public void setSeats(List<ChatRoomResp.ChatRoomData> seats) {
        if (seats != null) {
            // Keeps the passed list itself rather than a copy, so updateRoomDataList later changes
            // the caller's list too. Before the view exists, onViewCreated picks the list up;
            // afterwards the grid is rebuilt at once. A null argument is ignored.
            chatRoomList = seats;
            if (seatAdapter != null) {
                setupRecyclerView();
            }
        }
    }

    /**
     * The only place that sets the uid and guestNum arguments that onCreate and setupRecyclerView
     * read.
     */
    public static PartyVideoChooseSeatDialog newInstance(long uid, int guestNum) {
        PartyVideoChooseSeatDialog mActionDialog = new PartyVideoChooseSeatDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putInt("guestNum", guestNum);
        mActionDialog.setArguments(bundle);
        return mActionDialog;
    }

    @Override
    public void onChooseSeatPosition(int position) {
        // This dialog always passes true as the third argument; the answer comes back through
        // acceptJoinResult.
        groupChatPresenter.acceptJoinChat(uid, position, true);
    }

    /**
     * This and the other OnPartyListener callbacks not handled here are passed to
     * PartyDefaultCallbacks together with this dialog.
     */
    @Override
    public void onStartCast(StartCastParams params, int type) {
        PartyDefaultCallbacks.onStartCast(this, params, type);
    }

    @Override
    public void acceptJoinResult(CodeFpnnResponse response, long userId) {

        // Code 0 posts SeatJoinedEvent before closing, and codes 3 and 1 each show their own
        // message and close. Any other code shows the network-failure message and leaves the sheet
        // open.
        if (response.code == 0) {
            EventBus.getDefault().post(new SeatJoinedEvent());
            dismiss();
        } else if (response.code == 3) {
            ToastUtils.makeText(getContext(), R.string.multi_toast5).show();
            dismiss();
        } else if (response.code == 1) {
            //连麦人数已满
            ToastUtils.makeText(getContext(), R.string.multi_video_applyfor_moreuser).show();
            dismiss();
        } else {
            ToastUtils.makeText(getContext(), R.string.network_connection_failed).show();
        }
    }

    @Override
    public void doSendInvite(long uid, int seat, Map params, int type) {
        PartyDefaultCallbacks.doSendInvite(this, uid, seat, params, type);
    }

    @Override
    public void inviteParty(long roomId) {
        PartyDefaultCallbacks.inviteParty(this, roomId);
    }

    @Override
    public void onPartyEmojiClick(PartyEmojResListResp.EmojiPanelRes emojiRes) {
        PartyDefaultCallbacks.onPartyEmojiClick(this, emojiRes);
    }

    @Override
    public void onSelectGiftTopBarGuest() {
        PartyDefaultCallbacks.onSelectGiftTopBarGuest(this);
    }

    @Override
    public void onUploadPartyChangeBg() {
        PartyDefaultCallbacks.onUploadPartyChangeBg(this);
    }


    public void updateRoomDataList(List<ChatRoomResp.ChatRoomData> dataList) {
        if (dataList != null) {
            // A null or empty list leaves the current seats as they are. Otherwise the entries are
            // copied and the first one is dropped, so 9 entries show as 8 seats.
            if (!dataList.isEmpty()) {
                chatRoomList.clear();
                chatRoomList.addAll(dataList);
                chatRoomList.remove(0);
                if (seatAdapter != null) {
                    // Only refreshes the existing adapter; the layout is not rebuilt, so the
                    // column count stays as set up.
                    seatAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onPartyRoomInfo(RadioRoomInfoResponse roomInfo) {
        PartyDefaultCallbacks.onPartyRoomInfo(this, roomInfo);
    }

    @Override
    public void onPartyRoomInfoChange(int changeType) {
        PartyDefaultCallbacks.onPartyRoomInfoChange(this, changeType);
    }


    @Override
    public boolean isPartyInvited(long uid) {
        return PartyDefaultCallbacks.isPartyInvited(this, uid);
    }

    @Override
    public boolean isPartyGuest(long uid) {
        return PartyDefaultCallbacks.isPartyGuest(this, uid);
    }
}
