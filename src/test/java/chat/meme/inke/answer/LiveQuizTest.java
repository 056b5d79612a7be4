package chat.meme.inke.answer;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import backend.QuizHandler;
import app.state.GlobalState;
import chat.meme.inke.answer.view.activity.AnswerActivity;
import chat.meme.inke.answer.view.fragment.AnswerMainFragment;
import chat.meme.inke.answer.view.fragment.ResurgenceDialogFragment;
import chat.meme.inke.answer.viewModel.AnswerMainModel;
import chat.meme.inke.home.main.ExploreTabActivity;
import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import share.ShowQuestionEvent;

/**
 * J25: with a round running in the stand-in, the quiz tile's status button opens the quiz; after
 * the first-time example it shows the first question, a right answer leads to the second, and the
 * last right answer ends the round with the sheet of the bonus. Tapping the button again once the
 * round is answered only tells that the user has taken part.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveQuizTest {

    @Test
    public void runningRoundIsAnsweredToTheEnd() {
        WalletTestUser.signIn("9170000025");
        long now = System.currentTimeMillis() / 1000;
        QuizHandler.schedule("R1", now - 5, now + 600, 50,
                new QuizHandler.Question("Q1", "Sky?", "B", "Red", "Blue", "Green"),
                new QuizHandler.Question("Q2", "Grass?", "C", "Red", "Blue", "Green"));

        Intent explore = new Intent(RuntimeEnvironment.getApplication(), ExploreTabActivity.class)
                .putStringArrayListExtra("tabs", new ArrayList<>(Collections.singletonList("answer")))
                .putExtra("selected", "answer");
        FragmentActivity tab = Robolectric.buildActivity(ExploreTabActivity.class, explore).setup().get();
        AnswerMainModel status = new ViewModelProvider((AnswerMainFragment) tab.getSupportFragmentManager()
                .getFragments().get(0)).get(AnswerMainModel.class);
        await(() -> status.getStatusLiveData().getValue() != null);
        WalletTestUser.fingerTap(tab.findViewById(R.id.answer_status_layout));
        await(() -> shadowOf(tab).peekNextStartedActivity() != null);
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), open.getComponent().getClassName());

        // First open: the example, then (its 8 s timer) the quiz with its 3-2-1 countdown.
        FragmentActivity quiz = Robolectric.buildActivity(AnswerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        await(() -> "1/2".contentEquals(text(quiz, R.id.answer_current_number)));
        assertEquals("Sky?", text(quiz, R.id.answer_issue).toString());
        WalletTestUser.fingerTap(view(quiz.getSupportFragmentManager(), R.id.answer_topic_b));
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "2/2".contentEquals(text(quiz, R.id.answer_current_number));
        });
        WalletTestUser.fingerTap(view(quiz.getSupportFragmentManager(), R.id.answer_topic_c));
        await(() -> "2".contentEquals(text(quiz, R.id.answer_share_bb)));
        WalletTestUser.fingerTap(view(quiz.getSupportFragmentManager(), R.id.dialog_call_main));

        // Back on the tile, the refreshed status says the round is answered: a toast, no quiz.
        await(() -> status.getStatusLiveData().getValue().isAnswered == 1);
        WalletTestUser.fingerTap(tab.findViewById(R.id.answer_status_layout));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab.getString(R.string.dati_participated),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    private final List<ShowQuestionEvent> questionEvents = new ArrayList<>();

    @Subscribe
    public void onQuestionEvent(ShowQuestionEvent event) {
        questionEvents.add(event);
    }

    /** A revive card left unused until its countdown ends closes the dialog and fails the quiz once. */
    @Test
    public void unusedReviveCardFailsTheQuizOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GlobalState.pendingCount = 1;
        EventBus.getDefault().register(this);
        host.getSupportFragmentManager().beginTransaction()
                .add(ResurgenceDialogFragment.newInstance("R1", "Q1"), "ResurgenceDialogFragment").commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        EventBus.getDefault().unregister(this);
        assertEquals(1, questionEvents.size());
        assertEquals(host.getString(R.string.dati_failed), questionEvents.get(0).getContentId());
    }

    private static CharSequence text(FragmentActivity activity, int id) {
        View view = view(activity.getSupportFragmentManager(), id);
        return view == null ? "" : ((TextView) view).getText();
    }

    /** The view with the id in a fragment (or dialog fragment) of the manager or their children. */
    private static View view(FragmentManager manager, int id) {
        for (Fragment fragment : manager.getFragments()) {
            View found = fragment.getView() == null ? null : fragment.getView().findViewById(id);
            if (found == null) {
                found = view(fragment.getChildFragmentManager(), id);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
