/*
 * Holds fixed int values: mode constants from 0 to 2, option constants 0 and 1, and several int
 * arrays listed in a fixed order.
 */
package resources3;

public final class StyleableIds {
    public static final int modeNone = 0;
    public static final int modeFirst = 1;
    public static final int modeSecond = 2;

    public static final int optionOff = 0;
    public static final int optionOn = 1;

    /**
     * The final modifier fixes only the array reference. Its elements can still be changed at
     * runtime, and unlike the int constants, the arrays are not inlined into callers.
     */
    public static final int[] attrsBase = new int[]{16843173,
            16843551,
            16844359,
            2130968627,
            2130969433};

    public static final int[] attrsExtended = new int[]{2130969282,
            2130969283,
            2130969284,
            2130969285,
            2130969286,
            2130969287,
            2130969288};

    public static final int[] attrsLayout = new int[]{16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969280,
            2130969290,
            2130969291,
            2130969292,
            2130970330};

    public static final int[] attrsSimple = new int[]{16842755,
            16842960,
            16842961};

    /**
     * Both values also appear in attrsSimple, at positions 0 and 2.
     */
    public static final int[] attrsCompact = new int[]{16842755, 16842961};

    public static final int[] attrsFull = new int[]{16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051};

    /**
     * Its first value is also the first value of attrsBase.
     */
    public static final int[] attrsPair = new int[]{16843173, 16844052};
}
