/*
 * Opens the moment publishing screen from an activity or a fragment, holding either one only
 * weakly so the launcher does not keep a closed screen alive. Callers set the optional text and
 * image URIs and then call launch. Launch resolves a Context, stops for blocked guests, checks
 * that the shared MomentsPublishManager is idle, and only then passes the content and images to
 * IntentUtil.
 */
package chat.meme.inke.moments.publish;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import toast.ToastUtils;
import app.tourist.TouristManager;

public class MomentsPublishLauncher {
   private WeakReference<Activity> activityRef;
   private ArrayList<Uri> imageUris;
   private String content;
   private WeakReference<Fragment> fragmentRef;

   public MomentsPublishLauncher(Activity activity) {
      this.activityRef = new WeakReference(activity);
   }

   public MomentsPublishLauncher(Fragment fragment) {
      this.fragmentRef = new WeakReference(fragment);
   }

   public Context getContext() {
      // When built from an activity, its referent is returned even after it is cleared, with no
      // fallback; otherwise this returns the fragment's host activity, or null once the fragment
      // is gone or detached.
      return this.activityRef != null?(Context)this.activityRef.get():(this.fragmentRef != null && this.fragmentRef.get() != null?this.fragmentRef.get().getActivity():null);
   }

   public void launch() {
      Context context;
      if ((context = this.getContext()) == null) {
         return;
      }

      if (TouristManager.getInstance().blockGuestOperation(context)) {
         return;
      }

      // The manager is not idle while a publish runs or after one fails and is not cancelled, so
      // in those cases only a toast is shown.
      if (!MomentsPublishManager.getInstance().isIdle()) {
         ToastUtils.makeText(context, StreamingApplication.getLocalizedContext().getString(R.string.moments_publish_block)).show();
         return;
      }

      // The cast holds because getContext only yields an Activity or a fragment's activity.
      IntentUtil.openMomentPublish((Activity)context, this.content, this.imageUris);
   }

   public MomentsPublishLauncher setImageUris(ArrayList<Uri> imageUris) {
      this.imageUris = imageUris;
      return this;
   }

   public void setContent(String content) {
      this.content = content;
   }
}
