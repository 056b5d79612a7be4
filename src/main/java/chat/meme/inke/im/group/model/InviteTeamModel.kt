/*
 * Holds a group invite's team id, icon, name and inviter name; Serializable for Java
 * serialization.
 */
package chat.meme.inke.im.group.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class InviteTeamModel(val teamId: String, val teamIcon: String, val inviteName: String, val teamName: String) : Serializable
