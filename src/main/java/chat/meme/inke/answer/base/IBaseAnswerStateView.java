package chat.meme.inke.answer.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * State view over data of type T: createStateView builds the view, init fills it with data,
 * onDestroy releases it.
 */
public interface IBaseAnswerStateView<T> {
    /**
     * create base answer state view
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    View createStateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void init(T data);

    void onDestroy();
}
