/*
 * Holds the reply of an image check call as a plain bean: a result code and message, a list of
 * antispam results (each with a type and scored hit ranges), and face, OCR and quality lists kept
 * as untyped objects.
 */
package chat.meme.inke.netease;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ImageCheckResponse {

    private List<Antispam> antispam;
    private int code;
    private List<Object> face;
    private String msg;
    private List<Object> ocr;
    private List<Object> quality;

    public List<Antispam> getAntispam() {
        return antispam;
    }

    public int getCode() {
        return code;
    }

    public List<Object> getFace() {
        return face;
    }

    public String getMsg() {
        return msg;
    }

    public List<Object> getOcr() {
        return ocr;
    }

    public List<Object> getQuality() {
        return quality;
    }

    public void setAntispam(List<Antispam> antispam) {
        this.antispam = antispam;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFace(List<Object> face) {
        this.face = face;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOcr(List<Object> ocr) {
        this.ocr = ocr;
    }

    public void setQuality(List<Object> quality) {
        this.quality = quality;
    }

    public static class Antispam{
        /**
         * Hit has only getters, so its start, end and score can be filled in only through
         * reflection, as a deserializer does.
         */
        public static class Hit{
            private int start;
            private int end;
            private double score;

            public int getStart() {
                return start;
            }

            public int getEnd() {
                return end;
            }

            public double getScore() {
                return score;
            }
        }

        private List<Hit> hits;
        private int type;

        public List<Hit> getHits() {
            return hits;
        }

        public int getType() {
            return type;
        }
    }
}
