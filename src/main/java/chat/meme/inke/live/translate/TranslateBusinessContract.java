/*
 * Pairs the translate request, made with one text and a target language code, with the view
 * callbacks that receive the parsed reply or a failure.
 */
package chat.meme.inke.live.translate;

import chat.meme.inke.foundation.BaseContract;

public interface TranslateBusinessContract {

    interface ITranslatePresenter {
        void translate(String encode, String lanCode);
    }

    interface TranslateBusinessView extends BaseContract.BaseLifecycleView<TransLateResultResp> {
        void onTranslateSuccess(TransLateResultResp response);

        void onTranslateFailed();
    }
}
