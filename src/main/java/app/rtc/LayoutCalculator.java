/*
 * Computes screen regions for multi-video layouts. Each build method takes a size in pixels and
 * returns a new ArrayMap from a zero-based slot index to an android Rect. The methods share no
 * state, so one instance can serve any caller. Halves and thirds use integer division, so cells
 * can differ by one pixel.
 */
package app.rtc;

import android.graphics.Rect;
import android.util.ArrayMap;

public class LayoutCalculator {

    /**
     * 全屏布局
     * @param width 屏幕宽度
     * @param height 屏幕高度
     * @return 区域索引到矩形的映射
     */
    public ArrayMap<Integer, Rect> buildFullLayout(int width, int height) {
        ArrayMap<Integer, Rect> frames = new ArrayMap<>();
        Rect screenRect = new Rect(0, 0, width, height);
        frames.put(0, screenRect);
        return frames;
    }

    /**
     * 画中画布局
     */
    public ArrayMap<Integer, Rect> buildPipLayout(int width, int height) {
        ArrayMap<Integer, Rect> frames = new ArrayMap<>();
        //背景位置
        Rect backgroundRect = new Rect(0, 0, width, height);
        frames.put(0, backgroundRect);
        //画中画位置
        final int pipWidth = 180, pipHeight = 320, edge = 10;
        // Right-aligns the picture-in-picture column with a 15-pixel margin (edge*3/2). For width
        // 720 this gives left 525 and right 705.
        int left = width - pipWidth - edge * 3 / 2;
        int right = left + pipWidth;
        // This value is passed as each Rect's top edge, so the first PiP ends two thirds of the
        // way down. For height 1280: 853 - 320 = 533, giving the rect (525,533,705,853).
        int bottom = (int) (height * 2f / 3f - pipHeight);
        int top = bottom + pipHeight;
        Rect firstPip = new Rect(left, bottom, right, top);
        frames.put(1, firstPip);
        //画中画位置
        bottom = bottom - pipHeight - edge;
        top = bottom + pipHeight;
        Rect pipTwoRect = new Rect(left, bottom, right, top);
        frames.put(2, pipTwoRect);
        //画中画位置，上边缘贴顶
        bottom = bottom - pipHeight - edge;
        top = bottom + pipHeight;
        // The top is pinned to 0 instead of the computed value, so this slot can be shorter than
        // the others. With height 1280 the computed value is -127 and the rect is (525,0,705,193).
        Rect pipThreeRect = new Rect(left, 0, right, top);
        frames.put(3, pipThreeRect);
        return frames;
    }

    /**
     * 1 2 3 4
     * w/2 h/2
     */
    public ArrayMap<Integer, Rect> buildFourGridLayout(int width, int height) {
        ArrayMap<Integer, Rect> frames = new ArrayMap<>();
        // Halving rounds down, so for width 1081 the left cells are 540 wide and the right cells
        // 541.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        Rect rectOne = new Rect(0, 0, halfWidth, halfHeight);
        frames.put(0, rectOne);
        Rect rectTwo = new Rect(halfWidth, 0, width, halfHeight);
        frames.put(1, rectTwo);
        Rect rectThree = new Rect(0, halfHeight, halfWidth, height);
        frames.put(2, rectThree);
        Rect rectFour = new Rect(halfWidth, halfHeight, width, height);
        frames.put(3, rectFour);
        return frames;
    }

    /**
     * 左右并排两个区域，顶部偏移 106
     */
    public ArrayMap<Integer, Rect> buildTwoPartLayout(int width, int height) {
        ArrayMap<Integer, Rect> frames = new ArrayMap<>();
        // Here width and height are the size of one region, not of the screen. Both regions start
        // 106 pixels down, side by side, so width 360 and height 640 give (0,106,360,746) and
        // (360,106,720,746).
        int top = 106;
        int bottom = top + height;
        Rect rectOne = new Rect(0, top, width, bottom);
        frames.put(0, rectOne);
        Rect rectTwo = new Rect(width, top, width * 2, bottom);
        frames.put(1, rectTwo);
        return frames;
    }

    /**
     *  1 2 3
     *  4 5 6
     *  7 8 9
     */
    public ArrayMap<Integer, Rect> buildNineGridLayout(int width, int height) {
        ArrayMap<Integer, Rect> frames = new ArrayMap<>();
        int widthOne = width / 3;
        // Multiplies before dividing, so width 1000 gives boundaries at 333 and 666 and columns of
        // 333, 333 and 334. Keys run row by row from 0 to 8, one less than the numbers in the
        // diagram.
        int widthTwo = 2 * width / 3;
        int heightOne = height / 3;
        int heightTwo = 2 * height / 3;
        Rect rectOne = new Rect(0, 0, widthOne, heightOne);
        frames.put(0, rectOne);
        Rect rectTwo = new Rect(widthOne, 0, widthTwo, heightOne);
        frames.put(1, rectTwo);
        Rect rectThree = new Rect(widthTwo, 0, width, heightOne);
        frames.put(2, rectThree);
        Rect rectFour = new Rect(0, heightOne, widthOne, heightTwo);
        frames.put(3, rectFour);
        Rect rectFive = new Rect(widthOne, heightOne, widthTwo, heightTwo);
        frames.put(4, rectFive);
        Rect rectSix = new Rect(widthTwo, heightOne, width, heightTwo);
        frames.put(5, rectSix);
        Rect rectSeven = new Rect(0, heightTwo, widthOne, height);
        frames.put(6, rectSeven);
        Rect rectEight = new Rect(widthOne, heightTwo, widthTwo, height);
        frames.put(7, rectEight);
        Rect rectNine = new Rect(widthTwo, heightTwo, width, height);
        frames.put(8, rectNine);
        return frames;
    }

    /**
     * 1 1 2
     * 1 1 3
     * 4 5 6
     */
    public ArrayMap<Integer, Rect> buildSixGridLayout(int width, int height) {
        ArrayMap<Integer, Rect> frames = new ArrayMap<>();
        int widthOne = width / 3;
        int widthTwo = 2 * width / 3;
        int heightOne = height / 3;
        int heightTwo = 2 * height / 3;
        // Slot 0 spans two columns and two rows, e.g. (0,0,666,666) for a 1000 square. Slots 1 and
        // 2 stack in the right column, and 3 to 5 fill the bottom row.
        Rect rectOne = new Rect(0, 0, widthTwo, heightTwo);
        frames.put(0, rectOne);
        Rect rectTwo = new Rect(widthTwo, 0, width, heightOne);
        frames.put(1, rectTwo);
        Rect rectThree = new Rect(widthTwo, heightOne, width, heightTwo);
        frames.put(2, rectThree);
        Rect rectFour = new Rect(0, heightTwo, widthOne, height);
        frames.put(3, rectFour);
        Rect rectFive = new Rect(widthOne, heightTwo, widthTwo, height);
        frames.put(4, rectFive);
        Rect rectSix = new Rect(widthTwo, heightTwo, width, height);
        frames.put(5, rectSix);
        return frames;
    }
}
