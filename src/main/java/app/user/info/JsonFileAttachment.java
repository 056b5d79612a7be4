/*
 * Reads a file attachment's path, md5, url and size from a JSON string and writes them back as
 * JSON. The constructor passes the string to parseJson, which builds a JSONObject and hands it to
 * load to fill the inherited fields. Any parse or read failure is logged and swallowed, so the
 * fields keep whatever values they already held.
 */
package app.user.info;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import logging.Logger2;

import org.json.JSONObject;

public class JsonFileAttachment extends FileAttachment {

    public JsonFileAttachment(String json) {
        super();
        parseJson(json);
    }

    protected void parseJson(String json) {
        try {
            Logger2.debug("load:%s", json);
            JSONObject object = new JSONObject(json);
            load(object);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    protected void load(JSONObject json) {
        try {
            Logger2.debug("load JSONObject:%s", json.toString());
            if (json.has("path")) {
                path = json.getString("path");
            }
            if (json.has("md5")) {
                md5 = json.getString("md5");
            }
            if (json.has("url")) {
                url = json.getString("url");
            }

            // Size differs from the other keys: a missing size is reset to 0, while a missing
            // path, md5 or url leaves that field unchanged.
            size = json.has("size") ? json.getLong("size") : 0L;

        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // The local path is written only when send is false and the path is non-empty, so a
            // payload built for sending carries just md5, url and size.
            if(!send && !TextUtils.isEmpty(path))
            {
                data.put("path", path);
            }
            if(!TextUtils.isEmpty(md5))
            {
                data.put("md5", md5);
            }
            data.put("url", url);

            data.put("size", size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data.toString();
    }

}
