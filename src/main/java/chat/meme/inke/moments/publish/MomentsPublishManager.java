/*
 * Process-wide coordinator that publishes one moment at a time. startPublish builds a
 * MomentPublisher and relays its upload start, progress, failure and success callbacks to weakly
 * held listeners, showing a toast on success and on failure. A volatile state field tracks the
 * run: -1 when idle, 1 while publishing and 2 after an error. From 2, resumePublish restarts the
 * same publisher, while cancelPublish clears its items and always returns the state to -1. A
 * separate call fetches the user's moment permission from the server.
 */
package chat.meme.inke.moments.publish;

import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.moments.model.MomentPermissionResponse;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.network.SimpleSubscriber;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import api.InkeApi;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logging.Logger2;
import toast.ToastUtils;

public class MomentsPublishManager {
   private MomentPublisher publisher;
   /**
    * Listeners are held weakly; references whose listener was collected stay in the list and are
    * skipped by every notify loop.
    */
   private List<WeakReference<MomentsPublishManager.MomentsPublishListener>> listeners = new ArrayList();
   /**
    * Volatile, so a state change made in a publisher callback is seen by isIdle or getState on
    * other threads.
    */
   private volatile int state = -1;
   /**
    * Set by each onUploadStart callback and kept until the next one; nothing in this class clears
    * it.
    */
   private Uri uploadUri;

