/*
 * Checks the search screen end to end. A typed user id lists exactly that user by nickname. A
 * keyword nobody matches hides the results list and shows the empty text, while the recommendation
 * list stays in the layout. FeedTesting starts the backend once per class and signs in the
 * searching user.
 */
package chat.meme.inke.search;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import chat.meme.inke.home.main.FeedTesting;

import com.chika.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J18: typing a user's id in the search screen lists that user of the stand-in's store by name; a
 * keyword nobody matches shows the empty hint.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {
    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    @Test
    public void searchFindsAUserByIdAndShowsEmptyForNoMatch() {
        FeedTesting.signInApp("9170001801");
        Store.Session wanted = FeedTesting.phoneUser("9170001802");
        NewSearchActivity activity = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_et);
        RecyclerView results = activity.findViewById(R.id.search_result_rv);

        // Only setText is called and nothing is submitted; the count of 1 below means no other
        // user is listed for this id.
        input.setText(String.valueOf(wanted.uid));
        await(() -> results.getVisibility() == View.VISIBLE && findText(results, Store.get().user(wanted.uid).nickName) != null);
        assertEquals(1, results.getAdapter().getItemCount());

        input.setText("no such user zzz");
        View empty = activity.findViewById(R.id.search_result_empty_tv);
        await(() -> empty.getVisibility() == View.VISIBLE);
        // When nothing matches, the results list must be GONE, not merely empty, while the empty
        // text is VISIBLE.
        assertEquals(View.GONE, results.getVisibility());
        assertNotNull(activity.findViewById(R.id.recommend_rv));
    }
}
