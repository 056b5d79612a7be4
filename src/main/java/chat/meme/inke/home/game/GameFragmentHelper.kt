/*
 * Maps a game type to the fragment class and launch arguments used to open a game full screen, and
 * tells which types count as cocos games.
 */
package chat.meme.inke.home.game

import android.os.Bundle
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunFragment
import chat.meme.inke.game.cocos_game.meCatRun.MePokerFragment
import chat.meme.inke.home.game.bean.GameInfoBean

object GameFragmentHelper {

    var selectedGameName: String? = ""
    fun getFragmentClassName(gameType: Int): String {
        // 根据游戏类型返回对应的Fragment类名
        return when (gameType) {
            // Type 6 opens the poker fragment; every other type, cocos or not, falls back to the
            // cat run fragment.
            6 -> MePokerFragment::class.java.name
            else -> MeCatRunFragment::class.java.name
        }
    }

    fun createFragmentArgs(bean: GameInfoBean, gameType: Int): Bundle {
        return Bundle().apply {
            putString("gameInfo", bean.toString())
            // 根据游戏类型设置不同的pos
            putInt("pos", if (gameType == 6) 1 else gameType)
            putBoolean("isFromChat", false)
            putBoolean("isFullScreen", true)
        }
    }

    // 游戏类型判断辅助方法
    fun isCocosGameType(gameType: Int?): Boolean {
        return when (gameType) {
            // A null type returns false.
            5, 6, 8 -> true
            else -> false
        }
    }

}
