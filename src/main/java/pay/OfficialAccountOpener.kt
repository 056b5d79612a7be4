package pay

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the app's official account in LINE (the id comes from the server config), through LINE's
 * add-friend link. Nothing happens without an id or when no app takes the link.
 */
object OfficialAccountOpener {

    fun openAccount(context: Context?, account: String?) {
        if (context == null || account.isNullOrEmpty()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("line://ti/p/" + Uri.encode(account)))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
