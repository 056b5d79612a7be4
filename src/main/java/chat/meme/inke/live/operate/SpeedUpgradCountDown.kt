/*
 * Wraps a single countDown value, carried by NewOperatingData as speedUpgradeCountDown.
 */
package chat.meme.inke.live.operate

import androidx.annotation.Keep

@Keep
data class SpeedUpgradCountDown(val countDown: Long)
