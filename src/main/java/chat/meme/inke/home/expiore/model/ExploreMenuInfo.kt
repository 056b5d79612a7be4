/*
 * Mutable holder for a list of menu strings, set by its constructor.
 */
package chat.meme.inke.home.expiore.model

import androidx.annotation.Keep

/**
 * description ： 探索页菜单类型数据
 */
@Keep
class ExploreMenuInfo {
    constructor(list: ArrayList<String>) {
        this.list = list
    }

    var list: ArrayList<String>
}
