package chat.meme.inke.bean.response;

import android.text.TextUtils;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.util2.CollectionUtil;

/**
 * Chart list plus icon, filled by Gson from "list" and "icon" or by the constructor from a
 * ControlInfo.
 */
public class GiftCharts extends FpnnResponse {
    @Expose
    @SerializedName("list")
    private List<GiftChartItem> chartsList = new ArrayList<>();

    @SerializedName("icon")
    @Expose
    private String iconUrl;

    /**
     * True only when the list is non-empty, the icon is non-empty, and every item is non-null with
     * both a title and a url.
     */
    public boolean isValid() {
        if (CollectionUtil.isListEmpty(chartsList)) {
            return false;
        }

        boolean result = !TextUtils.isEmpty(iconUrl);

        for (GiftChartItem chart : chartsList) {
            // A null item returns false at once, even when an earlier check already made the
            // result false.
            if (chart == null) {
                return false;
            } else {
                result &= chart.isValid();
            }
        }

        return result;
    }


    public class GiftChartItem extends FpnnResponse {
        @SerializedName("name")
        @Expose
        private String chartTitle;

        @SerializedName("url")
        @Expose
        private String chartUrl;

        /**
         * Null data still yields an item, but with null title and url, so its isValid is false.
         */
        public GiftChartItem(ControlInfo.ControlData data) {
            if (data != null) {
                chartTitle = data.getName();
                chartUrl = data.getUrl();
            }
        }

        public String getChartTitle() {
            return chartTitle;
        }

        public String getChartUrl() {
            return chartUrl;
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(chartTitle) && !TextUtils.isEmpty(chartUrl);
        }
    }


    public List<GiftChartItem> getChartsList() {
        return chartsList;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Null input leaves the list empty and the icon null, so isValid reports false.
     */
    public GiftCharts(ControlInfo controlInfo) {
        if (controlInfo == null || controlInfo.getData() == null) {
            return;
        }

        ControlInfo.ControlDataList dataList = controlInfo.getData();

        // The icon is read before the list check, so it is kept even when the list is empty.
        iconUrl = dataList.icon;

        if (CollectionUtil.isListEmpty(dataList.getList())) {
            return;
        }

        for (ControlInfo.ControlData mData : dataList.getList()) {
            chartsList.add(new GiftChartItem(mData));
        }
    }
}
