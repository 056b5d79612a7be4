// Stand-in for NetEase IM's TeamMember (see NIMClient): one account of a team.
package com.netease.nimlib.sdk.team.model;

public interface TeamMember {
    String getAccount();
}
