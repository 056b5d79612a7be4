/*
 * A grid picker of local photos and videos for composing a post; it shares a caller-supplied
 * WatchableArrayList of selected items and keeps the adapter's checked map (originUri to 1-based
 * selection number) in step with it. After the view is created it builds the presenter and adapter
 * and asks for storage permission; once permission is granted, the presenter loads currentFolder
 * and onBusinessSuccess refreshes the grid. Items are added by the adapter's check listener and by
 * results from the photo preview, camera, recorder and video cutter, all handled in
 * onActivityResult. Removals go through the list's onRemove callback, which deletes temporary
 * files and renumbers the checked items. Folder switching runs through a child FolderFragment, and
 * the list is capped at 9 items.
 */
package chat.meme.inke.moments.publish.media;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.album.AlbumManager;
import chat.meme.inke.foundation.LifecycleListHelper;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.moments.photo.PhotoPreview;
import chat.meme.inke.moments.publish.PrePublishItem;
import chat.meme.inke.moments.publish.WatchableArrayList;
import chat.meme.inke.moments.video_photo.cutter.VideoCutterFragment;
import chat.meme.inke.moments.video_photo.model.PhotoVideoModel;
import chat.meme.inke.moments.video_photo.preview.LimitDurationPlayerFragment;
import chat.meme.inke.p2pchat.P2PStateHelper;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.ImageUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.EmptyView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;
import com.fenvonor.meme.common.utils.permission.PermissionHelper;
import com.fenvonor.meme.common.utils.permission.PermissionRequest;

