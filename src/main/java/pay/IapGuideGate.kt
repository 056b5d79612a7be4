package pay

import chat.meme.inke.utils.AppUtils

/**
 * Whether the in-app-purchase guide of the account page is kept hidden: it is while the app runs
 * with its optional features turned off, the same switch that hides the LINE entries elsewhere.
 */
object IapGuideGate {

    fun isBlocked(): Boolean = AppUtils.isFeatureDisabled()
}
