/*
 * Base fragment that inflates a layout chosen by the subclass, runs initData and initListener once
 * per created view on the first resume, and calls onVisible on every resume and whenever the
 * fragment is shown again. The needLoad flag links the steps: onResume clears it after the
 * one-time setup and onDestroyView sets it again, so a fragment whose view is torn down and
 * rebuilt, as in a pager, loads its data again.
 */
package com.fenvonor.meme.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {
    /**
     * True until onResume has run the one-time setup for the current view; set back to true in
     * onDestroyView.
     */
    protected boolean needLoad = true;
    protected Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params declared on the layout's root element are
        // not applied against the container.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        needLoad = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show and hide transactions, which do not call onResume again.
        if (!hidden) onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needLoad) {
            // 首次显示时初始化数据和事件
            initData();
            initListener();
            needLoad = false;
        }
        // Runs after initData and initListener, so on the first resume onVisible comes after the
        // one-time setup.
        onVisible();
    }

    /**
     * set contentView
     *
     * @return ResLayout id
     */
    protected abstract int getLayoutId();

    /**
     * view初始
     *
     * @param view
     */
    protected void initView(View view) {
    }

    /**
     * 初始化事件
     */
    protected void initListener() {
    }

    /**
     * 初始化data
     */
    protected void initData() {
    }

    /**
     * 用户可见时执行的操作
     */
    protected void onVisible() {
    }

    public void onRefresh2(){
    }

    public void onLoadMore2(){
    }
}
