// Stand-in for NetEase IM's MemberChangeAttachment (see NIMClient): the team notification that
// accounts joined or left.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Writes its type's enum name and target accounts as JSON, and gives "{}" if building that fails.
 */
public class MemberChangeAttachment implements MsgAttachment {
    private final NotificationType type;
    private final ArrayList<String> targets;

    public MemberChangeAttachment(NotificationType type, ArrayList<String> targets) {
        this.type = type;
        this.targets = targets;
    }

    public NotificationType getType() {
        return type;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("type", type.name()).put("targets", new JSONArray(targets)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
