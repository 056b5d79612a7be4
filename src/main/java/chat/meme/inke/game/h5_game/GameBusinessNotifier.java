/*
 * Static hooks for business start, success, error and failure. Every method body here is empty, so
 * calling any of them has no effect.
 */
package chat.meme.inke.game.h5_game;

public final class GameBusinessNotifier {

    public static void notifyBusinessStarted(GameBusinessContract.GameBusiness business) {
    }

    public static void notifyBusinessSuccess(GameBusinessContract.GameBusiness business, GameData gameData) {
    }

    public static void notifyBusinessError(GameBusinessContract.GameBusiness business, String msg) {
    }

    public static void notifyBusinessFailed(GameBusinessContract.GameBusiness business, String msg) {
    }
}
