/*
 * Maps raw codes to result codes: 8192 gives 6, 16384 gives 9, and 4096 or any other value gives
 * 4. The fields are public and non-final, and toResultCode reads them at call time.
 */
package codes;

public class ResultCodes {

    public static int defaultCode = 4;
    public static int code8192 = 6;
    public static int code16384 = 9;
    public static int code111 = 111;
    public static int code112 = 112;
    public static int code113 = 113;
    public static int code114 = 114;
    public static int code115 = 115;
    public static int code116 = 116;
    public static int code110 = 110;


    public static int toResultCode(int code) {
        switch (code) {
            case 8192:
                return code8192;
            case 16384:
                return code16384;
            case 4096:
            default:
                return defaultCode;

        }
    }


}
