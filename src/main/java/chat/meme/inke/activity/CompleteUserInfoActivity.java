package chat.meme.inke.activity;

import android.text.TextUtils;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;

/**
 * The profile completion MainActivity asks for before a live start when "upPhotoLive" is on: the
 * profile editor, whose result is RESULT_OK once the user has a portrait.
 */
public class CompleteUserInfoActivity extends EditingActivity {

    @Override
    public void finish() {
        UserInfo userInfo = PersonalInfoHandler.getCachedUserInfo();
        boolean completed = userInfo != null && !TextUtils.isEmpty(userInfo.getPortraitUrl());
        setResult(completed ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }
}
