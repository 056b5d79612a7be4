// Stand-in for NetEase IM's TeamFieldEnum (see NIMClient): a field of a team that can be changed.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name,
    ICON,
    Announcement
}
