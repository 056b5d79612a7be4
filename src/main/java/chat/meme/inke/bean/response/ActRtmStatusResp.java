/*
 * Gson model of an activity status response: a data object with the activity's title, background,
 * tags, sports-meet extension, id, countdown windows and content lines. Countdown windows hold
 * timestamps in seconds that the getters turn into milliseconds, and two windows are equal when
 * both bounds match.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.operate_activity.sports_meet.SportsMeetInfo;
import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.text.PlainTextContent;

public class ActRtmStatusResp extends JavaBaseResponse {


    @SerializedName("data")
    public DataBean data;


    public class DataBean {
        @SerializedName("activityTitle")
        public String activityTitle;
        @SerializedName("activityBackground")
        public String activityBackground;
        @Expose
        @SerializedName("tagList")
        public List<PlainTextContent> tagList;

        @Expose
        @SerializedName("extContent")
        public SportsMeetInfo extContent;

        @SerializedName("actId")
        public long actId;

        @SerializedName("countdown")
        public ArrayList<CountdownBean> countdown;
        @SerializedName("activityContent")
        public List<String> activityContent;

        public class CountdownBean {
            /**
             * begin : 开始时间戳，秒为单位
             * end : 结束时间戳，秒为单位
             */
            @SerializedName("begin")
            protected long begin;
            @SerializedName("end")
            protected long end;
            

            /**
             * Compares the raw second values of begin and end only, whichever DataBean owns each
             * window.
             */
            @Override
            public boolean equals(Object obj) {
                // Anything that isn't a CountdownBean, null included, is unequal.
                if(obj == null || !(obj instanceof CountdownBean)){
                    return false;
                }
                if(obj == this){
                    return true;
                }
                CountdownBean mgs = (CountdownBean) obj;
                if(mgs.begin==this.begin && mgs.end == this.end){
                    return true;
                }
                return false;
            }

            /**
             * Converts seconds to milliseconds, e.g. begin 1700 gives 1700000; the long product
             * overflows only above about 9.2e15 seconds.
             */
            public long getBegin(){
                return begin*1000 ;
            }

            /**
             * Same seconds-to-milliseconds conversion for end.
             */
            public long getEnd() {
                return end*1000 ;
            }
        }
    }
}
