/*
 * Bottom sheet that lets the user pick a seat in a party room. The caller creates it with
 * newInstance(title, uid) and must call setRoomDataList before the view is created, because
 * onViewCreated passes that list to the seat adapter. The "uid" argument is kept as roomId. A tap
 * on a seat comes back through onChooseSeatPosition, which asks the presenter to join that
 * position. The presenter's answer arrives in acceptJoinResult, which shows a toast or posts
 * JoinSeatSuccessEvent, and dismisses the sheet on every code except an unrecognised one.
 */
package chat.meme.inke.party.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import event.JoinSeatSuccessEvent;
import app.util2.DisplayUtil;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.groupchat.presenter.GroupChatPlacePresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatPlaceListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.party.live.adapter.PartyChooseSeatAdapter;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtils;

public class PartyChooseSeatDialog extends BaseBottomSheet implements IGroupChatPlaceListener.GroupChatPlaceViewPresenter, OnPartyListener {
    @BindView(R.id.party_choose_seat_title_tv)
    TextView placeTitleTv;
    @BindView(R.id.party_choose_seat_recyclerview)
    RecyclerView recyclerView;

    private PartyChooseSeatAdapter seatAdapter;

    /**
     * Supplied through setRoomDataList and read only in onViewCreated.
     */
    List<ChatRoomResp.ChatRoomData> roomDataList;
    private long roomId;
    private IGroupChatPlaceListener.GroupChatPresenter presenter;

    private void setupSeats(String title, long roomId, List<ChatRoomResp.ChatRoomData> position) {
        this.roomId = roomId;
        seatAdapter = new PartyChooseSeatAdapter(position);
        seatAdapter.setPartyListener(PartyChooseSeatDialog.this);
        // Seats are laid out four per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(seatAdapter);
        placeTitleTv.setText(R.string.partyroom_selectseat);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this dialog as its view callback and the dialog's lifecycle.
        presenter = new GroupChatPlacePresenter(getContext(), this, getLifecycle());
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

        // The "uid" argument becomes roomId for later join requests.
        setupSeats(getArguments().getString("nickName"), getArguments().getLong("uid"), roomDataList);
    }

    @Override
    protected void setupBehavior(BottomSheetBehavior<View> behavior) {
        // The sheet cannot be swiped away, only dismissed in code.
        behavior.setHideable(false);

        try {
            behavior.setPeekHeight(DisplayUtil.dpToPx(212.0F));
            int height = behavior.getPeekHeight();
            // Sets the root view's height to the peek height, so the sheet opens at exactly 212dp.
            // Any failure here, such as a missing view or missing layout params, is caught and
            // only logged.
            getView().getLayoutParams().height = height;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque;
    }

    @Override
    protected boolean isExpandable() {
        return true;
    }

    @Override
    public void acceptJoinResult(CodeFpnnResponse response, long roomId) {
        // The result may arrive after the dialog is detached, and toasts need a context.
        if (getContext() == null) {
            return;
        }
        int code = response.code;
        // Codes 0, 3 and 1 dismiss the sheet. Any other code shows a network-failure toast and
        // keeps the sheet open so the user can choose again.
        if (code == 0) {
            EventBus.getDefault().post(new JoinSeatSuccessEvent());
            dismiss();
        } else if (code == 3) {
            ToastUtils.makeText(getContext(), R.string.multi_toast5).show();
            dismiss();
        } else if (code == 1) {
            ToastUtils.makeText(getContext(), R.string.multi_video_applyfor_moreuser).show();
            dismiss();
        } else {
            ToastUtils.makeText(getContext(), R.string.network_connection_failed).show();
        }
    }

    @Override
    public void onChooseSeatPosition(int position) {
        // The final false is passed as is to the presenter's join request.
        presenter.acceptJoinChat(roomId, position, false);
    }

    public static PartyChooseSeatDialog newInstance(String title, long uid) {
        PartyChooseSeatDialog fragment = new PartyChooseSeatDialog();
        Bundle bundle = new Bundle();
        bundle.putString("nickName", title);
        bundle.putLong("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setRoomDataList(List<ChatRoomResp.ChatRoomData> list) {
        roomDataList = list;
    }
}
