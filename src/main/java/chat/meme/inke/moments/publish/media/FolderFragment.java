/*
 * Hosts the media folder list inside a refreshable-list layout with pull-to-refresh and load-more
 * both switched off. onViewCreated builds a MediaFolderPresenter and gives the adapter the
 * presenter's own folders list, then shows the loading bar and starts the load. The presenter
 * fills that same list in place, so onBusinessSuccess only needs to hide the loading bar and
 * refresh the adapter. Folder clicks from the adapter are passed on to this fragment's listener.
 */
package chat.meme.inke.moments.publish.media;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class FolderFragment extends Fragment implements MediaFolderPresenter.IFolderView, OnFolderChangeListener {

    private MediaFolderPresenter presenter;

    private FolderAdapter adapter;

    private OnFolderChangeListener folderChangeListener;

    private View loadingView;

    /**
     * loadingView is null until onViewCreated has run; then this does nothing.
     */
    private void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<MediaFolder> folders) {
        showLoading(false);
        adapter.notifyDataSetChanged();
    }

    public void setOnFolderChangeListener(OnFolderChangeListener onFolderChangeListener) {
        this.folderChangeListener = onFolderChangeListener;
    }

    @Override
    public void onBusinessFailed(String errorMsg) {
        showLoading(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_refreshable_list_layout, container, false);
    }

    @Override
    public void onFolderSelected(String path, String name, boolean selected) {
        // Without a registered listener, folder clicks are dropped here.
        if (folderChangeListener != null) {
            folderChangeListener.onFolderSelected(path, name, selected);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getContext().getResources().getColor(R.color.background_color_container));
        // The presenter's constructor reads this fragment's lifecycle and context, so it is
        // created only once the view exists.
        presenter = new MediaFolderPresenter(this);
        // A clickable root consumes touches that would otherwise reach views beneath this
        // fragment.
        view.setClickable(true);
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.common_swipe_refresh_view);
        RecyclerView recyclerView = view.findViewById(R.id.common_recycler_view);
        // Passing the presenter's list instance lets later in-place updates appear after
        // notifyDataSetChanged.
        adapter = new FolderAdapter(presenter.getFolders());
        adapter.setOnFolderChangeListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadingView = view.findViewById(R.id.loadingBar);

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        // The loading bar is shown before the load starts and stays until one of the two business
        // callbacks hides it.
        showLoading(true);
        presenter.loadFolders();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }
}
