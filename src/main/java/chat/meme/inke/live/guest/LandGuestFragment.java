/*
 * Shows the room's guests in a horizontal list and keeps the gift targets in step with it. The
 * activity-scoped LandGuestVm supplies the guest list. Each update flags the current user's entry
 * as host, sorts the list by seat position, re-selects the current user and passes the adapter's
 * selected uids and names to the activity-scoped TargetVm. syncLandScreenStream shows a short
 * popup once per stream, storing the last stream id in preferences so the same stream does not
 * show it again. onDestroyView detaches the observer and popup, and the party listener callbacks
 * are forwarded to PartyDefaultCallbacks with this fragment as the first argument.
 */
package chat.meme.inke.live.guest;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.PartyDefaultCallbacks;

import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.gift.panel.BaseFrag;
import chat.meme.inke.gift.sender.TargetVm;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.party.live.adapter.PartyGiftTopBarGuestAdapter;
import chat.meme.inke.party.live.model.PartyEmojResListResp;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.pip.util.PipManager;

import app.layout.ActPopupWindow;
import app.layout.Direction;

import toast.ToastUtils;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

public class LandGuestFragment extends BaseFrag implements OnPartyListener {

    private LandGuestVm landGuestVm;

    private TargetVm targetVm;
    private RecyclerView guestRecyclerView;
    private PartyGiftTopBarGuestAdapter giftTopBarAdapter;

    private Observer<List<ChatRoomResp.ChatRoomData>> guestListObserver;
    private ActPopupWindow guestPopup;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both view models come from the activity's provider, so every fragment of that activity
        // shares the same instances. getActivity() must be non-null at this point.
        landGuestVm = new ViewModelProvider(getActivity()).get(LandGuestVm.class);
        targetVm = new ViewModelProvider(getActivity()).get(TargetVm.class);

        guestRecyclerView = view.findViewById(R.id.guest_room_rv);
        guestRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        giftTopBarAdapter = new PartyGiftTopBarGuestAdapter();
        giftTopBarAdapter.setPartyListener(this);
        guestRecyclerView.setAdapter(giftTopBarAdapter);

        // Renders the list the view model already holds before subscribing. A null or empty value
        // is ignored by updateGuestList.
        List<ChatRoomResp.ChatRoomData> guestList = landGuestVm.getChatRooms().getValue();
        updateGuestList(guestList, true);

        // Kept in a field so onDestroyView can remove this exact observer instance.
        guestListObserver = chatRoomDataList -> updateGuestList(chatRoomDataList, true);

