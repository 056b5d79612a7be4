/*
 * Tests whether a command code's top four bits equal 0x1.
 */
package chat.meme.inke.im.utils;

public class CodeUtil$CmdCode {

    public static boolean isRequestCmd(int code) {
        return (code & 0xf0000000) == 0x10000000;
    }

    public interface RequestCode {

    }


}
