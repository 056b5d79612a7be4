// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): TeamService and
// TeamServiceObserver on the in-process server. A team is made when an account first joins it
// (the app's server makes teams); each join is told to the team by a notification message.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TeamServiceImpl implements TeamService, TeamServiceObserver {
    static final NimServer.Observers<List<Team>> teamObservers = new NimServer.Observers<>();

    @Override
    public synchronized InvocationFuture<Team> searchTeam(String teamId) {
        TeamImpl team = NimServer.teams.get(teamId);
        return team == null ? Future.failure(ResponseCode.RES_ENONEXIST) : Future.success(team);
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        return searchTeam(teamId);
    }

    @Override
    public synchronized InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        TeamImpl team = NimServer.teams.get(teamId);
        if (team == null) {
            return Future.failure(ResponseCode.RES_ENONEXIST);
        }
        return Future.success(new ArrayList<>(team.members.values()));
    }

    @Override
    public synchronized InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        TeamImpl team = NimServer.teams.get(teamId);
        if (team == null) {
            return Future.failure(ResponseCode.RES_ENONEXIST);
        }
        if (!team.isMyTeam()) {
            return Future.failure(ResponseCode.RES_EUNAUTHORIZED);
        }
        String text = value == null ? null : value.toString();
        // In this stub every field other than Name and ICON is stored as the announcement, unlike
        // the NetEase SDK, which updates the field it is given.
        if (field == TeamFieldEnum.Name) {
            team.name = text;
        } else if (field == TeamFieldEnum.ICON) {
            team.icon = text;
        } else {
            team.announcement = text;
        }
        tellMembers(team);
        return Future.success(null);
    }

    private static void tellMembers(TeamImpl team) {
        for (String member : team.members.keySet()) {
            teamObservers.emitTo(member, Collections.singletonList(team));
        }
    }

    /** Adds the account to the team (made by its first member) and tells the team. */
    private static InvocationFuture<Void> join(String teamId, String firstMember, String account,
                                               NotificationType type) {
        if (!NimServer.loggedIn()) {
            return Future.failure(ResponseCode.RES_EUNAUTHORIZED);
        }
        TeamImpl team = NimServer.teams.get(teamId);
        if (team == null) {
            team = new TeamImpl(teamId, firstMember);
            team.add(firstMember);
            NimServer.teams.put(teamId, team);
        }
        if (!team.members.containsKey(account)) {
            if (team.members.size() >= TeamImpl.MEMBER_LIMIT) {
                return Future.failure(ResponseCode.RES_EUNAUTHORIZED);
            }
            team.add(account);
            MessageImpl notice = new MessageImpl(teamId, SessionTypeEnum.Team, MsgTypeEnum.notification, null,
                    new MemberChangeAttachment(type, new ArrayList<>(Collections.singletonList(account))));
            notice.status = MsgStatusEnum.success;
            for (String member : team.members.keySet()) {
                NimServer.deliver(member, notice.copyFor(member));
            }
            tellMembers(team);
        }
        return Future.success(null);
    }

    @Override
    public synchronized InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        if (!NimServer.loggedIn()) {
            return Future.failure(ResponseCode.RES_EUNAUTHORIZED);
        }
        // This stub ignores the postscript and adds the account at once, unlike the NetEase SDK,
        // where a team that needs verification can hold the application until a manager approves
        // it.
        join(teamId, NimServer.account, NimServer.account, NotificationType.PassTeamApply);
        return searchTeam(teamId);
    }

    /** The logged-in account (a member) lets the applicant in. */
    @Override
    public synchronized InvocationFuture<Void> passApply(String teamId, String account) {
        return join(teamId, NimServer.account, account, NotificationType.PassTeamApply);
    }

    /** The logged-in account joins on the inviter's invitation. */
    @Override
    public synchronized InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
        return join(teamId, inviter, NimServer.account, NotificationType.AcceptInvite);
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        teamObservers.observe(observer, register);
    }
}
