/*
 * Nine alignment anchors, each pairing a horizontal side with a vertical side.
 */
package chat.meme.mediaplayer;

public enum AlignPosition
{
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,

    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,

    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM
}
