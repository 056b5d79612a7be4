/*
 * Contracts for the peer-to-peer coupon flow: one view/presenter pair fetches coupon info and
 * decides whether and how to show the coupon dialog, and the other pair loads the list of users
 * the coupon can be spent on.
 */
package chat.meme.inke.p2pchat.coupon;

import app.user.UserProfile;

import chat.meme.inke.foundation.BaseContract;

public interface P2pCouponContract {

    interface IRetrieveCouponView {

        /**
         * 显示卡券弹框
         */
        void onShowCouponDialog(int displauMode, int priceMode);
    }

    interface IRetrieveCouponPresenter extends BaseContract.ILifecyclePresenter{

        /**
         * 获取卡券信息
         */
        void getP2PCouponInfo();

    }

    /**
     *  获取卡券用户
     */
    interface ICouponUserView extends BaseContract.BaseLifecycleListView<UserProfile> {

    }

    interface ICouponUserPresenter extends BaseContract.IBaseListPresenter<UserProfile> {

        /**
         * 获取卡券用户列表
         */
        void getP2pCouponUserList();
    }


}
