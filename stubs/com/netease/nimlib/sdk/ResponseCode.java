// Stand-in for NetEase IM's ResponseCode (see NIMClient): the answer codes of requests.
package com.netease.nimlib.sdk;

public final class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** The account or token was refused. */
    public static final int RES_EPASSWORD = 302;
    /** The asked-for item (message, team, room) does not exist. */
    public static final int RES_ENONEXIST = 404;
    /** The account is not logged in, or not a member. */
    public static final int RES_EUNAUTHORIZED = 403;
    public static final int RES_EXCEPTION = 1000;

    private ResponseCode() {
    }
}
