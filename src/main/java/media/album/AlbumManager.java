/*
 * Process-wide singleton that holds album picker state: the selected album, the selected Uris in
 * insertion order, and the list of album items. The holder class creates the instance on the first
 * getInstance call. The constructor fills the static all-photos title from localized resources, so
 * that field stays null until then. clearSelection resets the album, the Uris and the title but
 * keeps the item list and position.
 */
package media.album;

import android.net.Uri;

import chat.meme.inke.StreamingApplication;

import com.chika.live.R;

import app.media2.VideoClip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlbumManager {

    private VideoClip selectedAlbum;
    /**
     * Used as an ordered set: each value is 0 and only the keys matter, so getSelectedUris lists
     * Uris in the order they were first added.
     */
    private LinkedHashMap<Uri, Integer> selectedUris = new LinkedHashMap<>();
    private ArrayList<MediaItem> albumItems = new ArrayList<>();
    public String albumTitle = "";

    public int position = 0;
    /**
     * Static, but written by the constructor each time an instance is built.
     */
    public static String allPhotosTitle;

    private AlbumManager() {
        allPhotosTitle = StreamingApplication.getLocalizedContext().getString(R.string.all_photos);
    }

    private static class AlbumManagerHolder {
        private static final AlbumManager INSTANCE = new AlbumManager();
    }

    public static AlbumManager getInstance() {
        return AlbumManagerHolder.INSTANCE;
    }

    public void clearSelection() {
        selectedUris.clear();
        selectedAlbum = null;
        albumTitle = "";
    }

    public void removeUri(Uri uri) {
        // The containsUri check also guards against a null map; removing an absent Uri does
        // nothing.
        if (containsUri(uri)) {
            selectedUris.remove(uri);
        }
    }

    public int getSelectedCount() {
        return selectedUris == null ? 0 : selectedUris.size();
    }

    public VideoClip getSelectedAlbum() {
        return selectedAlbum;
    }

    public List<MediaItem> getItems() {
        return albumItems;
    }

    /**
     * Out-of-range indexes, including negative ones, give null instead of throwing.
     */
    public MediaItem getItem(int index) {
        if (albumItems == null
                || index < 0 || index >= albumItems.size()) return null;
        return albumItems.get(index);
    }

    public boolean containsUri(Uri uri) {
        return selectedUris != null && selectedUris.containsKey(uri);
    }

    public void setSelectedAlbum(VideoClip selectedAlbum) {
        this.selectedAlbum = selectedAlbum;
    }

    /**
     * Builds a new list each call, so a caller changing it does not touch the selection.
     */
    public List<Uri> getSelectedUris() {
        List<Uri> list = new ArrayList<>(selectedUris.size());
        list.addAll(selectedUris.keySet());
        return list;
    }

    public void addAllPhotosAlbum() {
        MediaItem allPhotos = new MediaItem();
        // The empty path returns early without a name, so the localized title set on the next line
        // stays in place.
        allPhotos.setPathAndName("");
        allPhotos.setDisplayName(allPhotosTitle);
        allPhotos.setUri(null);
        albumItems.clear();
        albumItems.add(allPhotos);
    }

    public void addUri(Uri uri) {
        if (selectedUris != null) {
            // Re-adding a Uri that is already selected keeps its original position in the order.
            selectedUris.put(uri, 0);
        }
    }
}
