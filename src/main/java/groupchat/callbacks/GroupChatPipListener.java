/*
 * Updates the picture-in-picture state when a group-chat seat event concerns the signed-in user.
 * Accepting a seat sets state 1, while being blocked, quitting or being refused sets state 2.
 * Every other callback goes unchanged to the matching GroupChatNotifier hook, with this listener
 * passed as the source. The class is marked deprecated.
 */
package groupchat.callbacks;

import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pip.PipManager;

import contributor.ContributorUpdate;

import geometry2.EmojiAnimModel;

@Deprecated
public class GroupChatPipListener implements GroupChatCallBack {

	/**
	 * Events about other users are ignored. The comparison dereferences PersonalInfoHandler's
	 * current user info, so that info must be non-null when any of the four seat events arrives.
	 */
	private void updatePip(long uid, int receiveSwitch) {
		//假如是自己再改pip状态
		if (uid == PersonalInfoHandler.getUserInfo().getUid())
			PipManager.getInstance().setPipState(receiveSwitch);
	}

	@Override
	public void onAccept(long uid, int seat, String imageUrl, String nickName) {
		// State 1 is applied only when the accepted uid is the signed-in user.
		updatePip(uid, 1);
	}

	@Override
	public void onApply(int applyCount) {
		GroupChatNotifier.notifyApply(this, applyCount);
	}

	@Override
	public void onBlock(long uid) {
		updatePip(uid, 2);
	}

	@Override
	public void onChangeFrame(long uid, int seat) {
		GroupChatNotifier.notifyFrameChange(this, uid, seat);
	}

	@Override
	public void onChangeTopic(int topic) {
		GroupChatNotifier.notifyTopicChange(this, topic);
	}

	@Override
	public void onContributorUpdate(ContributorUpdate message) {
		GroupChatNotifier.notifyContributorUpdate(this, message);
	}

	@Override
	public void onEmoji(EmojiAnimModel emojiAnimModel) {
		GroupChatNotifier.notifyEmoji(this, emojiAnimModel);
	}

	@Override
	public void onGuestMute(long uid, int seat) {
		GroupChatNotifier.notifyGuestMute(this, uid, seat);
	}

	@Override
	public void onMute(long uid, int seat) {
		GroupChatNotifier.notifyMute(this, uid, seat);
	}

	@Override
	public void onQuit(long userId, int seat) {
		// Quitting uses the same state as block and refuse.
		updatePip(userId, 2);
	}

	@Override
	public void onRefuse(long uid) {
		updatePip(uid, 2);
	}

	@Override
	public void onTicketUpdate(long nums, long uid) {
		GroupChatNotifier.notifyTicketUpdate(this, nums, uid);
	}
}
