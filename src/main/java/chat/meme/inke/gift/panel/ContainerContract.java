package chat.meme.inke.gift.panel;

import androidx.annotation.Nullable;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.gift.IGiftItem;

import java.util.List;

public interface ContainerContract {

  /**
   * countStatus may be null.
   */
  interface IContainerPresenter extends BasePagePresenter {
    /**
     * 请求所有礼物的数据
     *
     * @param dataSource  数据源
     * @param countStatus 数量限定
     */
    void getAllGifts(List<Long> dataSource, @Nullable List<Integer> countStatus);
    /**
     * 应该返回 giftId 所在的正确的 page index
     */
    int getPageIndexByGift(long giftId);
  }

  interface BasePagePresenter {
    /**
     * 返回指定 page 的数据结构。子类应该对 index 进行范围检查。
     *
     * @param index page index
     */
    List<? extends IGiftItem> getPageData(int index);
  }

  /**
   * Of the three onBusinessSuccess overloads, only the (pageCount, gifts) one is not deprecated.
   */
  interface IContainerView extends BaseContract.BaseLifecycleView {
    /**
     * 是否是背包礼物列表
     */
    @Deprecated
    boolean isBagGift();

    /**
     * 当 page 数量/每个 page 中的数据量 确定后调用此方法
     *
     * @param pageCount  礼物页面的总共数量
     * @param gifts 数据源
     */
    void onBusinessSuccess(int pageCount, List<? extends IGiftItem> gifts);

    /**
     * 更新所有 page 数据
     */
    @Deprecated
    void onBusinessSuccess(List<? extends IGiftItem> gifts);

    /**
     * Redeclared here only to mark the generic callback deprecated.
     */
    @Deprecated
    @Override
    void onBusinessSuccess(Object data);

    /**
     * 是否为竖屏
     */
    boolean isPortrait();
  }
}
