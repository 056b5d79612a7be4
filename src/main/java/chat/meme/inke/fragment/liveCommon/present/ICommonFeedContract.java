package chat.meme.inke.fragment.liveCommon.present;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.fragment.liveCommon.model.CommonFeedBean;

/**
 * @Description: 通用的索引数据管理
 */
public interface ICommonFeedContract {
    /**
     * 通用的view
     */
    interface IView extends BaseContract.BaseView<CommonFeedBean> {
    }

    /**
     * 通用的数据加载
     */
    interface IPresent extends BaseContract.IBaseListPresenter<CommonFeedBean> {
        /**
         * 获取最新榜单详情
         */
        void getDetailLatestChart();

        /**
         * 按 类型 加载 feed info
         */
        void getFeedInfoByType(int feedType);

        /**
         * 获取新星数据
         */
        void getNewBestFeedInfo();

        /**
         * 获取 最新数据
         */
        void getNewestCasterList();


        /**
         * 获取 team数据
         */
        void getTeamFeedInfo();

    }
}
