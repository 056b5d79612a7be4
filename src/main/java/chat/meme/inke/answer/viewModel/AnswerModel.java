/*
 * Swaps the answer screen's content between state views. createStateViewForStatus maps a countdown
 * status code to a view object. Each show method builds one of these, inflates its view, replaces
 * the container's children with it and, except for loading, calls init with that state's data. The
 * view built last is kept in stateView so destroy can notify it.
 */
package chat.meme.inke.answer.viewModel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import app.state.CountdownState;

import chat.meme.inke.answer.base.IBaseAnswerStateView;
import chat.meme.inke.answer.model.entity.QuesEntity;
import chat.meme.inke.answer.view.fragment.AnswerFailDialogFragment;
import chat.meme.inke.answer.view.status.AnswerCountDownView;
import chat.meme.inke.answer.view.status.AnswerMainView;
import chat.meme.inke.answer.view.status.AnswerReLoadView;

import app.ui.loading.LoadingStateView;

public class AnswerModel extends ViewModel {

    private IBaseAnswerStateView stateView;

    /**
     * NOT_START gives null, and any code other than the four checked ones gives a
     * LoadingStateView. Callers must therefore not route NOT_START into the show methods, which
     * dereference the result.
     */
    public IBaseAnswerStateView createStateViewForStatus(LayoutInflater inflater, int status) {
        if (status == CountdownState.NOT_START.getCode()) {
            return null;
        } else if (status == CountdownState.START.getCode()) {
            return new AnswerMainView(inflater.getContext());

        } else if (status == CountdownState.COUNT_DOWN.getCode()) {
            return new AnswerCountDownView(inflater.getContext());

        } else if (status == CountdownState.RE_LOAD.getCode()) {
            return new AnswerReLoadView(inflater.getContext());
        }
        return new LoadingStateView(inflater.getContext());
    }

    /**
     * Each show call overwrites stateView, so only the view shown last receives onDestroy.
     */
    public void destroy() {
        if (stateView != null) {
            stateView.onDestroy();
        }
    }

    public void showCountDown(LayoutInflater inflater, FrameLayout container) {
        stateView = createStateViewForStatus(inflater, CountdownState.COUNT_DOWN.getCode());
        View childView = stateView.createStateView(inflater, container, null);
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(childView);
        stateView.init(null);
    }


    public void showLoading(LayoutInflater inflater, FrameLayout container) {
        stateView = createStateViewForStatus(inflater, CountdownState.LOADING.getCode());
        View childView = stateView.createStateView(inflater, container, null);
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(childView);
    }

    public void showMain(LayoutInflater inflater, QuesEntity entity, FrameLayout container, int surplusTime, String sContentId, FragmentManager fragmentManager) {
        stateView = createStateViewForStatus(inflater, CountdownState.START.getCode());
        View childView = stateView.createStateView(inflater, container, null);
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(childView);
        ((AnswerMainView) stateView).setQuestionInfo(surplusTime, sContentId, fragmentManager);
        stateView.init(entity);
    }

    public void showReload(LayoutInflater inflater, FrameLayout container) {
        stateView = createStateViewForStatus(inflater, CountdownState.RE_LOAD.getCode());
        View childView = stateView.createStateView(inflater, container, null);
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(childView);
        // Reload's init gets an empty string, while countdown's gets null and loading is never
        // initialised.
        stateView.init("");
    }


    /**
     * commitAllowingStateLoss lets the dialog be added even after the host's state was saved, with
     * the result that it may not be restored along with that state.
     */
    public void showFailDialog(FragmentManager fragmentManager, String sContentId, int mIndex) {
        try {
            AnswerFailDialogFragment answerFailDialogFragment = AnswerFailDialogFragment.newInstance(sContentId, mIndex);
            fragmentManager.beginTransaction().add(answerFailDialogFragment, "showAnswerFailDialog").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
