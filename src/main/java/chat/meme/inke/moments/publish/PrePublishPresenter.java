/*
 * Runs the cut-and-compress step on picked videos before publishing, tied to the view's lifecycle.
 * startCutAndCompress selects the videos not yet compressed, processes them one by one on a
 * computation thread, and reports to the view on the main thread: success with a null value or
 * failure with a null message. Items are updated in place, so the caller's list then holds the
 * compressed URIs, covers and sizes.
 */
package chat.meme.inke.moments.publish;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.moments.video_photo.cutter.VideoCutCompressor;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.functions.Action1;

public class PrePublishPresenter extends BaseLifecyclePresenter {
   private Subscription subscription;
   private final ICutCompress view;

   public PrePublishPresenter(ICutCompress view) {
      super(view.getLifecycle());
      this.view = view;
   }

   /**
    * Returns null rather than an empty list, both for a null input and when no item is an
    * uncompressed video; the do-while skips compressed items and non-video items.
    */
   private ArrayList<PrePublishItem> filterPendingItems(List<PrePublishItem> items) {
      if (items == null) {
         return null;
      } else {
         ArrayList pendingItems = null;
         Iterator iterator = items.iterator();

         while(true) {
            PrePublishItem item;
            do {
               if (!iterator.hasNext()) {
                  return pendingItems;
               }
            } while((item = (PrePublishItem)iterator.next()).hasCompress || !item.isVideo());

            if (pendingItems == null) {
               pendingItems = new ArrayList();
            }

            pendingItems.add(item);
         }
      }
   }

   /**
    * Runs synchronously inside the subscription. Each item is passed to startTask with 0L and,
    * when a result comes back, is marked compressed and given the new video URI, the thumbnail as
    * its cover and the output size.
    */
   private static void cutAndCompressItems(ArrayList items, Subscriber emitter) {
      VideoCutCompressor videoCutCompressor = new VideoCutCompressor(StreamingApplication.getInstance2());
      Iterator iterator = items.iterator();

      while(iterator.hasNext()) {
         PrePublishItem item = (PrePublishItem)iterator.next();
         VideoCutCompressor.CutResult result = videoCutCompressor.startTask(0L, item.uri);
         // A null result stops the loop with an error. Items processed before it keep their new
         // URIs and their hasCompress flag, so a later call skips them.
         if (result == null) {
            emitter.onError(new IllegalArgumentException("cut and compress\t" + item.uri + "\terror"));
            emitter.onCompleted();
            return;
         }

         item.hasCompress = true;
         item.uri = result.videoUri;
         item.coverUri = result.thumbUri;
         item.width = result.width;
         item.height = result.height;
      }

      // A single null value signals that every item succeeded; no onCompleted follows.
      emitter.onNext((Object)null);
   }

   /**
    * Returns false and starts nothing when no video needs work. An earlier job that is still
    * running is unsubscribed first, so only the latest job reports.
    */
   public boolean startCutAndCompress(ArrayList<PrePublishItem> items) {
      ArrayList<PrePublishItem> pendingItems = this.filterPendingItems(items);
      if (pendingItems != null && !pendingItems.isEmpty()) {
         if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
         }

         // subscribeOn puts the blocking work on the computation scheduler, while observeOn
         // delivers results on the main thread.
         this.subscription = Observable.<ArrayList<PrePublishItem>>create((emitter) -> {
            cutAndCompressItems(pendingItems, emitter);
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Action1<ArrayList<PrePublishItem>>() {
        	@Override
			public void call(ArrayList<PrePublishItem> t) {
                // A success result is dropped once the presenter is destroyed.
                if (PrePublishPresenter.this.isDestroy()) {
                    return;
                } else {
                    if (PrePublishPresenter.this.view != null) {
                    	PrePublishPresenter.this.view.onBusinessSuccess((Void) null);
                    }
                }
			}
        }, new Action1<Throwable>() {
        	@Override
			public void call(Throwable t) {
	        	// Failures are logged with the exception before the view is told.
	        	KibanaLogBuilder.create("PrePublishPresenter")
                .addDetailInfo("sub-flow", "cutAndCompress").addExceptionInfo(t).send();
                if (PrePublishPresenter.this.view != null) {
                	PrePublishPresenter.this.view.onBusinessFailed((String) null);
                }
			}
        });
         return true;
      } else {
         return false;
      }
   }

   /**
    * Unsubscribing on destroy stops pending results from reaching the view.
    */
   public void onDestroy() {
      super.onDestroy();
      if (this.subscription != null && !this.subscription.isUnsubscribed()) {
         this.subscription.unsubscribe();
      }

   }

   public interface ICutCompress extends BaseContract.BaseLifecycleView<Void> {
   }
}
