/*
 * View contract for the family home: the inherited calls carry FamilyInfo results, plus the team
 * lookup (null on failure) and a join outcome code with its message.
 */
package chat.meme.inke.family.index;

import chat.meme.inke.foundation.BaseContract;

import com.netease.nimlib.sdk.team.model.Team;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IFamilyHomeView extends BaseContract.BaseView<FamilyInfo> {

    void setTeamInfo(@Nullable Team result);

    void applyJoinTeam(@Nullable Team team, int code, @NotNull String message);
}
