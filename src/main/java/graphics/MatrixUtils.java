package graphics;

import android.opengl.Matrix;

public final class MatrixUtils {

    /**
     * The matrix that fills a display with an image of the given size, keeping the image's aspect
     * ratio and cropping the overflow evenly on both sides.
     */
    public static float[] computeMvpMatrix(int displayWidth, int displayHeight, int imageWidth, int imageHeight) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        float imageRatio = (float) imageWidth / imageHeight;
        float displayRatio = (float) displayWidth / displayHeight;
        if (imageRatio > displayRatio) {
            Matrix.scaleM(matrix, 0, imageRatio / displayRatio, 1f, 1f);
        } else {
            Matrix.scaleM(matrix, 0, 1f, displayRatio / imageRatio, 1f);
        }
        return matrix;
    }

    private MatrixUtils() {
    }
}
