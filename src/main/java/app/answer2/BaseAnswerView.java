/*
 * Abstract base for answer-state views that keeps the Context passed at construction and returns
 * it through getContext.
 */
package app.answer2;

import android.content.Context;

import chat.meme.inke.answer.base.IBaseAnswerStateView;

/**
 * 答题的 view 状态机
 *
 */

public abstract class BaseAnswerView<T> implements IBaseAnswerStateView<T> {

    private Context context;

    public BaseAnswerView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
