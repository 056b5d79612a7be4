package chat.meme.inke.poke;

import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.poke.proto.CPlusCommonParams;

/**
 * Sends a poke (or a paid poke back) for a screen and tells the screen how it went.
 */
public interface IPokePresenter {

    interface OnViewCallBackListener {
        /**
         * The poke went through; mode is the one pokePerformer was called with.
         */
        void onCallBackSuccess(int mode);

        void onCallError(long errorCode);
    }

    void setOnViewCallBackListener(OnViewCallBackListener listener);

    void pokePerformer(CPlusCommonParams params, int mode, PokeBean pokeBean);

    void onDestroy();
}
