/*
 * Builds one square collage from up to four bitmaps on a solid background. Each present bitmap is
 * first scaled to the full square, then cut or shrunk to fit its slot, drawn at a grid offset, and
 * recycled. The layout depends only on how many bitmaps are passed. One fills the square. Two
 * become side-by-side vertical strips. Three become a left strip plus two stacked tiles on the
 * right. Four form a 2x2 grid.
 */
package app.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.othershe.combinebitmap.layout.ILayoutManager;

/**
 * 拼接工具
 */

public class CombineLayoutManager implements ILayoutManager {

    //回收Bitmap
    private void recycleBitmap(Bitmap bitmap) {
        try {
            // Null or already-recycled bitmaps are skipped, so a repeated call does nothing, and
            // any exception is printed rather than thrown.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //拉伸压缩的方式
    private Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return null;
        }

        int oldH = bitmap.getHeight();
        int oldW = bitmap.getWidth();

        Matrix matrix = new Matrix();
        // The axes scale independently, so the aspect ratio is not kept; for example, a 200x100
        // source scaled to 50x50 uses factors 0.25 and 0.5.
        matrix.postScale((float) w / oldW, (float) h / oldH);
        Bitmap newBitmap =
                Bitmap.createBitmap(bitmap, 0, 0, oldW, oldH, matrix, false);

        // The source bitmap is recycled here, so the caller must use only the returned copy
        // afterwards.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    @Override
    public Bitmap combineBitmap(int size, int strokeWidth, int gap, int strokeColor, Bitmap[] loadedBitmaps) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // A colour value of 0 counts as unset and becomes white; this fill shows through the gaps
        // between slots.
        if (strokeColor == 0) {
            strokeColor = Color.WHITE;
        }
        canvas.drawColor(strokeColor);

        int bitmapCount = loadedBitmaps.length;
        int[][] POSITION_1 = new int[][]{{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        int[][] POSITION_2 = new int[][]{{0, 0}, {1, 0}, {0, 1}, {1, 1}};

        for (int i = 0; i < bitmapCount; i++) {
            Bitmap loadedBitmap = loadedBitmaps[i];
            // A null entry leaves its slot as background but still uses its index for positioning.
            if (loadedBitmap != null) {
                Bitmap newBitmap = Bitmap.createScaledBitmap(loadedBitmap, size, size, true);
                if (bitmapCount == 2 || (bitmapCount == 3 && i == 0)) {
                    // This keeps the horizontal centre of the scaled square; with size 100 and gap
                    // 4, the crop starts at x = 104/4 = 26 and is 96/2 = 48 wide.
                    newBitmap = Bitmap.createBitmap(newBitmap, (size + gap) / 4, 0, (size - gap) / 2, size);
                } else if ((bitmapCount == 3 && (i == 1 || i == 2)) || bitmapCount == 4) {
                    int width = (size - gap) / 2;
                    // Each tile is half the square minus half the gap; size 100 and gap 4 give
                    // 48x48 tiles.
                    newBitmap = scaleBitmap(newBitmap, width, width);
                }

                int rowIndex = POSITION_1[i][0];
                int colIndex = POSITION_1[i][1];

                if (bitmapCount == 4) {
                    rowIndex = POSITION_2[i][0];
                    colIndex = POSITION_2[i][1];
                }
                // Slot index 1 sits at (size+gap)/2; with size 100 and gap 4 that is 52, so a
                // 48-wide slot at 0 leaves a 4-pixel gap before it.
                canvas.drawBitmap(newBitmap, rowIndex * (size + gap) / 2f, colIndex * (size + gap) / 2f, null);
                recycleBitmap(newBitmap);
            }
        }
        return bitmap;
    }
}
