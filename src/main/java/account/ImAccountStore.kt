/*
 * Stores the NIM login account and token in a named preference file through PreferenceStore2 and
 * rebuilds a LoginInfo from them; saving writes both keys, loading reads them back, and clearing
 * goes through the same store.
 */
package account

import android.text.TextUtils

import com.netease.nimlib.sdk.auth.LoginInfo

import app.util2.PreferenceStore2

/**
 * 用于保存 NIM 登录账号的 SharedPreferences 存储
 */
object ImAccountStore {
    private const val FILE_NAME = "meme_chat_im_preferences"
    private const val KEY_ACCOUNT = "im_user_account"
    private const val KEY_TOKEN = "im_user_token"

    /**
     * Never returns null: if either stored value is empty, it returns a LoginInfo with two empty
     * strings instead.
     */
    fun loadLoginInfo(): LoginInfo? {
        // The literal names here match FILE_NAME and KEY_ACCOUNT, so saved and loaded values use
        // the same keys.
        val account: String = PreferenceStore2.getInstance("meme_chat_im_preferences").getString("im_user_account")
        val token: String = PreferenceStore2.getInstance("meme_chat_im_preferences").getString("im_user_token")
        return if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            LoginInfo(account, token)
        } else {
            LoginInfo("", "")
        }
    }

    fun saveLoginInfo(info: LoginInfo?) {
        // A null info writes nothing and leaves any earlier values in place.
        info?.let {
            PreferenceStore2.getInstance(FILE_NAME).put(KEY_ACCOUNT, it.account)
            PreferenceStore2.getInstance(FILE_NAME).put(KEY_TOKEN, it.token)
        }
    }

    fun clearLoginInfo() {
        PreferenceStore2.getInstance(FILE_NAME).clear()
    }
}
