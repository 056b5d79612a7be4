/*
 * Lists player failure kinds, each with a numeric errorCode from 1 to 3.
 */
package app.youtube;

public enum PlayerError {
    INIT_PLAYER_ERROR(1),
    FETCH_PLAY_INFO_ERROR(2),
    PLAY_ERROR(3);
    
    public int errorCode;

    PlayerError(int i) {
        this.errorCode = i;
    }
}
