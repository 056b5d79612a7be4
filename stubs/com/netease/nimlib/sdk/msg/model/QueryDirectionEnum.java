// Stand-in for NetEase IM's QueryDirectionEnum (see NIMClient): whether a history query reads older or newer messages than its anchor.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
