package chat.meme.inke.moments;

import static chat.meme.inke.gift.CastRoomTesting.secureCall;
import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.fragment.FollowedFragment;
import chat.meme.inke.fragment.FollowedMomentsFragment;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.moments.comments.MomentCommentsFragment;
import chat.meme.inke.moments.publish.MomentsPublishManager;
import chat.meme.inke.moments.view.UserMomentsAdapter;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.utils.IntentUtil;

import backend.BackendServer;
import backend.Store;

import com.chika.live.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J15: a signed-in user opens the main screen's Moments tab, publishes a text with a
 * photo picked in the publish screen's picker (uploaded to the backend stand-in), sees it in the
 * latest feed, likes it from the card, opens its detail and comments there with taps on the
 * window, the comment showing in the detail's list; back on the feed, the
 * card shows one like and one comment. A post of whitespace only, with no media, leaves the publish
 * button disabled. On a phone with both location permissions, the publish screen shows the area the
 * phone is in. Another user's paid video below the feed's first card opens once the viewer pays.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsTabTest {

    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    @Test
    public void publishedMomentShowsInTheFeedAndTakesALikeAndAComment() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WalletTestUser.signIn("9175550115");

        // The Moments tab (MainActivity's tab 1) in the app's fragment wrapper: the main screen's
        // Live tab does not come up under the host yet.
        Intent tabIntent = new Intent(context, BaseFragmentWrapperActivity.class)
                .putExtra("goto_item", new WrapperNavigator.GotoItem(FollowedFragment.class.getName()));
        FragmentActivity main = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, tabIntent).setup().get();
        idle();
        FollowedFragment tab = (FollowedFragment) main.getSupportFragmentManager().getFragments().get(0);
        FollowedMomentsFragment latest = latestPage(tab);

        // A photo in the phone's gallery, picked in the publish screen's picker by a tap on the window.
        Gallery.photo = new File(context.getCacheDir(), "moment.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(Gallery.photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        IntentUtil.openMomentPublish(main, "My first post", null);
        Activity publish = startNext(context);
        RecyclerView picker = publish.findViewById(R.id.media_picker_rv);
        await(() -> picker.getAdapter().getItemCount() == 3 && picker.getChildCount() == 3);
        View check = picker.getChildAt(2).findViewById(R.id.check_image);
        WalletTestUser.fingerTap(check);
        View confirm = publish.findViewById(R.id.moment_publish_confirm);
        assertTrue(confirm.isEnabled());
        WalletTestUser.fingerTap(confirm);
        await(() -> MomentsPublishManager.getInstance().isIdle() && feedRows(latest) == 1);
        idleFor(2);

        RecyclerView feed = latest.getView().findViewById(R.id.recycler_view);
        View card = feed.getLayoutManager().findViewByPosition(0);
        assertEquals("My first post", ((TextView) card.findViewById(R.id.content_text)).getText().toString());
        assertEquals(1, ((RecyclerView) card.findViewById(R.id.image_list_view)).getAdapter().getItemCount());
        WalletTestUser.fingerTap(card.findViewById(R.id.heart_view));
        await(() -> rowText(feed, R.id.like_count).endsWith("1"));

        // The card's comment count opens the detail; a comment typed in its box and sent with the
        // emoji panel's Send, by taps on the window, shows in its list.
        idleFor(1);
        WalletTestUser.fingerTap(feed.getLayoutManager().findViewByPosition(0).findViewById(R.id.comments_count));
        FragmentActivity detail = (FragmentActivity) startNext(context);
        EditText box = detail.findViewById(R.id.send_edittext);
        box.setText("nice");
        WalletTestUser.fingerTap(detail.findViewById(R.id.emoji_iv));
        WalletTestUser.fingerTap(detail.findViewById(R.id.send_view));
        await(() -> commentRows(detail.getSupportFragmentManager()) == 1);
        View comment = WalletTestUser.findText(detail, "nice");
        assertTrue(comment != null && comment.getGlobalVisibleRect(new android.graphics.Rect()));

        // Back (the first press closes the input panel) to the feed, whose card follows the comment.
        while (!detail.isFinishing()) {
            detail.onBackPressed();
            idle();
        }
        await(() -> rowText(feed, R.id.comments_count).endsWith("1") && rowText(feed, R.id.like_count).endsWith("1"));

        // Whitespace only and no picture: nothing to publish.
        IntentUtil.openMomentPublish(main, null, null);
        Activity empty = startNext(context);
        ((EditText) empty.findViewById(R.id.edit_text)).setText("   ");
        idle();
        assertFalse(empty.findViewById(R.id.moment_publish_confirm).isEnabled());
    }

    @Test
    public void publishScreenShowsThePhonesAreaWithBothLocationPermissions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WalletTestUser.signIn("9175550116");
        Intent tabIntent = new Intent(context, BaseFragmentWrapperActivity.class)
                .putExtra("goto_item", new WrapperNavigator.GotoItem(FollowedFragment.class.getName()));
        FragmentActivity main = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, tabIntent).setup().get();
        idle();

        // The phone (start.PhoneApplication) has both location permissions and stands in New York:
        // the publish screen locates it by itself, its "On Mars" stand-in giving way to the area.
        IntentUtil.openMomentPublish(main, "Out in town", null);
        Activity publish = startNext(context);
        TextView place = publish.findViewById(R.id.location_text);
        await(() -> !context.getString(R.string.mars).contentEquals(place.getText()));
        assertEquals("New York", place.getText().toString());
    }

    @Test
    public void paidVideoBelowTheFeedsFirstCardOpensOnceBought() throws Exception {
        // Another user's paid video (type 2, mtype 1, 10 coins), then a text post above it.
        Store.Session seller = Store.get().signInGuest("moments-seller");
        JsonArray video = new JsonArray();
        video.add(BackendServer.start() + "/moments/file/clip.mp4");
        JsonObject paid = new JsonObject();
        paid.addProperty("type", 2);
        paid.addProperty("mtype", 1);
        paid.addProperty("price", 10);
        paid.add("photoUrl", video);
        paid.add("covers", video);
        JsonObject text = new JsonObject();
        text.addProperty("content", "Above the paid video");
        long[] posted = {secureCall(seller, "/rest/api/usergate/publishMomentV2", paid).get("momentId").getAsLong(),
                secureCall(seller, "/rest/api/usergate/publishMomentV2", text).get("momentId").getAsLong()};
        try {
            Context context = RuntimeEnvironment.getApplication();
            long buyer = WalletTestUser.signIn("9175550117");
            Store.get().credit(buyer, 20, "the test's own grant");
            WalletTestUser.refreshUserInfo();
            await(() -> PersonalInfoHandler.getUserInfo().getBalance() == 20);
            Intent tabIntent = new Intent(context, BaseFragmentWrapperActivity.class)
                    .putExtra("goto_item", new WrapperNavigator.GotoItem(FollowedFragment.class.getName()));
            FragmentActivity main = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, tabIntent).setup().get();
            idle();
            RecyclerView feed = latestPage((FollowedFragment) main.getSupportFragmentManager().getFragments().get(0))
                    .getView().findViewById(R.id.recycler_view);
            await(() -> feed.findViewHolderForAdapterPosition(1) != null);

            // The second card's free preview ends (the player's 5 s mark; no player runs here), and the
            // viewer scrolls to its mask and pays: the video opens.
            UserMomentsAdapter.UserMomentHolder card = (UserMomentsAdapter.UserMomentHolder) feed.findViewHolderForAdapterPosition(1);
            card.startVideoPreview();
            View pay = card.itemView.findViewById(R.id.video_pay_message_button);
            feed.scrollBy(0, card.itemView.getTop() + pay.getTop());
            idle();
            WalletTestUser.fingerTap(pay);
            await(() -> Store.get().balance(buyer) == 10);
            View spinner = card.itemView.findViewById(R.id.video_pay_loading_view);
            await(() -> spinner.getVisibility() == View.GONE);
        } finally {
            for (long momentId : posted) {
                JsonObject remove = new JsonObject();
                remove.addProperty("momentId", momentId);
                secureCall(seller, "/rest/api/usergate/removeMoment", remove);
            }
        }
    }

    /** The phone's gallery (MediaStore's provider) holding the test's one photo. */
    public static class Gallery extends ContentProvider {
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "date_modified", "date_added", "_size", "relative_path",
                    "_data", "width", "height", "mime_type", "duration", "bucket_display_name", "_display_name"});
            if (!uri.toString().contains("video")) {
                cursor.addRow(new Object[]{1, photo.lastModified() / 1000, photo.lastModified() / 1000, photo.length(),
                        "DCIM/Camera/", photo.getAbsolutePath(), 64, 48, "image/jpeg", 0, "Camera", photo.getName()});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static FollowedMomentsFragment latestPage(FollowedFragment tab) {
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof FollowedMomentsFragment && !page.getArguments().getBoolean("moment_is_follow")) {
                return (FollowedMomentsFragment) page;
            }
        }
        throw new AssertionError("no latest page in the Moments tab");
    }

    private static int commentRows(FragmentManager manager) {
        int rows = 0;
        for (Fragment fragment : manager.getFragments()) {
            rows += fragment instanceof MomentCommentsFragment
                    ? ((MomentCommentsFragment) fragment).getRecyclerView().getAdapter().getItemCount()
                    : commentRows(fragment.getChildFragmentManager());
        }
        return rows;
    }

    private static int feedRows(FollowedMomentsFragment page) {
        RecyclerView feed = page.getView().findViewById(R.id.recycler_view);
        return feed.getAdapter() == null ? 0 : feed.getAdapter().getItemCount();
    }

    private static String rowText(RecyclerView feed, int id) {
        View row = feed.getLayoutManager().findViewByPosition(0);
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Builds the activity the app started last, as the system would. */
    private static Activity startNext(Context context) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        Class<? extends FragmentActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