import app.media.model.PhotoInfo;
import callback.PermissionCallback;
import toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MediaPickerFragment extends Fragment implements MediaPickerPresenter.IMediaPickerView
        , WatchableArrayList.OnListChangedListener<PrePublishItem>, OnFolderChangeListener {
    /**
     * Request codes used both for startActivityForResult and for the permission requests;
     * onActivityResult and PermissionHelper dispatch on them.
     */
    private static final int REQ_STORAGE = 1;
    private static final int REQ_ALBUM = 2;
    private static final int REQ_CAMERA = 3;
    private static final int REQ_PERMISSION_OPEN_CAMERA = 4;
    private static final int REQ_PERMISSION_OPEN_RECORDER = 5;
    private static final int REQ_LOCAL_VIDEO_RECORDER = 6;
    private static final int REQ_LOCAL_VIDEO_CUTTER = 7;
    /**
     * Row inserted into MediaStore by openCamera, read back by addCapturedImage when the capture
     * returns RESULT_OK.
     */
    private Uri cameraUri;
    private FolderFragment folderFragment;
    private MediaPickerAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MediaPickerAdapter.OnMediaCheckListener checkListener;
    /**
     * Selection list owned by the caller and shared with it; this fragment listens to it only
     * between onViewCreated and onDestroyView.
     */
    private WatchableArrayList<PrePublishItem> mediaList;
    private EmptyView emptyView;
    private MediaPickerPresenter presenter;
    /**
     * Folder key handed to the presenter; it is kept even without storage permission so a later
     * grant can load it.
     */
    private String currentFolder = "";
    private OnFolderChangeListener folderChangeListener;
    private OnMediaListScrollListener scrollListener;

    /**
     * Must be called before onViewCreated, otherwise the fragment never registers as a listener
     * and misses onAdd/onRemove.
     */
    public void setMediaList(WatchableArrayList<PrePublishItem> mediaList) {
        this.mediaList = mediaList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_picker, container, false);
    }

    /**
     * The parent fragment is only picked up as a listener if it implements the interface; onDetach
     * clears only the scroll listener, not the folder one.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof OnMediaListScrollListener) {
            scrollListener = (OnMediaListScrollListener) getParentFragment();
        }
        if (getParentFragment() instanceof OnFolderChangeListener) {
            folderChangeListener = (OnFolderChangeListener) getParentFragment();
        }
    }


    /**
     * The FolderFragment is created lazily and added into this fragment's own root view, so the
     * view must already exist; commitAllowingStateLoss avoids the exception thrown when committing
     * after state is saved.
     */
    public void showFolderList() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (null == folderFragment) {
            folderFragment = new FolderFragment();
            transaction.add(getView().getId(), folderFragment, "folder_fragment");
        }
        folderFragment.setOnFolderChangeListener(this);
        transaction.show(folderFragment).commitAllowingStateLoss();
    }

    /**
     * Unregisters because the shared list can outlive this view and would otherwise call into a
     * stale adapter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mediaList) {
            mediaList.removeOnListChangedListener(this);
        }
    }

    /**
     * Deletes the video and cover files of edited or compressed videos (the items built by
     * addPickedMedia set hasCompress) but leaves the items in the list; the caller decides when to
     * call this.
     */
    public void deleteTempFiles() {
        if (null != mediaList) {
            for (PrePublishItem item : mediaList) {
                if (item.isEditedVideo() || (item.isVideo() && item.hasCompress)) {
                    FileHelper.deleteUriFile(item.uri);
                    FileHelper.deleteUriFile(item.coverUri);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        scrollListener = null;
    }

    /**
     * The parent is told first; only album selections reload the grid, and the name, not the path,
     * becomes the folder key.
     */
    @Override
    public void onFolderSelected(String name, String path, boolean isAlbum) {
        if (null != folderChangeListener) {
            folderChangeListener.onFolderSelected(name, path, isAlbum);
        }
        if (isAlbum) { // 刷新列表
            loadFolder(name);
        }
    }

    /**
     * Forwards to PermissionHelper so the callbacks registered in requestStoragePermission and
     * requestCameraPermission receive the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A new presenter is made for each view, and the adapter is built on presenter.getBaseData(),
     * the same list instance the presenter refills, so a notifyDataSetChanged is enough to show a
     * new folder.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new MediaPickerPresenter(this);
        if (null != mediaList) {
            mediaList.addOnListChangedListener(this);
        }
        emptyView = view.findViewById(R.id.common_empty_view);
        // Tapping the empty view, shown while storage permission is missing, asks again.
        emptyView.setOnClickListener(v -> requestStoragePermission());
        emptyView.setEmptyText(getString(R.string.permission_what, getString(R.string.My_Album),
                getString(R.string.permission_storage)));
        recyclerView = view.findViewById(R.id.media_picker_rv);
        // Four columns per row.
        layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MediaPickerAdapter(presenter.getBaseData());
        adapter.setOnMediaCheckListener(createCheckListener());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a user drag is reported to the parent, not each scroll step.
                if (null != scrollListener && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollListener.onMediaListScroll();
                }
            }
        });
        // Loading starts from the permission callback, not here, so nothing is queried before
        // access is granted.
        requestStoragePermission();
    }

    public void hideFolderList() {
        if (null != folderFragment) {
            getChildFragmentManager().beginTransaction().hide(folderFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public int getItemOffset() {
        return LifecycleListHelper.getLifecycleItemCount(this);
    }

    /**
     * -1 checks toward the top, 1 toward the bottom; both need the view to have been created.
     */
    public boolean canScrollUp() {
        return recyclerView.canScrollVertically(-1);
    }

    public boolean canScrollDown() {
        return recyclerView.canScrollVertically(1);
    }

    /**
     * Paths in this class put the item into the checked map before adding it to the list and then
     * refresh the grid themselves, so a key already in the map means no extra refresh is needed
     * here.
     */
    @Override
    public void onAdd(int location, PrePublishItem news) {
        if (null != adapter && !adapter.getCheckedMap().containsKey(news.uri)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs for every removal from the shared list, including those made through removeMedia, so
     * temp-file cleanup and renumbering happen in one place.
     */
    @Override
    public void onRemove(int location, PrePublishItem item) {
        if (null != mediaList && null != adapter) {
            if (item.isEditedVideo() || (item.isVideo() && item.hasCompress)) {
                FileHelper.deleteUriFile(item.uri);
                FileHelper.deleteUriFile(item.coverUri);
            }
            HashMap<Uri, Integer> checkedMap = adapter.getCheckedMap();
            checkedMap.remove(item.originUri);
            // Example: checked A=1, B=2, C=3; removing B leaves list [A, C], so the loop writes
            // A=1 and C=2.
            int size = mediaList.size();
            boolean changed = false;
            // renumber the remaining checked items
            for (int i = 0; i < size; i++) {
                PrePublishItem mediaItem = mediaList.get(i);
                if (checkedMap.containsKey(mediaItem.originUri)) {
                    checkedMap.put(mediaItem.originUri, i + 1);
                    changed = true;
                }
            }
            // An emptied list still needs a refresh so the last check mark disappears even though
            // nothing was renumbered.
            if (size == 0 || changed) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Without storage permission the folder is only recorded and the empty view shown; a later
     * grant loads it.
     */
    public void loadFolder(String folder) {
        this.currentFolder = folder;
        if(updateEmptyView()) {
            if (null != presenter) {
                presenter.loadFolder(folder);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks storage permission and reloads; the presenter skips the load if the folder key
        // has not changed.
        if (requestCode == REQ_STORAGE) {
            if(updateEmptyView() && null != presenter) {
                presenter.loadFolder(currentFolder);
            }
        } else if (requestCode == REQ_ALBUM && null != data) {
            ArrayList<Uri> removedUris = data.getParcelableArrayListExtra("removed_preview_image");
            if (null != removedUris && removedUris.size() > 0) {
                for (Uri uri : removedUris) {
                    removeMedia(uri);
                }
            } else {

                List<Uri> selectedUris = AlbumManager.getInstance().getSelectedUris();
                int size = mediaList.size();
                // At the 9-item cap nothing is added, but the selection is still cleared.
                if (size >= 9) { // 已选择 9 张图片
                    AlbumManager.getInstance().clearSelection();
                    return;
                }
                // URIs already in the list, matched on uri, are skipped; new ones become type 1
                // items with their dimensions when ImageUtils can read them.
                for (Uri newUri : selectedUris) {
                    PrePublishItem item = null;
                    for (PrePublishItem item1 : mediaList) {
                        if (item1.uri.equals(newUri)) {
                            item = item1;
                            break;
                        }
                    }
                    if (null == item) {
                        PrePublishItem mediaItem = new PrePublishItem();
                        mediaItem.uri = newUri;
                        mediaItem.originUri = newUri;
                        mediaItem.type = 1;
                        adapter.getCheckedMap().put(newUri, size + 1);
                        PhotoInfo photoInfo = ImageUtils.getImageInfo(newUri);

                        if (null != photoInfo) {
                            mediaItem.height = photoInfo.getHeight();
                            mediaItem.width = photoInfo.getWidth();
                        }
                        mediaList.add(mediaItem);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Clearing here means the next preview starts with an empty selection.
            AlbumManager.getInstance().clearSelection();
        } else if (requestCode == REQ_CAMERA) {
            // Only RESULT_OK is handled, because cameraUri only points at a captured image when
            // the camera reports success.
            if (resultCode == Activity.RESULT_OK) {
                addCapturedImage();
            }
        } else if (requestCode == REQ_PERMISSION_OPEN_CAMERA) {
            if (hasCameraPermission() && hasStoragePermission()) {
                openCamera();
            }
        } else if (requestCode == REQ_PERMISSION_OPEN_RECORDER) {
            if (hasCameraPermission()) {
                openRecorder();
            }
        } else if(null != data && requestCode == REQ_LOCAL_VIDEO_RECORDER && resultCode == Activity.RESULT_OK && data.hasExtra("local_video_path")) {
            addPickedMedia(data, 4, null);
        } else if(requestCode == REQ_LOCAL_VIDEO_CUTTER && resultCode == Activity.RESULT_OK && data.hasExtra("local_video_path")) {
            Uri originUri = data.getParcelableExtra("video_path");
            addPickedMedia(data, 5, originUri);
        }
    }

    /**
     * Width and height default to -1 when the extras are missing; hasCompress marks the files for
     * deletion in onRemove and deleteTempFiles.
     */
    private void addPickedMedia(@NotNull Intent data, int type, Uri originUri) {
        if (null != mediaList) {
            Uri uri = data.getParcelableExtra("local_video_path");
            Uri coverUri = data.getParcelableExtra("local_image_path");
            int width = data.getIntExtra("width_pixel", -1);
            int height = data.getIntExtra("height_pixel", -1);
            int size = mediaList.size();
            PrePublishItem item = new PrePublishItem();
            item.uri = uri;
            item.originUri = 4 == type ? uri : originUri;
            item.coverUri = coverUri;
            item.type = type;
            item.width = width;
            item.height = height;
            item.hasCompress = true;
            // The new item gets number size+1, for example 3 when two items are already selected,
            // and is put into the map before the list add so onAdd can skip its own refresh.
            adapter.getCheckedMap().put(item.originUri, size + 1);
            mediaList.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches on originUri and removes only the first match; a missing URI is a no-op, and cleanup
     * happens in onRemove.
     */
    public void removeMedia(Uri uri) {
        if (null != mediaList) {
            PrePublishItem item = null;
            for (PrePublishItem mediaItem : mediaList) {
                if (mediaItem.originUri.equals(uri)) {
                    item = mediaItem;
                    break;
                }
            }
            if (null != item) {
                mediaList.remove(item);
            }
        }
    }

    private boolean hasCameraPermission() {
        return LegacyPermissionRequest.create().hasPermissions(getContext(), Manifest.permission.CAMERA);
    }

    /**
     * The captured image is checked right away with the next number and stored as type 3, with uri
     * and originUri both set to cameraUri.
     */
    private void addCapturedImage() {
        // 拍照后默认选中
        if (null != cameraUri && null != mediaList) {
            int size = mediaList.size();
            PrePublishItem item = new PrePublishItem();
            item.uri = cameraUri;
            PhotoInfo photoInfo = ImageUtils.getImageInfo(item.uri);
            if (photoInfo != null) {
                item.height = photoInfo.getHeight();
                item.width = photoInfo.getWidth();
            }
            item.originUri = cameraUri;
            item.type = 3;
            adapter.getCheckedMap().put(cameraUri, size + 1);
            mediaList.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The flag picks both the request code and the action run on grant: the recorder for video,
     * the camera otherwise.
     */
    private void requestCameraPermission(boolean openRecorder) {
        PermissionRequest request = PermissionRequest.create();
        request.setFragment(this).setPermissions(Manifest.permission.CAMERA).setRequestCode(openRecorder ? REQ_PERMISSION_OPEN_RECORDER : REQ_PERMISSION_OPEN_CAMERA).setCallback(new PermissionCallback() {
            @Override
            public boolean onShowRationale(int requestCode, @NonNull List<String> denyList) {
                request.requestWithRationale(MediaPickerFragment.this,
                        requestCode,
                        this,
                        denyList,
                        MediaPickerFragment.this.getString(R.string.permission_camera),
                        MediaPickerFragment.this.getString(R.string.permission_storage));
                // Returning true here, unlike the storage request, reports that the rationale flow
                // has taken over the request.
                return true;
            }

            @Override
            public void onGranted(int requestCode) {
                super.onGranted(requestCode);
                if (openRecorder) {
                    openRecorder();
                } else {
                    openCamera();
                }
            }
        });
        request.retryRequest();
    }

    /**
     * While a live session is active the camera is not opened; isLiveBusy shows the toast.
     */
    private void openCamera() {
        if (isLiveBusy()) {
            return;
        }

        try {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // An empty MediaStore row named by the current time is inserted first, and its URI is
            // passed as EXTRA_OUTPUT so the camera app writes the photo there.
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getContext().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            cameraUri = uri;
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            startActivityForResult(captureIntent, REQ_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns whether storage can be read and shows the empty view when it cannot; callers load
     * media only on true.
     */
    private boolean updateEmptyView() {
        if (hasStoragePermission()) {
            emptyView.setVisibility(View.GONE);
            return true;
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        return false;
    }

    private void requestStoragePermission() {
        LegacyPermissionRequest request = LegacyPermissionRequest.create();
        // API 33 and up ask for the media-specific read permissions; older releases ask for read
        // and write external storage.
        String[] permissionStrings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ?new String[] { android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO}
                :new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };
        request.setFragment(this).setRequestCode(REQ_STORAGE).setPermissions(
                permissionStrings)
                .setCallback(new PermissionCallback() {
                    @Override
                    public boolean onShowRationale(int requestCode, @NonNull List<String> denyList) {
                        request.requestWithRationale(MediaPickerFragment.this, requestCode, this, denyList, getString(R.string.My_Album), getString(R.string.permission_storage));
                        return false;
                    }

                    @Override
                    public void onGranted(int requestCode) {
                        super.onGranted(requestCode);
                        if (null != presenter) {
                            presenter.loadFolder(currentFolder);
                        }
                    }

                    @Override
                    public boolean onDenied(int requestCode, @NonNull List<String> denyList) {
                        super.onDenied(requestCode, denyList);
                        emptyView.setVisibility(View.VISIBLE);
                        return false;
                    }
                });
        request.retryRequest();
    }

    /**
     * Checks read access only: the per-media permissions on API 33 and up, READ_EXTERNAL_STORAGE
     * below that.
     */
    private boolean hasStoragePermission() {
        String[] permissionStrings = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ?new String[] { android.Manifest.permission.READ_MEDIA_IMAGES,
                        android.Manifest.permission.READ_MEDIA_VIDEO}
                :new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };

        return LegacyPermissionRequest.create().hasPermissions(getContext(), permissionStrings);
    }

    /**
     * True when any of several live or call states holds for the current user, and then a toast is
     * shown; an exception while checking counts as not busy.
     */
    private boolean isLiveBusy() {
        try {
            if (GroupChatManager.getInstance().hasGuestView(UserManager.getUid())
                    || RtmRoomManager.getAnchorId() == UserManager.getUid()
                    || P2PStateHelper.getInstance().isBusy()
                    || (PipManager.getInstance().isShowing() && PipManager.getInstance().getType() == 3)
                    || app.pip.util.PipManager.getInstance().isPipActive()
            ) {

                ToastUtils.makeText(getContext(), BaseApplication.getAppContext().getString(
                        R.string.tip_cant_leave_live), Toast.LENGTH_LONG).show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any active picture-in-picture is closed and a type 1 PipManager window dismissed before
     * recording starts; the result returns under REQ_LOCAL_VIDEO_RECORDER.
     */
    private void openRecorder() {
        if (isLiveBusy()) {
            return;
        }

        app.pip.util.PipManager.getInstance().closeIfActive();
        if (PipManager.getInstance().isShowing() && PipManager.getInstance().getType() == 1) {
            PipManager.getInstance().dismiss();
        }
        IntentUtil.startShortVideoRecord(this, REQ_LOCAL_VIDEO_RECORDER);
    }

    private MediaPickerAdapter.OnMediaCheckListener createCheckListener() {
        checkListener = new MediaPickerAdapter.OnMediaCheckListener() {
            @Override
            public int onCheckMedia(PrePublishItem item) {
                if (null != mediaList) {
                    mediaList.add(item);
                    return mediaList.size();
                }
                return 1;
            }

            @Override
            public void onPreview(Uri uri, boolean isVideo, boolean checked) {
                if (isVideo) {
                    // An unchecked video goes to the cutter, and only the cut result is added.
                    if (!checked) { // 视频先进行裁剪
                        IntentUtil.startWrapperActivityForFragment(MediaPickerFragment.this,
                                REQ_LOCAL_VIDEO_CUTTER,
                                VideoCutterFragment.class.getName(),
                                VideoCutterFragment.createArguments(uri),
                                "videocut");
                    } else {
                        // For a checked video, the loop stops at the first item that is either its
                        // edited copy (matched by originUri, whose uri replaces the one played) or
                        // the item itself (matched by uri).
                        for (PrePublishItem item : mediaList) {
                            if(item.isEditedVideo() && uri.equals(item.originUri)) { // 编辑过的视频
                                uri = item.uri;
                                break;
                            }
                            if(uri.equals(item.uri)) {
                                break;
                            }
                        }
                        // Preview is limited to 30000 ms (30 seconds), and -1 means no result is
                        // expected.
                        IntentUtil.startWrapperActivityForFragment(MediaPickerFragment.this, -1,
                                LimitDurationPlayerFragment.class.getName(),
                                LimitDurationPlayerFragment.createArguments(uri, 30000L),
                                "video_preview");
                    }
                }else {
                    // 预览
                    openPreview(uri, checked);
                }
            }

            @Override
            public boolean enableCheck() {
                // At 9 selected items further checks are refused.
                return mediaList.size() < 9;
            }

            @Override
            public void onOnCheckMedia(Uri uri) {
                removeMedia(uri);
            }

            // The isVideo flag selects the recorder; otherwise the photo camera opens.
            @Override
            public void onOpenCamera(boolean isVideo) {
                requestCameraPermission(isVideo);
            }
        };
        return checkListener;
    }

    /**
     * Opens a one-image preview whose AlbumManager selection contains the URI only if it is
     * checked, so the preview shows the current check state; the outcome returns under REQ_ALBUM.
     */
    private void openPreview(Uri uri, boolean checked) {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(uri);
        AlbumManager.getInstance().clearSelection();
        if (checked) {
            AlbumManager.getInstance().addUri(uri);
        }
        PhotoPreview.from(this)
                .setImagePaths(uris)
                .setCurrentIndex(0)
                .setMaxNum(1)
                .setRequestCode(MediaPickerFragment.REQ_ALBUM)
                .show();
    }

    /**
     * The adapter already holds the presenter's list, so a refresh is all that is needed.
     */
    @Override
    public void onBusinessSuccess(List<PhotoVideoModel> data) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBusinessFailed(String errMsg) {
        ViewHelper.showMessage(this, errMsg);
    }


    public interface OnMediaListScrollListener {
        void onMediaListScroll();
    }
}
