/*
 * Inherited border info plus one public long endTime; @Keep stops the shrinker from renaming its
 * fields.
 */
package chat.meme.inke.profile.pretty.model;

import androidx.annotation.Keep;

import chat.meme.inke.operate_activity.LiveRoomResourceHelper;

@Keep
public class LiveChatResourceData extends LiveRoomResourceHelper.BorderConfigResponse.BorderInfo {

    public long endTime;

}
