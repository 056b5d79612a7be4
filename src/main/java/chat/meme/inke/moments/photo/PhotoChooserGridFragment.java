/*
 * Photo and video picker screen. It queries MediaStore through a MediaCursorProvider into a list
 * of PhotoVideoModel, shown in a three-column grid. On a computation thread it also builds the
 * folder list inside the shared AlbumManager, which also holds the current selection. Arguments
 * set the maximum selection, whether videos appear, and whether a picked video first goes through
 * the cut or preview screens. initView reads the arguments, then loads photos and folders; the
 * cursor provider it needs is created earlier in onCreate. Choosing a folder reloads the grid
 * filtered to that folder. finishWithResult hands the host activity either the "checked_image" URI
 * list or a "checked_video" clip.
 */
package chat.meme.inke.moments.photo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.moments.video_photo.PhotoVideoGridAdapter;
import chat.meme.inke.moments.video_photo.cutter.VideoCutterFragment;
import chat.meme.inke.moments.video_photo.model.PhotoVideoModel;
import chat.meme.inke.moments.video_photo.preview.BasePublishPreviewFragment;
import chat.meme.inke.moments.video_photo.preview.PrePublishPreviewFragment;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;

import media.album.AlbumManager;
import media.album.MediaItem;
import app.util2.DisplayUtil;
import logging.KibanaFactory;
import app.chat.ui.MediaCursorProvider;
import toast.ToastUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.media2.VideoClip;
import app.scheduler.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PhotoChooserGridFragment extends BaseFragment implements OnPhotoSelectListener,
        PopPhotoDirFragment.OnPhotoDirsSelectListener {

    /**
     * A maximum of 1 selects single mode, where one tap returns the result at once.
     */
    private static final int SELECT_MODE_SINGLE = 0;
    /**
     * Multi mode toggles items and shows a done button and preview.
     */
    private static final int SELECT_MODE_MULTI = 1;

    @BindView(R.id.recyclerView)
    RecyclerView photoRecyclerView;
    @BindView(R.id.dir_view)
    TextView dirTextView;
    @BindView(R.id.preview_view)
    TextView previewView;

    private MediaCursorProvider cursorProvider;
    private PhotoVideoGridAdapter photoAdapter;
    /**
     * Created on the first folder tap and reused afterwards.
     */
    PopPhotoDirFragment dirFragment;
    /**
     * Cleared and refilled by each loadPhotos before being handed to a fresh adapter.
     */
    List<PhotoVideoModel> photoList = new ArrayList<>();

    protected int selectMode;
    private int maxNum;
    /**
     * Defaults apply when the fragment has no arguments bundle.
     */
    private boolean chooseVideo = false;
    private boolean needCompress = true;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_image_chooser_grid;
    }

    private int getMaxNum() {
        return this.maxNum;
    }

    @Override
    protected void onInitialize(PageState state, @Nullable Bundle savedInstanceState) {
        // Starts from an empty selection and puts the all-photos entry at index 0 of the manager's
        // list, which later code treats as the aggregate entry.
        AlbumManager.getInstance().clearSelection();
        AlbumManager.getInstance().addAllPhotosAlbum();
    }

    private void resetPhotos() {
        // An empty filter queries media from every folder.
        loadPhotos("");
//        默认显示全部
        loadFolders();
        dirTextView.setText(AlbumManager.allPhotosTitle);
    }

    private void generateImageFolders(ArrayMap<String, MediaItem> dirs) {
        // Counts every image into per-folder entries. Entry 0 then gets the total and takes its
        // cover from the last folder in the list. Example: folders A with 3 images and B with 2
        // give list [all, A, B], so entry 0's count is 5 and its cover is B's first image.
        Cursor cursor = cursorProvider.queryImages("");
        if (cursor != null) {
            try {
                int count = countFolderPhotos(cursor, dirs, false);
                if (count > 0) {
                    AlbumManager.getInstance().getItem(0).setType(count);
                    int allImages = AlbumManager.getInstance().getItems().size();
                    if (allImages > 0) {
                        MediaItem lastItem = AlbumManager.getInstance().getItems().get(allImages - 1);
                        if (lastItem != null) {
                            AlbumManager.getInstance().getItem(0).setUri(lastItem.getUri());
                        }
                    }
                }
                Log.d("PhotoChooser", "generateImageFolder: count\t" + count);
            } catch (Exception e) {
                // countFolderPhotos closes the cursor on the normal path, so it is closed here
                // only after a failure.
                e.printStackTrace();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    private void generateVideoFolders(ArrayMap<String, MediaItem> dirs) {
        Cursor cursor = cursorProvider.queryVideos("", needCompress);
        if (cursor != null) {
            try {
                int count = countFolderPhotos(cursor, dirs, true);
                if (count > 0) {
                    MediaItem firstItem = AlbumManager.getInstance().getItem(0);
                    // Videos add to entry 0's image total; entry 0's cover stays the one chosen
                    // from images.
                    firstItem.setType(firstItem.getType() + count);
                }
                Log.d("PhotoChooser", "generateVideoFolder: count\t" + count);
            } catch (Exception e) {
                e.printStackTrace();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    private void loadFolders() {
        // Querying runs on a computation thread and the callbacks run on the main thread.
        // onFoldersLoaded does nothing, so FolderAdapter sees the new folders only when it next
        // reads AlbumManager.
        Observable.<Boolean>create(emitter -> loadFolderData(emitter))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
                .subscribe(loaded -> onFoldersLoaded(loaded)
                        , e -> onLoadFoldersError(e)
                );
    }

    private String getFolderPath(String path) {
        // From API 29 the value is RELATIVE_PATH, which already names a directory. Below that it
        // is the DATA file path, cut at the last slash: "/sdcard/DCIM/a.jpg" becomes
        // "/sdcard/DCIM". A path with no slash is returned unchanged.
        if (Build.VERSION.SDK_INT >= 29) {
            return path;
        }

        int i = path.lastIndexOf("/");
        if (i >= 0) {
            return path.substring(0, i);
        }
        return path;
    }

    private void popBackStack() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            try {
                // Exceptions from the manager are only logged, so a pop in a bad state doesn't
                // crash the picker.
                fragmentManager.popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadFolderData(Subscriber emitter) {
//        获取所有图片目录
        AlbumManager.getInstance().addAllPhotosAlbum();
        // A fresh map per load, keyed by folder path. Passing it to both the image and the video
        // pass merges a folder holding both kinds into one entry.
        ArrayMap<String, MediaItem> dirs = new ArrayMap<>();
        generateImageFolders(dirs);
        if(chooseVideo) {
            generateVideoFolders(dirs);
        }
        // Emitting is what triggers onFoldersLoaded on the main thread.
        emitter.onNext(Boolean.TRUE);
    }

    private static void onLoadFoldersError(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
        // Failures are sent to the logging backend tagged with the "getImageDirs" sub-flow.
        KibanaFactory.createKibana("PhotoChooser")
                .addRootInfo("sub-flow", "getImageDirs")
                .addExceptionInfo(e)
                .send();
    }

    private static void onFoldersLoaded(Boolean result) {

    }

    @NonNull
    public static Bundle newArguments(PhotoChooser photoChooser) {
        Bundle args = new Bundle();
        args.putInt("max_num", photoChooser.getMaxCount());
        args.putBoolean("choose_video", photoChooser.isPreviewEnabled());
        args.putBoolean("video_need_compress", photoChooser.isShowCamera());
        return args;
    }

    private void loadPhotos(String filter) {
        try {
            // Rebuilding from empty keeps a folder switch from mixing in items of the previous
            // folder.
            photoList.clear();
            Cursor imageCursor = cursorProvider.queryImages(filter);
            addPhotosFromCursor(imageCursor, false);
            if (chooseVideo) {
                Cursor videoCursor = cursorProvider.queryVideos(filter, needCompress);
                // An empty video cursor is closed here because addPhotosFromCursor, which closes
                // cursors, is skipped.
                if (videoCursor.getCount() > 0) {
                    addPhotosFromCursor(videoCursor, true);
                    // Sorting happens only when videos were added; an image-only list keeps the
                    // order the query returned.
                    Collections.sort(photoList, new DateComparator());// 做按日期排序
                } else {
                    videoCursor.close();
                }
            }
            // A new adapter per load carries the folder filter as its path, which onRefreshFolder
            // later reads back.
            photoAdapter = new PhotoVideoGridAdapter(getActivity());
            photoAdapter.setFolderPath(filter);
            photoAdapter.setOnPhotoSelectListener(this);
            photoAdapter.clearModels();
            photoAdapter.addModels(photoList);
            photoRecyclerView.setAdapter(photoAdapter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void refreshPhotos() {
        // The first show loads everything; later shows only redraw and refresh the selection
        // count.
        if (photoAdapter == null) {
            loadPhotos("");
        } else {
            photoAdapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    private class DateComparator implements Comparator<PhotoVideoModel> {

        @Override
        public int compare(PhotoVideoModel a, PhotoVideoModel b) {
            // Sorts newest first: with a at 100 and b at 200 this returns 1, so b comes before a.
            return a.modifyTime < b.modifyTime ? 1 : (a.modifyTime == b.modifyTime ? 0 : -1);
        }
    }

    private void addPhotosFromCursor(Cursor cursor, boolean isVideo) {
        // Nothing is added while the fragment is detached from its activity.
        if (cursor == null || getActivity() == null) {
            return;
        }
        try {
            // The Images constants _ID and DATE_MODIFIED are the shared media column names, so
            // they also work on the video cursor.
            int idIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dateIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
            int sizeIdx = -1;
            int durationIdx = -1;
            if (isVideo) {
                // Duration is read only on API 29 and above; on older versions the model keeps its
                // default, which onVideoClick then treats as a short clip.
                if (Build.VERSION.SDK_INT >= 29) {
                    durationIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                }
            } else {
                // Size is read only for images.
                sizeIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            }
            while (cursor.moveToNext()) {
                PhotoVideoModel model = new PhotoVideoModel();
                model.mediaType = isVideo ? "video" : "pic";
                long imgID = cursor.getLong(idIdx);
                Uri dataUri;
                if (isVideo) {
                    // The row id is appended to the video content URI, so id 42 becomes that URI
                    // with "/42" at the end.
                    dataUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, imgID);
                    model.videoUri = dataUri;
                    if (-1 != durationIdx) {
                        model.duration = cursor.getLong(durationIdx);
                    }
                    model.modifyTime = cursor.getLong(dateIdx);
                    model.localUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, imgID);
                } else {
                    model.size = cursor.getLong(sizeIdx);
                    model.modifyTime = cursor.getLong(dateIdx);
                    dataUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgID);
                    model.localUri = dataUri;
                }
                photoList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop finished or failed.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Walks every row. The first row of a new folder creates an entry with count 1 and that row's
     * item as cover, and appends it to AlbumManager's list; later rows of that folder add 1.
     * Example: "DCIM/Camera/" with 3 images and then 2 videos ends as one entry with count 5 and
     * an image cover. The root "/" is never listed as a folder of its own; on its first row it
     * adds 1 to entry 0 instead. The return value counts the rows that had a non-empty folder.
     */
    private int countFolderPhotos(Cursor cursor, ArrayMap<String, MediaItem> dirSet, boolean isVideo) {
        int count = 0;
        if (cursor != null) {
            int column;
            if (Build.VERSION.SDK_INT >= 29) {
                column = cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH);
            } else {
                column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            }
            while (cursor.moveToNext()) {
                // Without the path column the loop still drains the cursor but counts nothing, so
                // the result is 0.
                if (column != -1) {
                    String dir = cursor.getString(column);
                    if (TextUtils.isEmpty(dir)) continue;
                    dir = getFolderPath(dir);
                    if (!dirSet.containsKey(dir)) {
                        MediaItem m = new MediaItem();
                        m.setPathAndName(dir);
                        m.setType(1);
                        List<MediaItem> dirs = AlbumManager.getInstance().getItems();
                        if (TextUtils.equals("/", dir)) {
                            if (dirs != null && dirs.size() > 0) {
                                MediaItem firstDir = dirs.get(0);
                                if (firstDir != null) {
                                    firstDir.setType(firstDir.getType() + 1);
                                }
                            }
                        } else {
                            dirs.add(m);
                        }
                        dirSet.put(dir, m);
                        // 第一张图片暂设为指示图
                        try {
                            long imgID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            // Marks a cover that came from a video, which FolderAdapter uses to
                            // choose Glide for it.
                            m.setSelected(isVideo);
                            Uri coverUri;
                            if (isVideo) {
                                coverUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, imgID);
                                m.setUri(coverUri);
                            } else {
                                coverUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgID);
                                m.setUri(coverUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        MediaItem m = dirSet.get(dir);
                        if (m != null) {
                            m.setType(m.getType() + 1);
                        }
                    }
                    count++;
                }
            }
            try {
                // Closing here is the normal path that the generate methods rely on.
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    private void updateTitle() {
        getAppBarLayout().setTitleMaxWidth(DisplayUtil.dpToPx(180));
        // Shows the selected count against the maximum, for example 3 of 9.
        setRightText2(getResources().getString(R.string.image_chooser_done, AlbumManager.getInstance().getSelectedCount(), getMaxNum()));
        // Preview is enabled only while something is selected.
        if (AlbumManager.getInstance().getSelectedUris().size() > 0) {
            previewView.setEnabled(true);
        } else {
            previewView.setEnabled(false);
        }
    }

    @Override
    protected void initView() {
        setDefaultNavigation();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        int spacing = DisplayUtil.dpToPxWithContext(getContext(), 1);
        // Adds 1dp spacing across the three columns.
        StaggeredGridSpace gridSpace = new StaggeredGridSpace(0, spacing, spacing, 3);
        photoRecyclerView.addItemDecoration(gridSpace);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoRecyclerView.setHasFixedSize(true);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // A missing key gives a maximum of 9. Without any bundle, maxNum stays 0 and
            // selectMode stays 0, which is single mode.
            maxNum = bundle.getInt("max_num", 9);
            selectMode = maxNum == 1 ? SELECT_MODE_SINGLE : SELECT_MODE_MULTI;
            chooseVideo = bundle.getBoolean("choose_video", false);
            needCompress = bundle.getBoolean("video_need_compress", true);
        }
        // Must run before any query, which is why resetPhotos follows it.
        cursorProvider.refreshResolver(getContext());
        setTitleText2(AlbumManager.allPhotosTitle);
        resetPhotos();
        updateTitle();
        if (selectMode == SELECT_MODE_SINGLE) {
            previewView.setVisibility(View.GONE);
        } else {
            getAppBarLayout().getRightTextView().setTextSize(14);
            getAppBarLayout().getRightTextView().setBackgroundResource(R.drawable.bg_btn_image_chooser_done);
            getAppBarLayout().getRightTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithResult();
                }
            });
            int padding = DisplayUtil.dpToPxWithContext(getContext(), 11);
            int paddingV = DisplayUtil.dpToPxWithContext(getContext(), 8);
            getAppBarLayout().getRightTextView().setPadding(padding, paddingV, padding, paddingV);
            // -1 is the ARGB int for opaque white.
            setRightTextColor2(-1);
            updateTitle();
        }
        AlbumManager.getInstance().position = selectMode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1002) {
            finishWithResult();
        }
        // Codes 2 and 3 are the cutter and preview screens started by onVideoClick. Their result
        // carries the video URI, a cover image URI and the size, with -1 when the size is absent.
        if (requestCode == 2
                || requestCode == 3) {
            if (data == null || !data.hasExtra("local_video_path")) {
                return;
            }
            Uri localVideoPath = (Uri) data.getParcelableExtra("local_video_path");
            Uri localImagPath = (Uri) data.getParcelableExtra("local_image_path");
            int widthPixel = data.getIntExtra("width_pixel", -1);
            int heightPixel = data.getIntExtra("height_pixel", -1);
            VideoClip clip = new VideoClip(localImagPath, localVideoPath, widthPixel, heightPixel);
            AlbumManager.getInstance().setSelectedAlbum(clip);
            onVideoSelected();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before initView runs its queries.
        cursorProvider = new MediaCursorProvider();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selection lives in a singleton, so it is cleared here to keep it from leaking into
        // the next picker.
        AlbumManager.getInstance().clearSelection();
    }

    @OnClick({R.id.dir_view})
    void onDirChooseClick() {
        if (null == dirFragment) {
            dirFragment = new PopPhotoDirFragment();
            dirFragment.setOnPhotoDirsSelectListener(this);
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Toggles the folder picker: if it is showing, it is popped and removed; otherwise it is
        // put into the container and added to the back stack so Back closes it.
        if (dirFragment.isVisible()) {
            popBackStack();
            ft.remove(dirFragment).commitAllowingStateLoss();
        } else {
            ft.addToBackStack(PopPhotoDirFragment.class.getName());
            ft.replace(R.id.frag_pop_photo_dir, dirFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onImagePreview(int currentIndex, Uri currentUri) {
        int index = currentIndex;
        String folderPath = AlbumManager.getInstance().albumTitle;
        // The query uses the current album path, so the preview covers the same folder as the
        // grid.
        Cursor cursor = cursorProvider.queryImages(folderPath);
        if (cursor != null) {
            int counts = cursor.getCount();
            List<Uri> allPhotos = new ArrayList<>(counts);
            for (int i = 0; i < counts; i++) {
                if (cursor.moveToPosition(i)) {
                    // Column 2 of the row is appended to the images content URI, then compared
                    // with the tapped URI by path.
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(cursor.getString(2)).build();
                    if (currentUri != null && currentUri.getPath().equals(uri.getPath())) {
                        // When no row matches, or currentUri is null, the preview opens at the
                        // caller's index.
                        index = i;
                        Log.d("PhotoChooserGridFragment", "onImagePreview: " + currentUri + "path=" + uri);
                    }
                    allPhotos.add(uri);
                }
            }
            cursor.close();
            PhotoPreview.from(this).
                    setCursorPath(folderPath)
                    .setCurrentIndex(index)
                    .setMaxNum(getMaxNum())
                    .show();
        }
    }

    @Override
    public void onImageSelected(View view, BaseViewHolder holder, int position) {
        if (holder instanceof PhotoVideoGridAdapter.ViewHolders) {
            PhotoVideoGridAdapter.ViewHolders viewHolders = (PhotoVideoGridAdapter.ViewHolders) holder;
            // A file deleted since the query shows a toast and is not selected.
            if (!FileHelper.isUriAvailable(viewHolders.model.localUri)) {
                ToastUtils.makeText(getContext(), getResources().getString(R.string.image_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            // Single mode adds the tapped URI and returns at once.
            if (selectMode == SELECT_MODE_SINGLE) {
                if (viewHolders.uri != null) {
                    AlbumManager.getInstance().addUri(viewHolders.uri);
                    finishWithResult();
                }
            } else if (selectMode == SELECT_MODE_MULTI) {
                if (viewHolders.isSelected()) {
                    AlbumManager.getInstance().removeUri(viewHolders.uri);
                    viewHolders.setSelected(false);
                } else {
                    // The limit is checked only when adding: with a maximum of 9 and 9 chosen, a
                    // tenth tap shows a toast and changes nothing, but deselecting is always
                    // allowed.
                    if (AlbumManager.getInstance().getSelectedCount() >= getMaxNum()) {
                        ToastUtils.makeText(getContext(), getResources().getString(R.string.image_select_count_limit, getMaxNum()), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AlbumManager.getInstance().addUri(viewHolders.uri);
                    viewHolders.setSelected(true);
                }
                updateTitle();
            }
        }
    }

    @Override
    public void onRefreshFolder() {
        // Reloads the folder the adapter was built for.
        if (photoAdapter != null)
            loadPhotos(photoAdapter.getPathPrefix());
    }

    @Override
    public void onSelected(String dirName, boolean changed) {
        // The grid reloads only when the folder changed; the title update and closing the picker
        // happen either way.
        if (changed) {
            //选中目录发生变化，重新加载图片
            loadPhotos(AlbumManager.getInstance().albumTitle);
            dirTextView.setText(dirName);
        }
        setTitleText2(dirName);
        popBackStack();
    }

    @Override
    public void onVideoClick(PhotoVideoModel currentModel) {
        if (currentModel == null) {
            return;
        }
        // Without compression the clip is returned directly, skipping the cut and preview screens.
        if (!needCompress) {
            VideoClip clip = new VideoClip(currentModel.localUri, currentModel.videoUri, 1, 2);
            AlbumManager.getInstance().setSelectedAlbum(clip);
            finishWithResult();
        } else {
            // Duration is in milliseconds: 45000 gives 45 seconds and opens the cutter (request
            // 2). 30000 gives 30, which is not over the limit, and opens the preview (request 3).
            // Both report back through onActivityResult.
            long timeLong = currentModel.duration / 1000;
            if (timeLong > 30) {
                IntentUtil.startWrapper((Activity) getContext(), 2,
                        VideoCutterFragment.class.getName(),
                        VideoCutterFragment.createArguments(currentModel.videoUri),
                        "videocut");
            } else {
                IntentUtil.startWrapper((Activity) getContext(), 3,
                        PrePublishPreviewFragment.class.getName(), BasePublishPreviewFragment.createArguments(currentModel.videoUri),
                        "preview_video");
            }
        }
    }

    @Override
    public void onVideoSelected() {
        finishWithResult();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View bottomBarBgView = view.findViewById(R.id.bottom_nav_bar_bg_view);
        WindowInsetsHelper.applyInsetsListeners(getView(), false, null, new WindowInsetsHelper.OnWindowInsetsListener() {
            @Override
            public void onTargetSize(int width, int height) {
                ViewGroup.LayoutParams params = bottomBarBgView.getLayoutParams();
                if(params != null) {
                    // Grows the bottom bar background by the bottom inset over a 45dp base.
                    params.height = DisplayUtil.dpToPx(45) + height;
                }
            }
        });
    }

    @Override
    protected void onShow() {
        // Runs each time the page is shown, so returning from a preview refreshes the selection
        // state.
        refreshPhotos();
    }

    protected void finishWithResult() {
        Intent intent = new Intent();
        // A video result is sent only when videos are enabled and a clip was set; otherwise the
        // selected image URIs are sent, even if that list is empty.
        if (chooseVideo && AlbumManager.getInstance().getSelectedAlbum() != null) {
            intent.putExtra("checked_video", AlbumManager.getInstance().getSelectedAlbum());
        } else {
            intent.putParcelableArrayListExtra("checked_image"
                    , (ArrayList<? extends Parcelable>) AlbumManager.getInstance().getSelectedUris());
        }
        this.getActivity().setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    @OnClick({R.id.preview_view})
    void onPreviewClick() {
        // Preview from the bottom bar starts at the first item of the current folder.
        onImagePreview(0, null);
    }

    @Override
    public void onCancelSelect() {
        // Cancelling the folder picker only closes it and leaves the grid as it was.
        popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
