/*
 * Abstract base for custom attachments: subclasses supply buildJson to write the payload and
 * parsePayload to read it, and toJson wraps that payload with type through
 * AttachmentParser.buildEnvelope.
 */
package app.user.info;

import app.im.model.SimpleModuleHolder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

public abstract class BaseAttachment extends SimpleModuleHolder<MsgAttachment> implements MsgAttachment {

    public int type;

    public BaseAttachment(MsgAttachment module,int type) {
        super(module);
        this.type = type;
    }

    protected abstract JSONObject buildJson();

    protected abstract void parsePayload(String jsonStr);

    @SuppressWarnings("SameParameterValue")
    @Override
    public String toJson(boolean send) {
        // The send flag is ignored, so both directions produce the same text.
        return AttachmentParser.buildEnvelope(type,buildJson());
    }
}
