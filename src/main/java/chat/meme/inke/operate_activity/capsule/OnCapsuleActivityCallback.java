/*
 * Receives capsule reward events, either as a banner request whose arguments mirror
 * CapsuleAwardBannerView.addBanner or as a chat message.
 */
package chat.meme.inke.operate_activity.capsule;

import chat.meme.inke.rtm.RTMMessage;

public interface OnCapsuleActivityCallback {
    void onShowCapsuleRewardBanner(boolean isNobility, String avatar, String bannerText, String jumpUrl, boolean isRightNow);
    void onShowCapsuleRewardMessage(RTMMessage capsuleRewardMessage);
}
