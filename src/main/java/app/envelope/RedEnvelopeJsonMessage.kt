/*
 * Holds a red-envelope message attachment: the JSON string is parsed into an ImRedEnvelopeMessage
 * during construction, and buildJson serializes only its content and amount.
 */
package app.envelope

import chat.meme.inke.im.envelope.ImRedEnvelopeMessage
import chat.meme.inke.utils.JsonUtils

import app.user.info.BaseAttachment

import org.json.JSONException
import org.json.JSONObject

class RedEnvelopeJsonMessage(json: String, mMessageType: Int) :
    BaseAttachment(null, mMessageType) {
    lateinit var message: ImRedEnvelopeMessage

    /**
     * Parsing in init sets the lateinit message before any buildJson call can read it.
     */
    init {
        parsePayload(json)
    }

    override fun buildJson(): JSONObject {
        var jsonObject: JSONObject = JSONObject()
        try {
            jsonObject.put("content", message.content)
            jsonObject.put("amount", message.amount)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    override fun parsePayload(json: String) {
        message = JsonUtils.fromJsonString(json, ImRedEnvelopeMessage::class.java)
    }
}
