/*
 * Base fragment with a cached portrait check and helpers for view stubs kept in the ViewFinder
 * singleton under an anchor string. The orientation cache is cleared in onCreate and
 * onDestroyView, so a recreated fragment or view reads the orientation again. onDestroyView also
 * removes everything registered under the anchor. findStubView looks views up under the same
 * anchor that inflateStub registers with, and subclasses override getStubAnchor to keep their
 * stubs apart.
 */
package chat.meme.inke.gift.panel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.foundation.FragmentStateAdapter;

import finder.ViewFinder;

public class BaseFrag extends Fragment {
    /**
     * Null means not yet computed; the boxed Boolean lets null mark that state.
     */
    protected Boolean orientationCache;

    /**
     * 设置指定 page 的 Fragment 是否对用户可见
     */
    public void setPageVisible(FragmentStateAdapter adapter, int position, boolean visible) {
        if (position < 0 || adapter == null)
            return;
        Fragment fragment = adapter.getItem(position);
        if (fragment != null)
            fragment.setUserVisibleHint(visible);
    }

    /**
     * 是否为竖屏，结果会被缓存
     */
    public boolean isPortrait() {
        if (orientationCache != null) {
            return orientationCache;
        }

        // With no activity, or if reading the configuration throws, the method returns true
        // without caching, so a later call tries again.
        if (getActivity() != null) {
            try {
                orientationCache =
                        getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                return orientationCache;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientationCache = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        orientationCache = null;
        try {
            ViewFinder.getInstance().remove(getStubAnchor());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    protected <T> T findStubView(int id) {
        return ViewFinder.getInstance().findView(getStubAnchor(), id);
    }

    protected String getStubAnchor() {
        return "DefaultViewStubAnchor";
    }

    protected void inflateStub(int id, ViewStub stub) {
        ViewFinder.getInstance().register(
                getStubAnchor(), 0, id, stub);
    }
}
