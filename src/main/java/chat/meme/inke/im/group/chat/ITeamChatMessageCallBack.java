/*
 * Receiver for team chat results: the team (nullable), family validity, the apply list, the member
 * count (nullable) and later team updates.
 */
package chat.meme.inke.im.group.chat;

import chat.meme.inke.im.group.model.CheckFamily;
import chat.meme.inke.im.group.model.FamilyUsers;

import com.netease.nimlib.sdk.team.model.Team;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ITeamChatMessageCallBack {
    void setTeamInfo(@Nullable Team teamInfo);

    void setFamilyValidity(@NotNull CheckFamily familyValidity);

    void setApplyTeamList(@NotNull FamilyUsers familyUsers);

    void setFamilyMemberNumber(@Nullable Integer teamMemberCount);

    void updateTeamInfo(@NotNull Team team);
}
