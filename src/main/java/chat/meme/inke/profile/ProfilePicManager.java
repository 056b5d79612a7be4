/*
 * Keeps one process-wide list of profile pictures and syncs it with the server in two steps.
 * First, each picture without URLs is read from its Uri, encoded as Base64 JPEG and uploaded,
 * which returns a source URL and a small URL. Second, all items that have both URLs are sent as
 * the user's photo list, and user data is refetched on success. An item's position field holds its
 * state: 2 means failed and 3 means finished. pickedCount tracks how many pictures count toward
 * the limit. Listener callbacks are delivered on the Android main thread.
 */
package chat.meme.inke.profile;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.profile.request.UpdatePicParams;
import chat.meme.inke.profile.request.UploadPicParams;
import chat.meme.inke.profile.request.UploadPicResponse;
import chat.meme.inke.schema.BitmapFormat;
import chat.meme.inke.utils.ImageUtils;
import chat.meme.inke.utils.FileHelper;

import com.fenvonor.meme.common.BaseApplication;

import app.sticker.StickerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class ProfilePicManager {

  /**
   * Null until addUris or loadFrom creates it, and set back to null by clear.
   */
  private List<StickerItem> pics;
  /**
   * Counts pictures toward the limit of 18. addUris raises it by the number of Uris, and loadFrom
   * lifts it to at least the list size. It drops for failed uploads and for removing an item that
   * is not in the failed state.
   */
  private int pickedCount;
  /**
   * A cached pool that runs uploadPic's decoding and encoding off the main thread, creating
   * threads as needed.
   */
  private ExecutorService executor = Executors.newCachedThreadPool();

  private ProfilePicManager() {
  }

  /**
   * The JVM creates INSTANCE once, when getInstance first touches this holder class.
   */
  private static class SingletonHolder {
    private static final ProfilePicManager INSTANCE = new ProfilePicManager();
  }

  private IUploadFinishListener uploadFinishListener;
  /**
   * key is the StickerItem key. onFinish receives the source URL first, then the small URL.
   */
  public interface IUploadFinishListener {
    public void onUploading(int key);
    public void onFinish(int key, String picUrl, String littlePicUrl);
    public void onError(int key);
  }

  public interface TaskState {
  }

  public static ProfilePicManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * pics must already exist from addUris or loadFrom, because sortFailedFirst iterates it without
   * a null check. The field is replaced by the new sorted list.
   */
  public List<StickerItem> getSortedPics() {
    this.pics = sortFailedFirst();
    return this.pics;
  }

  public boolean hasReachedLimit() {
    // addUris does not check this, so the count can pass 18. For example, 17 plus two new Uris
    // gives 19.
    return pickedCount >= 18;
  }

  public void setUploadFinishListener(IUploadFinishListener lis) {
    this.uploadFinishListener = lis;
  }

  // Item states: 2 = failed, 3 = finished
  private Observable<StickerItem> uploadPic(final StickerItem item) {
    // Emits the item once. It carries state 3 and both URLs on success, or state 2 on failure. An
    // item whose Uri is not available skips the upload and is emitted as state 3, keeping the URLs
    // it already had.
    return Observable.create(new Observable.OnSubscribe<StickerItem>() {
      @Override
      public void call(final Subscriber<? super StickerItem> emitter) {
        if (FileHelper.isUriAvailable(item.getUri())) {
          // These bounds go to loadImageBytes. bigSize also becomes the second size requested from
          // the server.
          int maxW = 1280, maxH = 1280;
          int bigSize = 800;
          String base64Img;
          int w;
          int h;
          try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            byte[] data =
                ImageUtils.loadImageBytes(item.getUri(), maxW, maxH, bigSize, options);
            w = options.outWidth;
            h = options.outHeight;
            base64Img = Base64.encodeToString(data, Base64.NO_WRAP);
          } catch (Throwable e) {
            item.setPosition(2);
            emitter.onNext(item);
            emitter.onCompleted();
            return;
          }
          String format = BitmapFormat.FORMAT_JPEG.getExtension();
          // Requests two sizes: the decoded width and height taken from options, then 800x800.
          // Index 0 of the returned list becomes the source URL and index 1 the small URL.
          UploadPicParams params = UploadPicParams.create()
              .picData(base64Img)
              .format(format).addSize(new int[] { w, h })
              .addSize(new int[] { bigSize, bigSize });

          FpnnClient.uploadProfilePic(params, new SimpleSubscriber<ObjectReturn<UploadPicResponse>>(
              BaseApplication.getAppContext()) {
            @Override
            public void onNext(ObjectReturn<UploadPicResponse> response) {
              super.onNext(response);
              UploadPicResponse uploadPicResponse = response.getReturnObject(UploadPicResponse.class);
              // Fewer than two URLs is routed through onError, which marks the item as failed (2).
              if (uploadPicResponse == null || uploadPicResponse.getImgList() == null
                  || uploadPicResponse.getImgList().size() < 2) {
                onError(new NullPointerException("UploadPhotoResponse null"));
              } else {
                item.setSrcUrl(uploadPicResponse.getImgList().get(0));
                item.setLittleUrl(uploadPicResponse.getImgList().get(1));
                item.setPosition(3);
                emitter.onNext(item);
              }
            }

            @Override public void onCompleted() {
              super.onCompleted();
              emitter.onCompleted();
            }

            @Override public void onError(Throwable throwable) {
              super.onError(throwable);
              item.setPosition(2);
              emitter.onNext(item);
            }
          });
        } else {
          item.setPosition(3);
          emitter.onNext(item);
          emitter.onCompleted();
        }
      }
    }).subscribeOn(rx.schedulers.Schedulers.from(executor))
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Notifies onUploading for each item, then uploads the items concurrently through flatMap, so
   * results can arrive in any order. Each finished result resends the whole uploaded list, so
   * three successes cause three update requests.
   */
  private void uploadPics(List<StickerItem> uploads) {

    Observable.from(uploads)
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .doOnNext(new Action1<StickerItem>() {
          @Override public void call(StickerItem stickerItem) {
            if (uploadFinishListener != null) {
              uploadFinishListener.onUploading(stickerItem.getKey());
            }
          }
        })
        .flatMap(new Func1<StickerItem, Observable<StickerItem>>() {
          @Override public Observable<StickerItem> call(StickerItem item) {
            return uploadPic(item);
          }
        })
        .subscribe(new Subscriber<StickerItem>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable throwable) {

          }

          @Override
          public void onNext(StickerItem stickerItem) {
            if (stickerItem.getPosition() == 2) {
              // removeAt skips its decrement for items in state 2, so each failed picture is
              // subtracted only once.
              pickedCount--;
              if (uploadFinishListener != null) {
                uploadFinishListener.onError(stickerItem.getKey());
              }
            } else if (stickerItem.getPosition() == 3) {
              if (uploadFinishListener != null) {
                uploadFinishListener.onFinish(stickerItem.getKey(), stickerItem.getSrcUrl(), stickerItem.getLittleUrl());
              }
              updateServerPics(filterPics(true));
            }
          }
        });
  }

  private void updateServerPics(List<StickerItem> pendingUploads) {
    if (pendingUploads == null) {
      return;
    }
    // Uses the current user's uid from PersonalInfoHandler. Photos are added in the current order
    // of pics.
    UpdatePicParams updatePicParams = UpdatePicParams.create().setUid(PersonalInfoHandler.getUserInfo().getUid());
    for (StickerItem pendingUpload : pendingUploads) {
      // If no item qualifies, the request is still sent, carrying only the uid.
      if (!TextUtils.isEmpty(pendingUpload.getLittleUrl()) && !TextUtils.isEmpty(pendingUpload.getSrcUrl())) {
        updatePicParams.addPhoto(pendingUpload.getSrcUrl(), pendingUpload.getLittleUrl());
      }
    }
    FpnnClient.updateProfilePic(updatePicParams, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(
        BaseApplication.getAppContext()) {
      @Override
      public void onNext(ObjectReturn<CodeFpnnResponse> response) {
        super.onNext(response);
        CodeFpnnResponse codeFpnnResponse = response.getReturnObject(CodeFpnnResponse.class);
        // Only code 0 counts as success, and only then is user data refetched.
        if (codeFpnnResponse == null || codeFpnnResponse.code != 0) {
          return;
        }
        PersonalInfoHandler.fetchUserData();
      }

      @Override
      public void onError(Throwable throwable) {
        super.onError(throwable);
      }
    });
  }

  // isUpdate: items that have both urls; otherwise: items that have neither url
  private List<StickerItem> filterPics(boolean isUpdate) {

    // Returns an empty list rather than null, so updateServerPics and uploadPics can take the
    // result directly.
    if (pics == null || pics.isEmpty()) {
      return Collections.emptyList();
    }

    List<StickerItem> filtered = new ArrayList<StickerItem>();
    for (StickerItem item : pics) {
      boolean add = isUpdate ? (!TextUtils.isEmpty(item.getSrcUrl()) && !TextUtils.isEmpty(item.getLittleUrl()))
          : TextUtils.isEmpty(item.getSrcUrl()) && TextUtils.isEmpty(item.getLittleUrl());
      if (add) {
        filtered.add(item);
      }
    }

    return filtered;
  }

  private List<StickerItem> sortFailedFirst() {
    List<StickerItem> sorted = new ArrayList<StickerItem>();
    // Each failed item is inserted at index 0, so failed items come first in reverse order while
    // the rest keep their order. For example, [A, F1, B, F2] gives [F1, A, B], then [F2, F1, A,
    // B].
    for (StickerItem item : pics) {
      if (item.getPosition() == 2) {
        sorted.add(0, item);
      } else {
        sorted.add(item);
      }
    }
    return sorted;
  }

  public List<StickerItem> addUris(List<Uri> uris) {
    if (pics == null) {
      pics = new ArrayList<StickerItem>();
    }
    // Each Uri is inserted at index 0, so [u1, u2] ends as [u2, u1, ...old items]. The returned
    // value is the live list, not a copy.
    for (Uri uri : uris) {
      StickerItem item = new StickerItem();
      item.setUri(uri);
      pics.add(0, item);
    }
    pickedCount += uris.size();
    return pics;
  }

  /**
   * Fills pics only when it is null, copying just the two URLs of each item. Later calls leave the
   * list alone and only lift pickedCount. For example, loading 4 items after clear gives
   * pickedCount 4. Returns true only for the call that filled the list.
   */
  public boolean loadFrom(List<StickerItem> items) {
    if (items == null) {
      return false;
    }

    boolean isFirstInit = false;
    if (pics == null) {
      isFirstInit = true;
      pics = new ArrayList<StickerItem>();
      // Copy the given items, skipping the add placeholder
      for (StickerItem item : items) {
        if (item.isAddItem()) {
          continue;
        }
        pics.add(new StickerItem(item.getSrcUrl(), item.getLittleUrl()));
      }
    }
    pickedCount = pics.size() > pickedCount ? pics.size() : pickedCount;
    return isFirstInit;
  }

  public void clear() {
    if (pics != null) {
      pics.clear();
      pics = null;
    }
    pickedCount = 0;
  }

  /**
   * Out-of-range positions are ignored. After a removal, the remaining uploaded items are resent
   * to the server.
   */
  public void removeAt(int position) {
    if (pics != null && !pics.isEmpty() && position < pics.size() && position >= 0) {
      if (pics.get(position).getPosition() != 2) {
        pickedCount--;
      }
      pics.remove(position);
      updateServerPics(filterPics(true));
    }
  }

  /**
   * Reorders only the local list. The new order reaches the server on the next update, for example
   * through uploadPending.
   */
  public void swap(int fromPos, int toPos) {
    if (fromPos < 0 || toPos < 0 || pics == null || fromPos >= pics.size() || toPos >= pics.size()) {
      return;
    }
    Collections.swap(pics, fromPos, toPos);
  }

  public void upload(StickerItem item) {
    // The add placeholder is not a picture and is never uploaded.
    if (item == null || item.isAddItem()) {
      return;
    }
    List<StickerItem> uploads = new ArrayList<>();
    uploads.add(item);
    uploadPics(uploads);
  }

  /**
   * Returns the index of the item whose key matches, after overwriting its URLs and state. With no
   * match, nothing changes and 0 is returned, the same value as a match at index 0. pics must not
   * be null.
   */
  public int updateItem(int key, String littleUrl, String srcUrl, int pos) {
    int position = 0;
    for (StickerItem item : pics) {
      if (key == item.getKey()) {
        item.setLittleUrl(littleUrl);
        item.setSrcUrl(srcUrl);
        item.setPosition(pos);
        return position;
      }
      position++;
    }
    return 0;
  }

  /**
   * Sends the already uploaded pics to the server.
   */
  public void uploadPending() {
    if (pics == null || pics.isEmpty()) {
      return;
    }
    updateServerPics(filterPics(true));
  }

  public void uploadReady() {
    if (pics == null || pics.size() == 0) {
      return;
    }
    // Uploads items with neither URL. That covers newly added Uris and earlier failed uploads,
    // since failure leaves their URLs unset.
    uploadPics(filterPics(false));
  }
}
