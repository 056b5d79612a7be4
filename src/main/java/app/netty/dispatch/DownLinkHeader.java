/*
 * Value holder for a downlink message's body, version, encryption flag, type, subtype, group id
 * and action, with a field-by-field comparison. Every field except action is final.
 */
package app.netty.dispatch;

import android.text.TextUtils;

public class DownLinkHeader {
    public final String body;
    public final int version;
    public final boolean encrypted;
    public final int mType;
    public final int subType;
    public final long groupId;
    public  String action;

    public DownLinkHeader(String body, int version, boolean encrypted, int mType, int subType, long groupId, String action) {
        this.mType = mType;
        this.subType = subType;
        this.body = body;
        this.version = version;
        this.encrypted = encrypted;
        this.groupId = groupId;
        this.action = action;
    }

    /**
     * Returns true only when all seven fields match. The two strings are compared null-safely
     * through TextUtils.equals, so two null actions count as equal. The header must be non-null,
     * because its fields are read directly.
     */
    public boolean isSameAs(DownLinkHeader header) {

        return TextUtils.equals(this.action, header.action) &&
                this.mType == header.mType &&
                TextUtils.equals(this.body, header.body) &&
                this.version == header.version &&
                this.groupId == header.groupId &&
                this.subType == header.subType &&
                this.encrypted == header.encrypted;
    }
}
