// Stand-in for NetEase IM's Team (see NIMClient): a group conversation and its members.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    String getIcon();

    String getAnnouncement();

    String getCreator();

    int getMemberCount();

    int getMemberLimit();

    /** Whether the logged-in account is a member. */
    boolean isMyTeam();
}
