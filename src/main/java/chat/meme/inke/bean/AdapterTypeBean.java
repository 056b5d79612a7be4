/*
 * Pairs two public integers, a key and a value, set together by the constructor.
 */
package chat.meme.inke.bean;

public class AdapterTypeBean {


    public int key;
    public int value;

    public AdapterTypeBean(int key, int value) {
        this.key = key;
        this.value = value;
    }
}
