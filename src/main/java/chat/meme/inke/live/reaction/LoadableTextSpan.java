/*
 * A ViewSpan whose embedded view is filled in by asynchronous SpanTasks. When a task reports
 * success after the span has been drawn at least once, the span re-sets the TextView's text, so it
 * is measured and drawn again at the view's new size. Tasks are added first; startTasks then
 * registers this span as each task's callback and starts it.
 */
package chat.meme.inke.live.reaction;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

public class LoadableTextSpan extends ViewSpan implements SpanTask.OnLoadCallback {

    private final CopyOnWriteArrayList<SpanTask> pendingTasks = new CopyOnWriteArrayList<>();

    private final TextView textView;

    private boolean drawn = false;

    public LoadableTextSpan(TextView textView, View view) {
        super(view);
        this.textView = textView;
    }

    private void refreshText() { // 图片加载完，大小改变，通知刷新
        TextView tv = this.textView;

        if (tv != null) {
            CharSequence text = tv.getText();
            // Setting the same text again makes the TextView lay out its spans again, which calls
            // getSize for the new view size.
            tv.setText(text);
        }
    }

    public void startTasks() {
        // Tasks stay in the list after they start, so calling this twice starts every task again.
        for (SpanTask task : this.pendingTasks) {
            if (task != null) {
                task.setCallback(this);
                task.load2();
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        this.drawn = true;
    }

    @Override
    public void onSuccess() {
        // Before the first draw nothing is refreshed, because the first layout measures the view
        // with whatever content it already has.
        if (this.isDrawn()) { // 刷新
            this.refreshText();
        }
    }

    public void addTask(SpanTask task) {
        // addIfAbsent keeps one entry per task, so adding the same task twice does not load it
        // twice.
        this.pendingTasks.addIfAbsent(task);
    }

    public boolean isDrawn() {
        return this.drawn;
    }
}
