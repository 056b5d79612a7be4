/*
 * Declares the view type that receives the chosen popup, or a failure message, from the presenter.
 */
package chat.meme.inke.home.active_pop;

import chat.meme.inke.foundation.BaseContract;

public interface HomePopContract {

    interface HomePopView extends BaseContract.BaseLifecycleView<PopData> {

    }
}
