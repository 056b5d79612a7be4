/*
 * Callback that receives the ZalraDor list once sticker setup finishes.
 */
package chat.meme.inke.beauty.sticker.presenter;

import java.util.List;

import sticker.model.ZalraDor;

public interface IStickerPresenter {
    /**
     * 贴纸初始化完成后回调
     */
    void onCallBackStickerInit(List<ZalraDor> list);
}
