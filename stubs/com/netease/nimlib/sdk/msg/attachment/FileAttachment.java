// Stand-in for NetEase IM's FileAttachment (see NIMClient): a file sent with a message. The
// in-process server keeps the file where the sender has it, so its url is that file's uri.
package com.netease.nimlib.sdk.msg.attachment;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String url;
    protected long size;
    protected String md5;
    private String displayName;

    public FileAttachment() {
    }

    public FileAttachment(File file, String displayName) {
        path = file.getPath();
        size = file.length();
        this.displayName = displayName != null ? displayName : file.getName();
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    /** Stores the file on the server: here it stays at its path, which the url names. */
    public void upload() {
        if (url == null && path != null) {
            url = Uri.fromFile(new File(path)).toString();
        }
    }

    public long getSize() {
        return size;
    }

    /** A still of the file; for a picture, the picture itself. */
    public String getThumbPath() {
        return path;
    }

    /** Where a still of the file is kept once made. */
    public String getThumbPathForSave() {
        return path == null ? null : path + ".thumb";
    }

    protected JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("path", path).put("url", url).put("size", size).put("md5", md5)
                .put("name", displayName);
    }

    /** Takes the fields back from the JSON that toJson wrote. */
    protected void load(JSONObject json) {
        path = json.optString("path", null);
        url = json.optString("url", null);
        size = json.optLong("size");
        md5 = json.optString("md5", null);
        displayName = json.optString("name", null);
    }

    @Override
    public String toJson(boolean send) {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
