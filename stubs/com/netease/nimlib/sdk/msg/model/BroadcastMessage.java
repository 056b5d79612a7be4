// Stand-in for NetEase IM's BroadcastMessage (see NIMClient): a message sent to every account.
package com.netease.nimlib.sdk.msg.model;

public class BroadcastMessage {
}
