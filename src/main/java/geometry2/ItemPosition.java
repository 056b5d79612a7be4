/*
 * Read-only pair of float coordinates, with value equality and hashing over both.
 */
package geometry2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * emoji位置的数据类型
 */
public final class ItemPosition {
    private float positionX;
    private float positionY;

    public ItemPosition(float positionX, float positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    public final float getPositionX() {
        return positionX;
    }

    public final float getPositionY() {
        return positionY;
    }

    /**
     * Float.compare rather than == makes two NaN coordinates equal and keeps 0.0f apart from
     * -0.0f, matching hashCode, which uses floatToIntBits.
     */
    @Override public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (obj instanceof ItemPosition) {
                if (Float.compare(positionX, ((ItemPosition) obj).positionX) != 0) {
                    return false;
                }
                if (Float.compare(positionY, ((ItemPosition) obj).positionY) != 0) {
                    return false;
                }
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Combines the two bit patterns as 31 * bits(x) + bits(y) in int arithmetic, which may wrap.
     */
    @Override public int hashCode() {
        int result = Float.floatToIntBits(positionX);
        result = 31 * result + Float.floatToIntBits(positionY);
        return result;
    }

    @NotNull @Override public String toString() {
        return "EmojiItemPosition(positionX=" + positionX + ", positionY=" + positionY + ")";
    }
}
