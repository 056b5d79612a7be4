/*
 * Shows a full-screen rating prompt whose close, feedback and store buttons all share one click
 * handler. Every click dismisses the dialog first. The feedback button then opens a support
 * request list tagged with platform and device details. The store button opens a market link for
 * an app package. Exceptions from either action are caught, so the click ends with the dialog
 * closed and nothing opened.
 */
package live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import zendesk.configurations.Configuration;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class GiveStarDialog extends Dialog implements View.OnClickListener {

    /**
     * The constructor's activity, which the feedback path uses to launch the support request list.
     */
    private final Activity hostActivity;

    public GiveStarDialog(@NonNull Activity context) {
        super(context, R.style.FullScreen_Dialog);
        hostActivity = context;
        setContentView(R.layout.give_star_dialog);
        // Each listed id must exist in give_star_dialog, or findViewById returns null and setting
        // the listener throws.
        int[] buttonIds = new int[]{R.id.iv_close,
                R.id.btn_feedback,
                R.id.btn_gplay};

        for (int buttonId : buttonIds) {
            findViewById(buttonId).setOnClickListener(this);
        }

        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.drawable.pop_image_weongedcat);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Runs before the id is checked, so the close button needs no branch of its own and the
        // other two buttons close the dialog as well.
        this.dismiss();
        if (R.id.iv_close != viewId) {
            if (R.id.btn_feedback == viewId) {
                try {
                    // Called before the configuration is built; if it throws, the catch below
                    // skips opening the request list.
                    CommonUtils.identifySupportUser();
                    // The tags hold the platform name, two fixed strings, the SDK level turned
                    // into text, and the device model and manufacturer.
                    Configuration configuration = RequestActivity.builder()
                            .withFiles()
                            .withTags(
                                    "Android",
                                    "1.15.5",
                                    "2036",
                                    Build.VERSION.SDK_INT+"",
                                    Build.MODEL,
                                    Build.MANUFACTURER)
                            .config();
                    RequestListActivity.builder().show(hostActivity, configuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (R.id.btn_gplay == viewId) {
                try {
                    // If no app handles the market scheme, startActivity throws and the empty
                    // catch ignores it, so the dialog just closes.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.example.app"));
                    // NEW_TASK makes the store screen start in its own task rather than on top of
                    // the current one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }
}
