package chat.meme.inke.activity;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** The tests' one look at the activities the app starts. */
public final class ActivityTesting {
    private ActivityTesting() {
    }

    /**
     * The next started activity of the class, or of any class when type is null (others started
     * meanwhile are passed over), once the main looper has run what the tap posted (ButterKnife's
     * debounce reset among it).
     */
    public static Intent next(Class<?> type) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent[] found = new Intent[1];
        await(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            found[0] = intent != null && intent.getComponent() != null
                    && (type == null || type.getName().equals(intent.getComponent().getClassName())) ? intent : null;
            return found[0] != null;
        });
        return found[0];
    }
}
