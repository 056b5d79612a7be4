/*
 * Matches any GameRecommendList at any position, so MemeAdapter uses the recommend layout for it.
 */
package chat.meme.inke.home.game.adapter

import chat.meme.inke.home.game.bean.GameRecommendList

internal object RecommendListPredicate : (Any?, Int) -> Boolean {
    override fun invoke(value: Any?, position: Int): Boolean = value is GameRecommendList
}
