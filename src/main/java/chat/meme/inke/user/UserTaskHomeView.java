package chat.meme.inke.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The user-benefit card of the live feed's task flipper (main_live_user_task_home_view); its
 * callers only place it in the flipper or remove it.
 */
public class UserTaskHomeView extends FrameLayout {

    public UserTaskHomeView(Context context) {
        super(context);
    }

    public UserTaskHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
