/*
 * Shows music search results in a list. A caller builds the fragment with newInstance, and
 * onCreate reads the two suggestion types back from its arguments. Each search call stores the
 * keyword, clears the presenter's data and asks the MediaListPresenter for results. Later loads
 * through loadData reuse the stored keyword and types. The result callbacks decide whether the
 * empty view shows, and the empty text gets a search icon beside it.
 */
package chat.meme.inke.party.karaoke.media.search;

import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import chat.meme.inke.party.karaoke.media.common.BaseMusicListFragment;
import chat.meme.inke.party.karaoke.media.common.IContract;
import chat.meme.inke.party.karaoke.media.index.MediaListPresenter;
import chat.meme.inke.party.karaoke.media.model.IMusic;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.List;

public class SearchMusicFragment extends BaseMusicListFragment<IContract.IMediaListPresenter> {

    /**
     * Last keyword passed to search; it is null until then, so a loadData call before any search
     * sends a null keyword.
     */
    private String searchKeyword;
    private int suggestSearchType;
    private int suggestType;

    public static SearchMusicFragment newInstance(int suggestType, int suggestSearchType) {
        Bundle args = new Bundle();
        args.putInt("SuggestType", suggestType);
        args.putInt("SuggestSearchType", suggestSearchType);
        SearchMusicFragment fragment = new SearchMusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void showEmptyText(String text) {
        super.showEmptyText(text);
        if (emptyView != null && emptyView.getEmptyTv() != null) {
            // Puts a search icon to the left of the empty text with a 4dp gap; skipped when the
            // empty view or its text view is absent.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.live_song_icon_search, null);
            emptyView.getEmptyTv().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            emptyView.getEmptyTv().setCompoundDrawablePadding(DisplayUtil.dpToPx(4.0F));
        }
    }

    public void search(String keyword) {
        // Returns early once detached, so no request starts without a host.
        if (isDetached()) {
            return;
        }
        searchKeyword = keyword;
        // The old keyword's items are dropped before the new request runs.
        presenter.getBaseData().clear();
        // Passes true here, while loadData passes false; both send the same keyword and suggestion
        // types.
        presenter.getMusicList(true, keyword, suggestType, suggestSearchType);
    }

    @Override
    public void onBusinessFailed(String error) {
        super.onBusinessFailed(error);
        // After the base class has handled the error, the empty view is hidden.
        hideEmpty();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to 0; with no arguments at all, both stay at their field
            // default of 0.
            suggestType = bundle.getInt("SuggestType", 0);
            suggestSearchType = bundle.getInt("SuggestSearchType", 0);
        }
    }

    @Override
    public void onBusinessSuccess(List<IMusic> list) {
        super.onBusinessSuccess(list);
        // A null or empty list shows the no-result message; a list with any item hides it.
        if (list == null || list.isEmpty()) {
            showEmptyRes(R.string.ktv_library_search_result);
        } else {
            hideEmpty();
        }
    }

    @Override
    protected void loadData() {
        presenter.getMusicList(false, searchKeyword, suggestType, suggestSearchType);
    }

    @Override
    protected IContract.IMediaListPresenter createPresenter() {
        return new MediaListPresenter(this);
    }
}
