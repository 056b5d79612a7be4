/*
 * Declares the contracts that presenters and views share. A presenter observes a lifecycle and
 * reports its state. Views receive a business result or a failure message. List variants take a
 * List as their result and expose an item offset. A list presenter exposes the data it manages.
 */
package chat.meme.inke.foundation;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import java.util.List;

public interface BaseContract {
    interface ILifecyclePresenter extends LifecycleObserver {

        /**
         * 非入侵式获取生命周期的方法, 黑名单思路(只有INITIALIZED|DESTROYED为无效状态)
         * @return The Lifecycle's State, may be {@code null}
         */
        @Nullable
        Lifecycle.State getCurrentState();

        /**
         * In BaseLifecyclePresenter this is true for INITIALIZED or DESTROYED, and false when
         * there is no lifecycle.
         */
        boolean isDestroy();
    }


    interface BaseView<T> {
        void onBusinessSuccess(T t);
        void onBusinessFailed(String message);
    }

    interface BaseLifecycleView<T> extends BaseView<T> {
        Lifecycle getLifecycle();
    }

    /**
     * BaseLifecycleListView declares the same offset member and adds a Lifecycle.
     */
    @Deprecated
    interface BaseListView<T> extends BaseView<List<T>> {
        int getItemOffset();
    }

    interface BaseLifecycleListView<T> extends BaseLifecycleView<List<T>> {
        int getItemOffset();
    }

    interface IBaseListPresenter<T> {
        /**
         * @return 获取当前Presenter所管理的数据集
         */
        List<T> getBaseData();
    }

}
