/*
 * Holds the settings for one in-room game extension, covering its identity, size, window
 * behaviour, button images and guide pictures, plus a per-instance cache of the game name by
 * language. The localized name is built on first request by parsing gameName into that cache and
 * then looking up the current app language.
 */
package chat.meme.inke.game.in_room.model

import androidx.annotation.Keep
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.LocaleHelper
import java.util.HashMap

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class ExtensionInfo(
    val gameId: String,
    val gameName: String?,
    val zipUrl: String?,
    val gameType: String?,
    val version: Int,
    val width: Int,
    val height: Int,
    var gameUrl: String?,
    var status: Int,
    var fixedScaleRatio: Boolean,
    var minScaleLimit: Int,
    var fillWindowWidth: Boolean,
    var soundsEnable: Boolean,
    val showMinWindowButton: Boolean, //是否支持全屏模式切换窗口模式
    var soundsImgOnUrl: String?, //开启声音按钮图片
    var soundsImgOffUrl: String?, //关闭声音按钮图片
    var minWindowImgUrl: String?,// 缩小按钮图片
    var closeWindowImgUrl: String?, //关闭窗口按钮图片
    var borderImgUrl: String?, // 窗口边框图片url
    var layoutDirection: Int, // 窗口排列方向
    var layoutLength: Int,  // 窗口排列长度
    var zoomEnable: Boolean,
    var moveEnable: Boolean,
    var fromBottom: Boolean,
    var showCloseWindowButton: Boolean,
    var onlyAnchorClose: Boolean,
    var corner: Int,
    val direction: Int,
    var oppId: Long,
    val streamId: Long,
    val code: String,
    val coverUrl: String,
    //是否开启语音聊天室
    val voice: Int?,
    val errorCode: Int,
    var iconUrl: String?,
    val showTime: Int,
    val guidePic1: String?,
    val guidePic2: String?,
    val guidePic3: String?,
    val schema: String?
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it, and a
     * copy starts with null and parses again.
     */
    var localizedGameNameMap: HashMap<String, String>? = null

    // Lazily fills the map from gameName and returns the entry for the app language
    fun getLocalizedGameName(): String? {
        if (localizedGameNameMap == null) {
            val map = HashMap<String, String>()
            // The map is cached before parsing, so if parsing adds no entries the empty map stays
            // and later calls do not parse again.
            localizedGameNameMap = map
            CommonUtils.parseLocalizedJson(gameName, map)
        }
        // Gives null when the app language has no entry, with no fallback to gameName.
        return localizedGameNameMap?.get(LocaleHelper.getAppLanguage())
    }
}
