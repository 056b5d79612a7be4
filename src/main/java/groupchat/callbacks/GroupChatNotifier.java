/*
 * Static entry points for group-chat events. Each takes the GroupChatCallBack that received the
 * event plus that event's data, such as a user id, seat, topic, ticket count or emoji model. Every
 * method here has an empty body and returns at once. Forwarding an event to them, as
 * GroupChatPipListener does, therefore has no side effect.
 */
package groupchat.callbacks;

import chat.meme.inke.groupchat.listeners.GroupChatCallBack;

import contributor.ContributorUpdate;

import geometry2.EmojiAnimModel;

public final class GroupChatNotifier {

	public static void notifyTopicChange(GroupChatCallBack callBack, int topicId) {
	}

	public static void notifyEmoji(GroupChatCallBack callBack, EmojiAnimModel emojiAnimModel) {
	}

	public static void notifyBlock(GroupChatCallBack callBack, long userId) {
	}

	public static void notifyApply(GroupChatCallBack callBack, int uid) {
	}

	public static void notifyTicketUpdate(GroupChatCallBack callBack, long nums, long uid) {
	}

	public static void notifyRefuse(GroupChatCallBack callBack, long uid) {
	}

	public static void notifyAccept(GroupChatCallBack callBack, long uid, int seat, String imageUrl, String nickName) {
	}

	public static void notifyFrameChange(GroupChatCallBack callBack, long uid, int seat) {
	}

	public static void notifyGuestMute(GroupChatCallBack callBack, long uid, int seat) {
	}

	public static void notifyMute(GroupChatCallBack callBack, long uid, int seat) {
	}

	public static void notifyQuit(GroupChatCallBack callBack, long uid, int seat) {
	}

	public static void notifyContributorUpdate(GroupChatCallBack callBack, ContributorUpdate message) {
	}
}
