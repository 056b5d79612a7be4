package chat.meme.inke.bean.response;

import androidx.annotation.Keep;

@Keep
public class LiveRightActRsp {
    public String target;
    public String url;

}
