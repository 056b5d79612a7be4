/*
 * Paints the store tab indicator solid white, clearing any shader the base init may set.
 */
package chat.meme.inke.party.store

import android.content.Context
import android.graphics.Color

import indicator2.PaintIndicatorBase

class PartyStoreIndicator(context: Context?) : PaintIndicatorBase(context) {

  override fun init() {
    super.init()
    paint.shader = null
    paint.color = Color.WHITE
  }
}
