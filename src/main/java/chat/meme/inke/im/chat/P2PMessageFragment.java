/*
 * Fragment subclass that returns layout resource 0 and leaves its view setup, initialization and
 * show callbacks empty, so it adds no behavior to BaseFragment.
 */
package chat.meme.inke.im.chat;

import android.os.Bundle;

import androidx.annotation.Nullable;

import chat.meme.infrastructure.ui.BaseFragment;

/**
 * 用于P2P的聊天
 */
public class P2PMessageFragment extends BaseFragment {
    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onInitialize(PageState pageState, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onShow() {

    }
}
