/*
 * Wraps one UserInfo in a public mutable field named user.
 */
package app.model;

import chat.meme.inke.bean.response.UserInfo;

public class UserInfoHolder {
    
    public UserInfo user;
    
    public UserInfoHolder(UserInfo user) {
        this.user = user;
    }
    
}
