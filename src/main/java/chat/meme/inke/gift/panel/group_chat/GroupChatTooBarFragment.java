package chat.meme.inke.gift.panel.group_chat;

import chat.meme.inke.live.guest.LandGuestFragment;

/**
 * Top bar of the gift panel in group chat rooms: the seated members to pick gift receivers from
 * (the same guest bar as LandGuestFragment), refreshed each time the panel opens.
 */
public class GroupChatTooBarFragment extends LandGuestFragment {
    private int roomMode;

    public void setRoomMode(int roomType) {
        this.roomMode = roomType;
    }

    public void onPanelVisibilityChanged(boolean visible) {
        if (visible && isAdded()) {
            syncLandScreenStream();
        }
    }

    /** True when no receiver is picked; a toast then asks to pick one. */
    public boolean showSelectHintIfNeeded() {
        return showSelectGiftTipIfEmpty();
    }
}
