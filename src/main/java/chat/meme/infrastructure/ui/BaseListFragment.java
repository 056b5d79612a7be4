/*
 * Fragment base that adds a RecyclerView from fragment_base_recyclerview and switches between it
 * and the empty-tips panel inherited from BaseFragment. Subclasses still implement initView,
 * onInitialize and onShow.
 */
package chat.meme.infrastructure.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chika.live.R;

@Deprecated
public abstract class BaseListFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * The first call inflates the empty stub through getEmptyTipsLayout; INVISIBLE keeps the
     * list's layout space.
     */
    public void showEmptyView() {
        if (getEmptyTipsLayout() != null) {
            getEmptyTipsLayout().setVisibility(View.VISIBLE);
        }
        if (getRecyclerView() != null) {
            getRecyclerView().setVisibility(View.INVISIBLE);
        }
    }

    public void showListView() {
        if (getRecyclerView() != null) {
            getRecyclerView().setVisibility(View.VISIBLE);
        }
        if (getEmptyTipsLayout() != null) {
            getEmptyTipsLayout().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Assumes the empty stub exists; getEmptyTipsLayout inflates it if needed.
     */
    public TextView getEmptyTipsText() {
        return getEmptyTipsLayout().findViewById(R.id.empty_tips_text);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_base_recyclerview;
    }
}
