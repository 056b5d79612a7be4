// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): a team on the
// in-process server and its members.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.LinkedHashMap;
import java.util.Map;

final class TeamImpl implements Team {
    static final int MEMBER_LIMIT = 200;

    final String id;
    final String creator;
    String name;
    String icon;
    String announcement;
    final Map<String, TeamMember> members = new LinkedHashMap<>();

    TeamImpl(String id, String creator) {
        this.id = id;
        this.creator = creator;
        name = id;
    }

    void add(String account) {
        members.put(account, new Member(account));
    }

    private static final class Member implements TeamMember, java.io.Serializable {
        private final String account;

        Member(String account) {
            this.account = account;
        }

        @Override
        public String getAccount() {
            return account;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public int getMemberCount() {
        return members.size();
    }

    @Override
    public int getMemberLimit() {
        return MEMBER_LIMIT;
    }

    @Override
    public boolean isMyTeam() {
        return NimServer.account != null && members.containsKey(NimServer.account);
    }
}
