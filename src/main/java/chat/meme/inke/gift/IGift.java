/*
 * Namespace of nested constant interfaces, each of which declares nothing.
 */
package chat.meme.inke.gift;

public interface IGift {
    interface BiConstant {
    }

    /**
     * 礼物相关常量
     */
    interface Constant {

        interface FileName {

        }
    }
}
