/*
 * Returns the frame at an index, or builds one past either end of the list by shifting the edge
 * frame's x1 to x4 by its getStep value times the distance beyond the end, with y1 to y4 copied as
 * they are.
 */
package ui.indicator;

import android.annotation.TargetApi;

import java.util.List;

import frame.Frame;

/**
 * 外插法
 */
@TargetApi(11)
public class FrameExtrapolator {


    public static Frame extrapolateFrame(List<Frame> frames, int fromIndex) {
        // An empty list fails this check and then throws on the get below.
        if (fromIndex >= 0 && fromIndex <= frames.size() - 1) {
            return frames.get(fromIndex);
        }
        Frame frame = new Frame();

        Frame referenceFrame;
        int i;
        if (fromIndex < 0) {
            referenceFrame = frames.get(0);
            i = fromIndex;
        } else {
            referenceFrame = frames.get(frames.size() - 1);
            // Example: with 5 frames and fromIndex 7, i is 3, so the last frame shifts by three
            // steps; with fromIndex -2, the first frame shifts by minus two steps.
            i = (fromIndex - frames.size()) + 1;
        }
        frame.x1 = referenceFrame.x1 + (referenceFrame.getStep() * i);
        frame.y1 = referenceFrame.y1;
        frame.x2 = referenceFrame.x2 + (referenceFrame.getStep() * i);
        frame.y2 = referenceFrame.y2;
        frame.x3 = referenceFrame.x3 + (referenceFrame.getStep() * i);
        frame.y3 = referenceFrame.y3;
        frame.x4 = (referenceFrame.getStep() * i) + referenceFrame.x4;
        frame.y4 = referenceFrame.y4;
        return frame;
    }
}
