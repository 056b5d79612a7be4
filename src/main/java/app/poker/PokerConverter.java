/*
 * Converts card data for display. convertPokerValues remaps a comma-separated list of card
 * numbers. getHandName turns a hand-type code into a localized string from the application
 * context's resources. Both are stateless static helpers.
 */
package app.poker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;

import com.chika.live.R;

/**
 * 卡值转换器
 */
public class PokerConverter {

    private static final String TAG = "PokerConvert";

    /**
     * 扑克牌值转换
     * 逐个转换以逗号分隔的牌值：13、26、39、52 分别转为 1、14、27、40，其余值加 1；
     * 无法解析的值记录日志，对应位置保留为 0
     * @param origValuesString 原始扑克牌值
     * @return 转换后的卡值，输入为空时返回 null
     */
    public static int[] convertPokerValues(String origValuesString) {
        // Null or empty input gives null rather than an empty array.
        if (origValuesString == null || TextUtils.isEmpty(origValuesString)) {
            return null;
        }
        // Each piece fills one slot, so the result length equals the piece count; a piece that
        // fails to parse, such as " 5" with a space, keeps the default 0.
        String[] valueStrings = origValuesString.split(",");
        int[] convertedValues = new int[valueStrings.length];
        int index = 0;
        for (String valueString : valueStrings) {
            try {
                int origValue = Integer.parseInt(valueString);
                int convertedValue;
                // Example: "12,13,26" becomes [13,1,14]; 13, 26, 39 and 52 drop by 12 to the first
                // value of their run of thirteen, while every other value rises by one.
                switch (origValue) {
                    case 13: convertedValue = 1;break;
                    case 26: convertedValue = 14;break;
                    case 39: convertedValue = 27;break;
                    case 52: convertedValue = 40;break;
                    default:convertedValue = origValue + 1;
                }
                convertedValues[index] = convertedValue;
            } catch (NumberFormatException e) {
                Log.e(TAG, "convertValue: ", e);
            }
            // The index advances even after a parse failure, so later values stay at their own
            // positions.
            index ++;
        }
        return convertedValues;
    }

    /**
     * 获取牌型名称
     * 1=trail 2=pure sequence 3=sequence 4=color 5=pair 6=high card
     * @param loc 牌型编号
     * @param isJA 为 true 时才返回 high card 的名称
     * @return 文案，无法获取时返回 null
     */
    @Nullable
    public static String getHandName(String loc, boolean isJA) {
        Context context = StreamingApplication.getInstance2();
        if (context == null) {
            return null;
        }
        // Switching on a String calls hashCode, so a null loc throws NullPointerException instead
        // of returning null.
        switch (loc) {
            case "4":
                return context.getString(R.string.teenPatti_color);
            case "2":
                return context.getString(R.string.teenPatti_pure_sequence);
            case "3":
                return context.getString(R.string.teenPatti_sequence);
            case "5":
                return context.getString(R.string.teenPatti_pair);
            case "1":
                return context.getString(R.string.teenPatti_trail);
            case "6":
                if (isJA) {
                    return context.getString(R.string.teenPatti_high_card);
                }
                break;
            default:break;
        }
        return null;
    }

}
