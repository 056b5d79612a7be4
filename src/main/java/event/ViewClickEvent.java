package event;

import android.view.View;

/**
 * Posted when a view of the music list is clicked.
 */
public class ViewClickEvent {
    public View view;

    public ViewClickEvent(View view) {
        this.view = view;
    }
}