   private void notifyPublishSucceeded(UserMoment moment) {
      ToastUtils.makeText(BaseApplication.getAppContext(), StreamingApplication.getLocalizedContext().getString(R.string.moments_publish_state_succeed), Toast.LENGTH_SHORT).show();
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         WeakReference reference;
         if ((MomentsPublishManager.MomentsPublishListener)(reference = (WeakReference)iterator.next()).get() != null) {
            ((MomentsPublishManager.MomentsPublishListener)reference.get()).onPublishTaskCompleted(moment);
         }
      }

   }

   private void notifyPublishFailed(Throwable e) {
      ToastUtils.makeText(StreamingApplication.getLocalizedContext(), StreamingApplication.getLocalizedContext().getString(R.string.moments_publish_state_failed), Toast.LENGTH_SHORT).show();
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         WeakReference reference;
         if ((MomentsPublishManager.MomentsPublishListener)(reference = (WeakReference)iterator.next()).get() != null) {
            ((MomentsPublishManager.MomentsPublishListener)reference.get()).onPublishTaskError(e);
         }
      }

   }

   private void notifyPublishProgress(int progress) {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         WeakReference reference;
         if ((MomentsPublishManager.MomentsPublishListener)(reference = (WeakReference)iterator.next()).get() != null) {
            ((MomentsPublishManager.MomentsPublishListener)reference.get()).onPublishTaskProgress(progress);
         }
      }

   }

   private void startPublishTask(Uri uri) {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         WeakReference reference;
         if ((MomentsPublishManager.MomentsPublishListener)(reference = (WeakReference)iterator.next()).get() != null) {
            ((MomentsPublishManager.MomentsPublishListener)reference.get()).onPublishTaskStart(uri);
         }
      }

   }

   /**
    * Items are cleared only in the failed state, and the publisher is otherwise left as it is; in
    * every state the manager is then marked idle, so a new publish can be launched.
    */
   public void cancelPublish() {
      if (this.state == 2 && this.publisher != null) {
         this.publisher.clearItems();
      }

      this.state = -1;
   }

   public void startPublish(List<PrePublishItem> items, String content, String location, int type, int price) {
      this.publisher = new MomentPublisher(items, content, location, type, price);
      this.publisher.setPublishListener(new MomentPublisher.OnPublishListener() {
         public void onError(Throwable e) {
            MomentsPublishManager.this.state = 2;
            MomentsPublishManager.this.notifyPublishFailed(e);
         }

         public void onProgress(long current, long total) {
            // Skips a zero total, for which the float division would give NaN or infinity. For
            // example, current 512 of total 2048 gives 0.25 × 100 = 25, and the int cast turns
            // 33.3 into 33.
            if (total != 0L) {
               int progress = (int)((float)current / (float)total * 100.0F);
               MomentsPublishManager.this.notifyPublishProgress(progress);
            }

         }

         public void onSuccess(UserMoment moment) {
            MomentsPublishManager.this.state = -1;
            MomentsPublishManager.this.notifyPublishSucceeded(moment);
         }

         // Upload start moves the state back to 1 and records the URI so that getUploadUri returns
         // it.
         public void onUploadStart(Uri uri) {
            MomentsPublishManager.this.state = 1;
            MomentsPublishManager.this.uploadUri = uri;
            MomentsPublishManager.this.startPublishTask(uri);
         }
      });
      // The state becomes 1 before start(), so a callback fired from within start() sets the final
      // state rather than being overwritten by this line.
      this.state = 1;
      this.publisher.start();
   }

   /**
    * Adds the listener only if no stored reference points to an equal listener, because the
    * do-while exits early on a match. Once the list has any entry, a null listener throws
    * NullPointerException from equals.
    */
   public void addListener(MomentsPublishManager.MomentsPublishListener listener) {
      if (this.listeners == null) {
         this.listeners = new ArrayList();
      }

      Iterator iterator = this.listeners.iterator();

      WeakReference reference;
      do {
         if (!iterator.hasNext()) {
            this.listeners.add(new WeakReference(listener));
            return;
         }
      } while((reference = (WeakReference)iterator.next()) == null || !listener.equals(reference.get()));

   }

   /**
    * Only a failed run that still has a publisher is restarted, by calling start() again on that
    * same publisher; otherwise nothing happens.
    */
   public void resumePublish() {
      if (this.state == 2 && this.publisher != null) {
         this.state = 1;
         this.publisher.start();
      }

   }

   /**
    * Removes just the first matching entry, which is enough because addListener never stores
    * duplicates; cleared references are left in place.
    */
   public void removeListener(MomentsPublishManager.MomentsPublishListener listener) {
      if (this.listeners != null) {
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            WeakReference reference;
            if ((reference = (WeakReference)iterator.next()) != null && listener.equals(reference.get())) {
               iterator.remove();
               break;
            }
         }

      }
   }

   private MomentsPublishManager() {
   }

   /**
    * Holder idiom: the instance is created on the first getInstance call, and class initialization
    * makes that happen only once across threads.
    */
   private static class InstanceHolder {
      private static final MomentsPublishManager instance = new MomentsPublishManager();
   }

   public static MomentsPublishManager getInstance() {
      return InstanceHolder.instance;
   }

   public boolean isIdle() {
      return this.state == -1;
   }

   /**
    * The listener is held softly and called only if it is still reachable when the response
    * arrives; on error the failure is only logged and the listener is never called.
    */
   public void requestMomentPermission(SoftReference<MomentsPublishManager.OnGetMomentPermissionListener> listenerRef) {
      InkeApi.getInstance().getMomentPermission2(new SecureParams(), new SimpleSubscriber<ObjectReturn<MomentPermissionResponse>>(BaseApplication.getAppContext()) {
         public void onError(Throwable e) {
            super.onError(e);
            Logger2.debug(e.getMessage());
         }

         public void onNext(ObjectReturn<MomentPermissionResponse> response) {
            super.onNext(response);
            if (listenerRef != null && listenerRef.get() != null) {
               MomentPermissionResponse permission = response.getReturnObject(MomentPermissionResponse.class);
               listenerRef.get().onGetMomentPermission(permission);
            }
         }
      });
   }

   public Uri getUploadUri() {
      return this.uploadUri;
   }

   public int getState() {
      return this.state;
   }

   /**
    * Callbacks for the current publish run; completion and error are delivered right after the
    * manager shows its toast.
    */
   public interface MomentsPublishListener {
      void onPublishTaskCompleted(@NonNull UserMoment moment);

      void onPublishTaskError(Throwable e);

      void onPublishTaskProgress(int progress);

      void onPublishTaskStart(Uri uri);
   }

   public interface OnGetMomentPermissionListener {
      void onGetMomentPermission(MomentPermissionResponse response);
   }

   public interface TaskState {
   }
}
