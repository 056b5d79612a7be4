/*
 * Lists player states, each carrying a short string value; UNSTART carries "none".
 */
package app.youtube;

public enum PlayerState {
    PLAYING("play"),
    LOADING("loading"),
    PAUSED("pause"),
    ENDED("end"),
    STOP("stop"),
    UNSTART("none");
    
    public String value;

    PlayerState(String value) {
        this.value = value;
    }
}
