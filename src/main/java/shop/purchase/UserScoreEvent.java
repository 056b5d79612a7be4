/*
 * Value carrying one int score, with its equality, hash and text form all based on that score.
 */
package shop.purchase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserScoreEvent {
    private int userScore;

    public UserScoreEvent(int userScore) {
        this.userScore = userScore;
    }

    public final int getUserScore() {
        return this.userScore;
    }

    /**
     * The same instance is equal at once; otherwise only another UserScoreEvent with the same
     * score is equal, and null never is.
     */
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (obj instanceof UserScoreEvent) {
                UserScoreEvent other = (UserScoreEvent) obj;
                if (this.userScore == other.userScore) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    public int hashCode() {
        // Using the score itself as the hash keeps equal events hashing alike.
        return this.userScore;
    }

    @NotNull
    public String toString() {
        return "UserScoreEvent(userScore=" + this.userScore + ")";
    }
}
