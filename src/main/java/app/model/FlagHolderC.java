/*
 * Keeps one boolean in a private field that only isFlag reads and nothing here reassigns.
 */
package app.model;

public class FlagHolderC {
    private boolean flag;

    public FlagHolderC(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return this.flag;
    }
}
