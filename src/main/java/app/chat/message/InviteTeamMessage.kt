/*
 * Wraps a team-invite payload as a chat attachment. The constructor parses a JSON string into an
 * InviteTeamModel held in message, and buildJson writes four of its fields back into a new
 * JSONObject.
 */
package app.chat.message

import app.user.info.BaseAttachment
import chat.meme.inke.im.group.model.InviteTeamModel
import chat.meme.inke.utils.JsonUtils
import org.json.JSONException
import org.json.JSONObject

class InviteTeamMessage : BaseAttachment {
    /**
     * Set only by parsePayload, which the constructor runs first, so buildJson reads a field the
     * constructor has already filled.
     */
    lateinit var message: InviteTeamModel

    constructor(json: String, ver: Int) : super(null, ver) {
        parsePayload(json)
    }

    override fun buildJson(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("teamId", message.teamId)
            jsonObject.put("teamIcon", message.teamIcon)
            jsonObject.put("inviteName", message.inviteName)
            jsonObject.put("teamName", message.teamName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    override fun parsePayload(json: String) {
        val o = JsonUtils.fromJsonString(json, InviteTeamModel::class.java)
        message = o
    }
}
