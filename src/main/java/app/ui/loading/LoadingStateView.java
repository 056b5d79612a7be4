/*
 * A state view that shows a loading layout. createStateView inflates it for the given parent
 * without attaching it, and init and onDestroy do nothing.
 */
package app.ui.loading;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.answer2.BaseAnswerView;

import com.chika.live.R;

public class LoadingStateView extends BaseAnswerView {

    public LoadingStateView(Context context) {
        super(context);
    }

    @Override
    public View createStateView(LayoutInflater inflater, ViewGroup group, Bundle data) {
        return inflater.inflate(R.layout.view_state_loading, group, false);
    }

    @Override
    public void init(Object data) {

    }

    @Override
    public void onDestroy() {

    }

}
