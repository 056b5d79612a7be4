/*
 * Lists red envelope amounts; size holds the constant count, which is four.
 */
package chat.meme.inke.schema;

public enum RedEnvelopType {
    ENVELOP_TYPE_100, /** 1块人民币 */
    ENVELOP_TYPE_200, /** 2块人民币 */
    ENVELOP_TYPE_500,/** 5块人民币 */
    ENVELOP_TYPE_1000; /** 10块人民币 */

    public static final int size = values().length;
}
