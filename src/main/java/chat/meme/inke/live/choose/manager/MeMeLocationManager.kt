/*
 * Finds the adminArea of the last address LocationUtil reports on a background AsyncTask, then
 * hands that string to a LocationCallback in onPostExecute. The companion checks for
 * coarse-location permission and an enabled GPS or network provider. It can also show a dialog
 * that opens the system location settings. requestLocation cancels any running task before
 * starting a new one. cancelLocationTask stops the task and clears the callback, so a result that
 * still reaches onPostExecute goes nowhere.
 */
package chat.meme.inke.live.choose.manager

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.AsyncTask
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity

import com.chika.live.R
import com.fenvonor.meme.common.BaseApplication
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest

import logging.Logger2

import app.util2.LocationUtil

class MeMeLocationManager(
    val context: Context,
    callback: LocationCallback?
) {

    /**
     * The setter is private, so after construction only requestLocation and cancelLocationTask
     * change the callback.
     */
    var callback: LocationCallback? = callback
        private set

    companion object {
        @JvmStatic
        fun isLocationEnabled(context: Context): Boolean {
            // Without coarse-location permission the result is false, even when the providers are
            // on.
            if (!LegacyPermissionRequest.create()
                    .hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                return false
            }
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val isGpsEnabled =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val isNetworkEnabled =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // Either provider is enough; for example, GPS off and network on gives true.
            return isGpsEnabled || isNetworkEnabled
        }

        fun showGpsDialog(context: AppCompatActivity) {
            AlertDialog.Builder(context)
                .setMessage(BaseApplication.getAppContext().resources.getString(R.string.moments_publish_gps_request))
                .setNegativeButton(R.string.cancel) { dialog, _ -> ignoreClick(dialog) }
                .setPositiveButton(R.string.settings) { dialog, _ ->
                    openLocationSettings(
                        context,
                        dialog
                    )
                }
                .show()
        }

        private fun ignoreClick(dialog: DialogInterface?) {
        }

        private fun openLocationSettings(activity: AppCompatActivity, dialog: DialogInterface?) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // 5130 is the request code the activity receives back in onActivityResult.
            activity.startActivityForResult(intent, 5130)
        }
    }

    /**
     * Holds the most recent task, which is kept after it finishes, so the cancel path checks its
     * status first.
     */
    private var locationTask: AsyncTask<Void, Void, String>? = null

    @SuppressLint("StaticFieldLeak")
    fun requestLocation() {
        // cancelLocationTask() clears the callback, so keep it for the new task
        val currentCallback = callback
        cancelLocationTask()
        callback = currentCallback
        // The anonymous task reads the outer callback property when it delivers the result, not
        // the value saved above.
        locationTask = object : AsyncTask<Void, Void, String>() {
            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg params: Void?): String {
                var position: String = ""
                try {
                    LocationUtil.startLocating(context.applicationContext)
                    // An exception or a null address leaves the empty string, and that empty
                    // string is still passed to the callback.
                    position = LocationUtil.getLastAddress()?.adminArea ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return position
            }

            override fun onPostExecute(position: String) {
                super.onPostExecute(position)
                Logger2.debug("location: %s", position)
                callback?.callback(position)
            }
        }
        locationTask?.execute()
    }

    fun cancelLocationTask() {
        callback = null
        val task = locationTask
        // Only an existing task that is neither cancelled nor finished gets cancelled.
        // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask runs onCancelled
        // instead of onPostExecute.
        if (null != task && !task.isCancelled && AsyncTask.Status.FINISHED != task.status) {
            try {
                task.cancel(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    interface LocationCallback {
        fun callback(location: String)
    }
}
