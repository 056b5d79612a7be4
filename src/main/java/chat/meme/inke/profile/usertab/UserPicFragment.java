/*
 * Shows a user's photos in a two-column staggered grid, loaded once in initView through
 * FpnnClient.getUserPhotos with no paging or refresh. The reply is parsed into UserPicResponse. A
 * null reply, a null or empty picture list, or a JsonSyntaxException shows the empty tips;
 * otherwise the adapter gets getPhotoSrcList and the grid is shown. The emptiness test uses
 * getPicList, while the adapter is given getPhotoSrcList.
 */
package chat.meme.inke.profile.usertab;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.cynedor.ui.StaggeredGridDecoration;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.profile.request.UserPicParams;
import chat.meme.inke.profile.request.UserPicResponse;

import com.chika.live.R;
import com.google.gson.JsonSyntaxException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util2.DisplayUtil;

public class UserPicFragment extends BaseFragment {
    @BindView(R.id.emptyTipsLayout)
    ViewGroup emptyTipsLayout;
    @BindView(R.id.empty_tips_text)
    TextView emptyTipsText;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.photos_list_view)
    RecyclerView photoListView;

    private UserPicAdapter adapter;
    private long uid;
    public static UserPicFragment newInstance(String pageTitle, long uid){
        UserPicFragment fragment = new UserPicFragment();
        Bundle args = new Bundle();
        args.putString("title",pageTitle);
        args.putLong("uid",uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitialize(PageState pageState, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_photos;
    }

    private void showEmptyTips(){
        if(null != emptyTipsLayout){
            emptyTipsLayout.setVisibility(View.VISIBLE);
        }
        if(null != smartRefreshLayout){
            smartRefreshLayout.setVisibility(View.GONE);
        }
    }

    private void showContent(){
        if(null != emptyTipsLayout){
            emptyTipsLayout.setVisibility(View.GONE);
        }
        if(null != smartRefreshLayout){
            smartRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        // Arguments are read here rather than in onInitialize; the uid is -1 if the key is
        // missing.
        uid = bundle.getLong("uid",-1);
        // The 2 passed here must match the span count of the layout manager and the decoration
        // below, or cell widths will not fit the columns.
        adapter = new UserPicAdapter(2);
        photoListView.setHasFixedSize(true);

        // 2 dp between cells and a 12 dp outer margin, both given to StaggeredGridDecoration.
        int spacing = DisplayUtil.dpToPx(2);
        int margin = DisplayUtil.dpToPx(12);
        // Both refresh and load-more are off, so the single request below is the only load.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        photoListView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        photoListView.addItemDecoration(new StaggeredGridDecoration(spacing,margin, 2));
        photoListView.setAdapter(adapter);

        UserPicParams params = new UserPicParams();
        params.setUid(uid);
        FpnnClient.getUserPhotos(params,new SimpleSubscriber<ObjectReturn<UserPicResponse>>(getContext()){
            @Override
            public void onNext(ObjectReturn<UserPicResponse> stringObjectReturn) {
                // The base subscriber runs first, then the reply is parsed.
                super.onNext(stringObjectReturn);
                try {
                    UserPicResponse userPicResponse = stringObjectReturn.getReturnObject(UserPicResponse.class);
                    if (userPicResponse == null ||
                                userPicResponse.getPicList() == null ||
                                userPicResponse.getPicList().isEmpty()) {
                        showEmptyTips();
                    } else {
                        adapter.setPhotos(userPicResponse.getPhotoSrcList());
                        showContent();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showEmptyTips();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors only go to the base subscriber, and neither the empty tips nor the grid
                // are switched here.
                super.onError(e);
            }
        });
    }
}