        // The lifecycle owner is the activity, not the view, so this observer stays registered
        // until onDestroyView removes it.
        landGuestVm.getChatRooms().observe(getActivity(), guestListObserver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guest_room, container, false);
    }

    /**
     * Shows the popup only when no stream id is stored (-1) or the stored id differs from the
     * current one. For example, stored 42 and current 42 does nothing, while current 57 stores 57
     * and shows the popup 300 ms later. The id is stored before the popup appears, so repeated
     * calls for one stream show it at most once.
     */
    public void syncLandScreenStream() {
        if (null != guestRecyclerView) {
            long streamId = PreferenceStore2.getInstance().getLong("landScreenStreamId", -1);
            if (-1 == streamId || streamId != RtmRoomManager.getStreamId()) {
                PreferenceStore2.getInstance().putLong("landScreenStreamId", RtmRoomManager.getStreamId());
                guestRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuestPopup(guestRecyclerView);
                    }
                }, 300);
            }
        }
    }

    /**
     * Acts as a toggle: if the popup is already showing, the call only dismisses it. Nothing
     * happens when the anchor is null or PipManager.isPipActive() returns true.
     */
    private void showGuestPopup(View anchor) {
        if (null != anchor && !PipManager.getInstance().isPipActive()) {
            if (null != guestPopup && guestPopup.isShowing()) {
                guestPopup.dismiss();
                return;
            }

            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int x = 0;
            // Uses window coordinates, placing the popup's y at 6 dp above the anchor's top edge.
            float y = location[1] - DisplayUtil.dpToPx(6f);

            final ActPopupWindow.ActPopupBuilder builder = new ActPopupWindow.ActPopupBuilder(getContext(), R.layout.popup_landscreen_guest);
            // Portrait uses top-left gravity with x 0 and an 18 dp horizontal margin. Landscape
            // uses gravity 0, starts at the anchor's left x and sets a bottom direction with
            // centering.
            int gravity = isPortrait() ? Gravity.TOP | Gravity.LEFT : 0;
            if (isPortrait()) {
                builder.setHorizontalMargin(DisplayUtil.dpToPxWithContext(getContext(),18));
            } else {
                x = location[0];
                builder.setDirection(Direction.BOTTOM).setCentered(true);
            }

            guestPopup = builder.showAt(anchor, gravity, x, (int) y);
            guestPopup.dismissAfter(5000);

            if (!isPortrait()) {
                float finalY = y;
                // Center the popup horizontally on the anchor once its content has been measured.
                guestPopup.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so it runs once. Without this, every
                        // later layout pass would re-measure the content and move the popup again.
                        guestPopup.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        guestPopup.getContentView().measure(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        int contentWidth = guestPopup.getContentView().getMeasuredWidth();
                        // Worked example: anchor left 100 px, content width 300 px and 18 dp = 36
                        // px at density 2 give newX = 100 - 150 + 36 = -14.
                        int newX = location[0] - contentWidth / 2 + DisplayUtil.dpToPx(18);
                        float y2 = finalY;
                        // Only the position changes; the popup keeps its current width and height.
                        guestPopup.update(newX, (int)y2, guestPopup.getWidth(), guestPopup.getHeight());
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Needed because the observer was registered against the activity, which outlives this
        // view.
        if (landGuestVm != null) {
            landGuestVm.getChatRooms().removeObserver(guestListObserver);
        }
        // A pending delayed show reads this field and returns early once it is null.
        guestRecyclerView = null;
        // Dismisses a visible popup so it does not stay on screen after the view is gone.
        if (null != guestPopup && guestPopup.isShowing()) {
            guestPopup.dismiss();
        }
        guestPopup = null;
    }

    /**
     * Works in place on the given list, which is the LiveData's own value: it flags isHost and
     * reorders the list. A null or empty list returns early, so the adapter and the TargetVm keep
     * their previous contents.
     */
    public void updateGuestList(List<ChatRoomResp.ChatRoomData> guestList, boolean shouldSelectAnchor) {
        if (guestList == null || guestList.isEmpty()) {
            return;
        }

        ChatRoomResp.ChatRoomData anchor = null;
        // Only the first entry whose uid equals the current user's uid is flagged and kept as the
        // anchor.
        for (ChatRoomResp.ChatRoomData guest : guestList) {
            if (guest.uid == UserManager.getUid()) {
                guest.isHost = true;
                anchor = guest;
                break;
            }
        }

        // Sorts ascending by pos, so pos values 3, 1, 2 become 1, 2, 3. Collections.sort is
        // stable, so entries with equal pos keep their relative order.
        Collections.sort(guestList, new Comparator<ChatRoomResp.ChatRoomData>() {

            @Override
            public int compare(ChatRoomResp.ChatRoomData o1, ChatRoomResp.ChatRoomData o2) {
                return Integer.compare(o1.pos, o2.pos);
            }
        });

        // Clearing on every update drops any earlier selection. After this, only the current user
        // is selected, and only when present in the list and shouldSelectAnchor is true, which
        // both calls in this class pass.
        giftTopBarAdapter.clearSelection();
        if (null != anchor && shouldSelectAnchor) {
            giftTopBarAdapter.selectGuest(anchor.uid, anchor.nick);
        }

        giftTopBarAdapter.setGuestList(guestList);
        giftTopBarAdapter.notifyDataSetChanged();

        // Runs after the adapter holds the new list, so the targets reflect the final selection.
        targetVm.setTargets(giftTopBarAdapter.getSelectedGuestUids(), giftTopBarAdapter.getGuestNames());
    }

    /**
     * Returns true only when it showed the "select a guest" toast, letting the caller stop a send.
     * It returns false before a context exists or the adapter is created, and a null selection
     * list counts as empty.
     */
    public boolean showSelectGiftTipIfEmpty() {
        if (null == getContext() || null == giftTopBarAdapter) {
            return false;
        }
        if (null == giftTopBarAdapter.getSelectedGuestUids() || giftTopBarAdapter.getSelectedGuestUids().isEmpty()) {
            ToastUtils.makeText(getContext(), R.string.partyroom_gift_select, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    // The party callbacks below delegate to the listener's default implementations.
    @Override
    public void doSendInvite(long uid, int type, Map map, int source) {
        PartyDefaultCallbacks.doSendInvite(this, uid, type, map, source);
    }

    @Override
    public void inviteParty(long uid) {
        PartyDefaultCallbacks.inviteParty(this, uid);
    }

    @Override
    public boolean isPartyGuest(long uid) {
        return PartyDefaultCallbacks.isPartyGuest(this, uid);
    }

    @Override
    public boolean isPartyInvited(long uid) {
        return PartyDefaultCallbacks.isPartyInvited(this, uid);
    }

    @Override
    public void onChooseSeatPosition(int position) {
        PartyDefaultCallbacks.onChooseSeatPosition(this, position);
    }

    @Override
    public void onPartyEmojiClick(PartyEmojResListResp.EmojiPanelRes res) {
        PartyDefaultCallbacks.onPartyEmojiClick(this, res);
    }

    @Override
    public void onPartyRoomInfo(RadioRoomInfoResponse response) {
        PartyDefaultCallbacks.onPartyRoomInfo(this, response);
    }

    @Override
    public void onPartyRoomInfoChange(int change) {
        PartyDefaultCallbacks.onPartyRoomInfoChange(this, change);
    }

    @Override
    public void onSelectGiftTopBarGuest() {
        PartyDefaultCallbacks.onSelectGiftTopBarGuest(this);
    }

    @Override
    public void onStartCast(StartCastParams params, int source) {
        PartyDefaultCallbacks.onStartCast(this, params, source);
    }

    @Override
    public void onUploadPartyChangeBg() {
        PartyDefaultCallbacks.onUploadPartyChangeBg(this);
    }
}
