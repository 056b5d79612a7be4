/*
 * Immutable value holding one match number; equality, hash code and toString all depend only on
 * that number.
 */
package heartbeat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExploreHeartBeatInfo {
    private final int matchNumber;

    public ExploreHeartBeatInfo(int matchNumber) {
        this.matchNumber = matchNumber;
    }

    public final int getMatchNumber() {
        return this.matchNumber;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ExploreHeartBeatInfo)) {
            return false;
        } else {
            ExploreHeartBeatInfo that = (ExploreHeartBeatInfo)other;
            return this.matchNumber == that.matchNumber;
        }
    }

    @Override
    public int hashCode() {
        // Using the number itself as the hash keeps equal instances equal in hash, e.g. two
        // instances with 7 both hash to 7.
        return this.matchNumber;
    }

    @Override
    @NotNull
    public String toString() {
        return "ExploreHeartBeatInfo(matchNumber=" + this.matchNumber + ")";
    }
}
