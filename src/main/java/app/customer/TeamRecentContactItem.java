/*
 * Wraps a recent contact so that the custom attachment of its last message can be read as a
 * BaseSuperMessage. buildListData uses this to decide whether an entry is pinned.
 */
package app.customer;

import chat.meme.inke.im.mdouleImpl.BaseSuperMessage;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import app.user.info.RecentContactWrapper;
import app.user.info.SuperTopAttachment;
import app.user.info.SuperMessageAttachment;

import app.im.model.MsgTypeModel;

public class TeamRecentContactItem extends RecentContactWrapper {
    public TeamRecentContactItem(RecentContact contact) {
        super(contact);
    }


    public BaseSuperMessage getSuperMessage(){
        // Returns a payload only for a custom-type last message whose attachment is a
        // SuperMessageAttachment or a SuperTopAttachment. Anything else gives null.
        if(getLastMessage() != null && getLastMessageType().getTypeCode() == MsgTypeModel.TYPE_CUSTOM){
            if(getLastMessage().getAttachment2() instanceof SuperMessageAttachment){
                SuperMessageAttachment attach = (SuperMessageAttachment) getLastMessage().getAttachment2();
                if(attach != null){
                    return attach.getPayload();
                }
            }else if(getLastMessage().getAttachment2() instanceof SuperTopAttachment){
                SuperTopAttachment attach = (SuperTopAttachment) getLastMessage().getAttachment2();
                if(attach != null){
                    return attach.getSuperTopMessage();
                }
            }
        }
        return null;
    }

}
