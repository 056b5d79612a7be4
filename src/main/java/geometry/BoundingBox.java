/*
 * Mutable rectangle with a scale; width is right minus left, height is bottom minus top.
 */
package geometry;

public class BoundingBox {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public float scale;
    public BoundingBox(){}
    public int getHeight(){
        return bottom-top;
    }
    public int getWidth(){
        return right-left;
    }
}
