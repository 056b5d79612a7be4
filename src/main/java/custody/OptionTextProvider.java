package custody;

import android.content.Context;

import com.chika.live.R;

import java.util.HashMap;

/**
 * The labels the custody list shows for each bet option of a bet game, by the game's id: the
 * red/blue/draw games name their sides, the number games show the number itself.
 */
public class OptionTextProvider {

    public static HashMap<String, String> loadOptionTexts(Context context, int gameId) {
        HashMap<String, String> texts = new HashMap<>();
        String red = context.getString(R.string.custody_option_red);
        String blue = context.getString(R.string.custody_option_blue);
        String draw = context.getString(R.string.custody_option_draw);
        switch (gameId) {
            case 1:
            case 8:
                texts.put("redCat", red);
                texts.put("blueCat", blue);
                texts.put("whiteCat", draw);
                break;
            case 2:
                texts.put("redGuess", red);
                texts.put("blueGuess", blue);
                texts.put("whiteGuess", draw);
                break;
            case 4:
            case 7:
                int count = gameId == 4 ? 10 : 8;
                for (int i = 1; i <= count; i++) {
                    texts.put(String.valueOf(i), String.valueOf(i));
                }
                break;
            default:
                break;
        }
        return texts;
    }
}
