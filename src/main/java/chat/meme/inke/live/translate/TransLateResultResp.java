/*
 * Gson-mapped model of a translation reply. The top-level data object holds a list of
 * TransLateResult entries, each with the translated text. Error has a code and message, and
 * nothing in these files reads it.
 */
package chat.meme.inke.live.translate;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TransLateResultResp {
    Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TransLateResultResp{" +
                "data=" + data +
                '}';
    }

    @Keep
    public class Error{
        int code;
        String message;

    }

    @Keep
    public class TransLateResult{
        public String translatedText; //翻译后的文本

        public String getTranslatedText() {
            return translatedText;
        }
    }

    @Keep
    public class Data{
        List<TransLateResult> translations;//翻译结果list
        public List<TransLateResult> getTranslations() {
            return translations;
        }

    }
}
