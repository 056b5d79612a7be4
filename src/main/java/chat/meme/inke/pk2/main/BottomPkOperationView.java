/*
 * Container that replaces its children with a new PkNewOperationView on each refreshOperationView
 * call, and passes the in-PK query and the click listener on to that view.
 */
package chat.meme.inke.pk2.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.activity.CastActivity;

/**
 * 新pk操作区 view
 */
public class BottomPkOperationView extends FrameLayout {
    PkNewOperationView pkNewOperationView;

    public BottomPkOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshOperationView() {
        removeAllViews();
        addView(pkNewOperationView = new PkNewOperationView(getContext()));
    }

    /**
     * Returns false until refreshOperationView has created the inner view.
     */
    public boolean isOperationActive() {
        if (pkNewOperationView == null) {
            return false;
        } else {
            return pkNewOperationView.isInPk();
        }
    }

    /**
     * The listener is not kept here, so it is dropped when no inner view exists yet and lost after
     * the next refresh; set it again after each refresh.
     */
    public void setClickOperationListener(CastActivity.ClickOperationHandler clickOperationHandler) {
        if (pkNewOperationView != null) {
            pkNewOperationView.setClickOperationListener(clickOperationHandler);
        }
    }
}
