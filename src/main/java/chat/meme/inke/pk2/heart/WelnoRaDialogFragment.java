/*
 * Bottom sheet that lists invite candidates for a room, lets the user pick one and sends the
 * invite. onAttach creates the presenter and the activity-scoped view models, and onViewCreated
 * builds a two-row horizontal grid and requests the list, which arrives through
 * onCallBackInviteList. A selection enables the invite button; tapping the button disables it and
 * asks the presenter to invite. onCallBackInviteResult then either records the caster state and
 * closes the sheet on code 0, or shows a toast and re-enables the button. The room id must be set
 * before the view is created, as newInstance does.
 */
package chat.meme.inke.pk2.heart;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.welnora.WelnoRaEvents;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.live.core.vm.CasterGlobalVarVM;
import chat.meme.inke.live.core.vm.GlobalVarViewModel;
import chat.meme.inke.pk2.heart.model.WelnoRaRsp;
import chat.meme.inke.pk2.presenter.WelnoRaPresenter;
import chat.meme.inke.pk2.presenter.OnWelnoRaListener;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import java.util.List;

import toast.ToastUtils;

public class WelnoRaDialogFragment extends BaseBottomSheet
        implements OnWelnoRaPageListener, OnWelnoRaListener.OnCallBack {

    RecyclerView inviteRecycler;
    TextView inviteButton;
    TextView emptyView;

    WelnoRaAdapter inviteAdapter;

    long roomId;
    OnWelnoRaListener presenter;

    @Override
    protected boolean isDraggable() {
        return false;
    }

    /**
     * Static flag shared by every instance: set true in onAttach and false in dismiss and
     * onDetach.
     */
    public static boolean isShowing;

    private CasterGlobalVarVM casterVm;

    private GlobalVarViewModel globalVm;

    /**
     * Observer of the activity-wide pending flag: a true value re-enables the invite button, and
     * false leaves it unchanged.
     */
    private void onInviteStateChanged(Boolean isEnd) {
        if (isEnd) {
            setInviteEnabled(true);
        }
    }

    /**
     * Returns early when offline or when nothing is selected. Otherwise the button stays disabled
     * until the result callback or the pending flag turns it back on.
     */
    private void onInviteClicked(View view) {
        if (!NetworkUtils.checkNetwork()) {
            return;
        }
        WelnoRaRsp.WelnoRaListData selectedInvite = this.selectedInvite;
        if (selectedInvite == null) {
            return;
        }
        presenter.welnoRa(roomId, selectedInvite.uid, selectedInvite.streamId);
        setInviteEnabled(false);
    }

    /**
     * Item last reported by the adapter; null after the user clears the selection.
     */
    WelnoRaRsp.WelnoRaListData selectedInvite;

    /**
     * Goes through setRoomId, so the heartbeat manager also receives the room id as its match id.
     */
    public static WelnoRaDialogFragment newInstance(long roomId) {
        WelnoRaDialogFragment heartDialogFragment = new WelnoRaDialogFragment();
        heartDialogFragment.setRoomId(roomId);
        return heartDialogFragment;
    }

    /**
     * Null-checked so that a call made before onViewCreated finds the button is skipped.
     */
    private void setInviteEnabled(boolean isEnabled) {
        if (inviteButton == null) {
            return;
        }
        inviteButton.setEnabled(isEnabled);
        // The two backgrounds mark the enabled and disabled states.
        inviteButton.setBackgroundResource(isEnabled ?
                R.drawable.bg_24dp_fe4380_ff3c50 : R.drawable.bg_corner_24dp_80fe4380_80ff3c50);
    }

    @Override
    public void dismiss() {
        // The flag is cleared before super.dismiss, and any exception thrown by dismissing is
        // printed instead of propagated.
        try {
            isShowing = false;
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupBottomSheet(BottomSheetBehavior<View> behavior) {
        super.setupBottomSheet(behavior);
        try {
            behavior.setHideable(false);
            if (getView() != null) {
                // After each layout the peek height is set to the view's height, so the sheet,
                // which cannot be hidden by swiping, opens to its full content.
                getView().getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (getView() != null) {
                                    behavior.setPeekHeight(getView().getHeight());
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isDismissible() {
        return true;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected boolean isFullHeight() {
        return true;
    }

    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isShowing = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_invite, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inviteRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        inviteButton = (TextView) view.findViewById(R.id.invite_view);
        emptyView = (TextView) view.findViewById(R.id.empty_view);

        // Two spans in a horizontal grid give two rows that scroll sideways, filled column by
        // column.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        inviteRecycler.setLayoutManager(layoutManager);
        inviteAdapter = new WelnoRaAdapter();
        inviteAdapter.setPageListener(this);
        inviteRecycler.setAdapter(inviteAdapter);

        // The button stays disabled until the adapter reports a selection.
        setInviteEnabled(false);
        inviteButton.setOnClickListener(this::onInviteClicked);
        // The presenter already exists because onAttach runs before onViewCreated.
        presenter.welnoRaList(roomId);
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
        HeartBeatManagerNew.Companion.getInstance().setMatchId(roomId);
    }

    @Override
    public void onAccept() {
        WelnoRaEvents.notifyAccept(this);
    }

    @Override
    public void onRefuse() {
        WelnoRaEvents.notifyRefuse(this);
    }

    @Override
    public void onKeepGoing() {
        WelnoRaEvents.notifyKeepGoing(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter and the pending-flag observer follow this fragment's lifecycle, while
        // the view models are scoped to the activity.
        presenter = new WelnoRaPresenter(getLifecycle());
        presenter.setOnCallBack(this);
        casterVm = new ViewModelProvider(getActivity()).get(CasterGlobalVarVM.class);
        globalVm = new ViewModelProvider(getActivity()).get(GlobalVarViewModel.class);
        // Observed with this fragment as the lifecycle owner, so updates stop once the fragment is
        // destroyed.
        globalVm.getPendingFlagData().observe(this,
                WelnoRaDialogFragment.this::onInviteStateChanged);
        isShowing = true;
    }

    @Override
    public void onSelectInvite(WelnoRaRsp.WelnoRaListData data) {
        this.selectedInvite = data;
        setInviteEnabled(this.selectedInvite != null);
    }

    @Override
    public void onCallBackInviteList(List<WelnoRaRsp.WelnoRaListData> data) {
        // A null or empty result shows the empty text and makes the grid invisible, so it keeps
        // its space in the layout.
        if (data == null || data.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            inviteRecycler.setVisibility(View.INVISIBLE);
            return;
        }
        // Skips a result that arrives before onViewCreated has created the adapter.
        if (inviteAdapter == null) {
            return;
        }
        inviteAdapter.setInviteList(data);
        inviteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCallBackInviteResult(CodeFpnnResponse fpnnResponse, String action) {
        // Drops results that arrive after the fragment has detached, since the toasts below need a
        // context.
        if (getContext() == null) {
            return;
        }
        // Only the "invite" action is handled; results for other actions are ignored.
        if (TextUtils.equals(action, "invite")) {
            // On code 0 the selected invite goes to the heartbeat manager as received and the
            // sheet closes, so the button is not re-enabled.
            if (fpnnResponse.code == 0) {
                casterVm.setType(4);
                HeartBeatManagerNew.Companion.getInstance().onInviteReceived(selectedInvite, true);
                dismiss();
            } else {
                // Codes 1 and 2 each show their own toast, any other non-zero code shows nothing,
                // and every failure re-enables the button for a retry.
                if (fpnnResponse.code == 1) {
                    ToastUtils.makeText(getContext(),
                            R.string.meetchat_invited_busy_toast2, Toast.LENGTH_SHORT).show();
                } else if (fpnnResponse.code == 2) {
                    ToastUtils.makeText(getContext(),
                            R.string.meetchat_invit_limit_toast, Toast.LENGTH_SHORT).show();
                }
                setInviteEnabled(true);
            }
        }
    }
}
