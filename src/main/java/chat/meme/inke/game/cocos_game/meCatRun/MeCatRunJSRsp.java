/*
 * Holds a message parsed from the game's script. It has a callback name, a method name and a raw
 * parameter map; the Keep mark stops these field names from being renamed, so they can be matched
 * by name.
 */
package chat.meme.inke.game.cocos_game.meCatRun;

import androidx.annotation.Keep;

import java.util.TreeMap;

@Keep
public class MeCatRunJSRsp {

    /** 回调 method*/
    public String callback;

    /** 回调方法*/
    public String method;

    /** 返回参数*/
    public TreeMap params;

    @Override
    public String toString() {
        return "MeCatRunJSRsp{" +
                "callback='" + callback + '\'' +
                ", method='" + method + '\'' +
                ", params=" + params +
                '}';
    }

}
