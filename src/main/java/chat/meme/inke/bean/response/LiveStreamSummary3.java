package chat.meme.inke.bean.response;

import androidx.annotation.Keep;

import chat.meme.inke.responsep.JavaBaseResponse;

import java.util.List;
import java.util.TreeMap;

@Keep
public class LiveStreamSummary3 extends JavaBaseResponse {

    public GarleTraData data;

    @Keep
    public static class Top3Data {
        public String nickName;
        public String portrait;
        public long uid;
    }

    @Keep
    public static class ThanksData {
        public int id;
        /**
         * Entries are sorted by key.
         */
        public TreeMap<String, String> content;
    }


    /**
     * Stream summary extended with thanks text and the top three audience members.
     */
    @Keep
    public static class GarleTraData extends LiveStreamSummary {
        public ThanksData thanksCopywriting;
        public List<Top3Data> audienceTop3;
    }

}
