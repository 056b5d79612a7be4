// Stand-in for NetEase IM's NotificationType (see NIMClient): what a team notification tells.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    KickMember,
    PassTeamApply,
    AcceptInvite
}
