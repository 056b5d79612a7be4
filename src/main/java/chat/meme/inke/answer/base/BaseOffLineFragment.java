/*
 * Base fragment that wraps a subclass layout inside a shared frame with a title bar and an empty
 * or error page, and ties Rx subscriptions to the fragment lifecycle. Subclasses supply the layout
 * id and the init hooks. initParams then initData run in onCreate before any view exists, and
 * initViews runs in onViewCreated after the title bar is set up. Subscriptions registered through
 * bindingEvent go to a ComponentLifeCycleDelegate, which is told to stop at pause, stop and
 * destroy with stop types 0, 1 and 2. releaseResources runs last, on destroy.
 */
package chat.meme.inke.answer.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.meme.infrastructure.ui.EmptyTipsLayout;
import chat.meme.inke.fragment.MeMeBaseFragment;
import chat.meme.inke.network.ComponentLifeCycle;
import chat.meme.inke.network.ComponentLifeCycleDelegate;

import com.chika.live.R;

import rx.Subscription;

/**
 * 通用基类
 * 请用initData获取数据，initParams负责获取传参
 */
public abstract class BaseOffLineFragment extends MeMeBaseFragment implements ComponentLifeCycle {
    /**
     * Set in onCreateView and released in onDestroyView, so ButterKnife fields are valid only
     * between the two.
     */
    private Unbinder unbinder;
    /**
     * Holds the subclass layout, or the empty page once showEmptyView has replaced it.
     */
    protected FrameLayout contentContainer;
    private TitleBar titleBar;
    /**
     * Created in onCreate; bindingEvent and stopSubscriptions do nothing before that.
     */
    private ComponentLifeCycleDelegate lifeCycleDelegate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifeCycleDelegate = new ComponentLifeCycleDelegate();
        // Parameters are read first so initData can rely on them; no views exist yet at this
        // point.
        initParams();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View baseView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_view, container, false);
        contentContainer = baseView.findViewById(R.id.content_container);
        // The subclass layout is inflated against the container to get its layout params but not
        // attached, then added once on the next line.
        View contentView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), contentContainer, false);
        contentContainer.addView(contentView);
        // Binding the whole base view lets subclass ButterKnife fields find views in both the
        // shared frame and the content layout.
        unbinder = ButterKnife.bind(this, baseView);
        return baseView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is bound before initViews, so subclasses can set it up there through
        // getTitleBar.
        initTitleBar(view);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 获取标题栏
     */
    public TitleBar getTitleBar() {
        // Null until onViewCreated has run initTitleBar.
        return titleBar;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 是否显示标题
     */
    protected boolean showTitleBar() {
        return true;
    }

    /**
     * 初始化标题
     */
    protected void initTitleBar(View rootView) {
        titleBar = new TitleBar();
        // Back and right-icon taps go through the overridable onBackClick and onRightClick.
        titleBar.bindViews(rootView, this::handleBackClick, this::handleRightClick);
        if (showTitleBar()) {
            titleBar.getToolbar().setVisibility(View.VISIBLE);
        } else {
            titleBar.getToolbar().setVisibility(View.GONE);
        }
    }

    private void handleBackClick(View view) {
        onBackClick(view);
    }

    private void handleRightClick(View view) {
        onRightClick(view);
    }

    /**
     * 返回
     */
    protected void onBackClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 右上角按钮
     */
    public void onRightClick(View view) {

    }

    /**
     * 初始化参数
     */
    protected abstract void initParams();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化view
     */
    protected abstract void initViews();

    /**
     * 加载出错空页面
     *
     * @param message 消息
     */
    public void showEmptyView(String message) {
        if (contentContainer != null) {
            // The content layout is removed, not hidden, and nothing here adds it back.
            contentContainer.removeAllViews();
        }
        View emptyView = getLayoutInflater().inflate(R.layout.view_base_empty_layout, contentContainer, false);
        contentContainer.addView(emptyView);
        // An empty message keeps the text the empty layout already has.
        if (!TextUtils.isEmpty(message)) {
            TextView emptyTextView = emptyView.findViewById(R.id.empty_tips_text);
            emptyTextView.setText(message);
        }
        EmptyTipsLayout emptyTipsLayout = emptyView.findViewById(R.id.emptyTipsLayout);
        emptyTipsLayout.setOnClickListener(this::onEmptyRetryClick);
    }

    /**
     * 空页面点击事件
     */
    private void onEmptyRetryClick(View view) {
        // A tap on the empty page retries by calling onPageShown.
        onPageShown();
    }

    /**
     * 加载出错空页面
     */
    public void showEmptyTips() {
        showEmptyView("");
    }

    /**
     * 关闭activity
     */
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 释放资源
     */
    protected abstract void releaseResources();

    @Override
    public void onStop() {
        super.onStop();
        // Stop type 1 belongs to onStop; onPause passes 0 and onDestroy passes 2.
        stopSubscriptions(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSubscriptions(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSubscriptions(2);
        // Subclass cleanup runs after the subscriptions for the destroy stage have been stopped.
        releaseResources();
    }

    @Override
    public void bindingEvent(Subscription subscription, int stopType) {
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.bindingEvent(subscription, stopType);
        }
    }

    @Override
    public void stopSubscriptions(int stopType) {
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.stopSubscriptions(stopType);
        }
    }
}
