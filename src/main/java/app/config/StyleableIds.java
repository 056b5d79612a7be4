/*
 * Provides int arrays of attribute ids for reading view attributes: literal arrays first, then
 * fields that point at the generated R.styleable arrays of custom views. A TypedArray obtained
 * with one of these arrays is indexed by position in that array. The order of the ids therefore
 * fixes which index reads which attribute, and changing an array shifts every index after the
 * change.
 */
package app.config;

// Attribute id arrays, each named after its first attribute id.
public final class StyleableIds {
    /**
     * Every literal array lists its ids in strictly ascending order, as obtainStyledAttributes
     * expects of its attrs argument; a new id belongs at its sorted position, which moves the
     * index of each later entry up by one.
     */
    public static final int[] STYLEABLE_2130968639 = new int[]{2130968639, 2130968640};

    public static final int[] STYLEABLE_2130968756 = new int[]{2130968756};

    /**
     * Eleven consecutive ids, so index i reads id 2130968744 + i and the last index, 10, reads
     * 2130968754.
     */
    public static final int[] STYLEABLE_2130968744 = new int[]{2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754};

    public static final int[] STYLEABLE_2130969084 = new int[]{2130969084};

    public static final int[] STYLEABLE_2130970273 = new int[]{2130970273};

    /**
     * Sixteen ascending but non-consecutive ids, so an index cannot be computed from the first id:
     * index 1 reads 2130968877, not 2130968744.
     */
    public static final int[] STYLEABLE_2130968743 = new int[]{2130968743, 2130968877, 2130969387, 2130969389, 2130969394, 2130969397, 2130969398, 2130969626, 2130969790, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969958, 2130969960};

    public static final int[] STYLEABLE_2130968884 = new int[]{2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890};

    public static final int[] STYLEABLE_2130968765 = new int[]{2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968771, 2130969039, 2130970300, 2130970301, 2130970302, 2130970303, 2130970304, 2130970305};

    public static final int[] STYLEABLE_2130968825 = new int[]{2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836};

    public static final int[] STYLEABLE_2130968699 = new int[]{2130968699, 2130968700, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969724, 2130969731, 2130969732, 2130969733, 2130969734, 2130970218, 2130970219, 2130970220, 2130970244, 2130970289, 2130970290};

    public static final int[] STYLEABLE_2130969142 = new int[]{2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163};

    /**
     * Seventeen ids in three consecutive runs plus two lone ids; index 4 reads the lone 2130969176
     * and index 16 the lone 2130969976.
     */
    public static final int[] STYLEABLE_2130968739 = new int[]{2130968739, 2130968740, 2130968741, 2130968742, 2130969176, 2130969328, 2130969329, 2130969330, 2130969331, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969976};

    public static final int[] STYLEABLE_2130969796 = new int[]{2130969796};

    public static final int[] STYLEABLE_2130968876 = new int[]{2130968876};

    public static final int[] STYLEABLE_2130969336 = new int[]{2130969336};

    public static final int[] STYLEABLE_2130969327 = new int[]{2130969327};

    public static final int[] STYLEABLE_2130969915 = new int[]{2130969915};

    public static final int[] STYLEABLE_2130969316 = new int[]{2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322};

    /**
     * Thirteen consecutive ids from 2130969299 to 2130969311, read at indexes 0 to 12.
     */
    public static final int[] STYLEABLE_2130969299 = new int[]{2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311};

    public static final int[] STYLEABLE_2130969347 = new int[]{2130969347};

    public static final int[] STYLEABLE_2130969556 = new int[]{2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561};

    public static final int[] STYLEABLE_2130969531 = new int[]{2130969531, 2130969532};

    public static final int[] STYLEABLE_2130968760 = new int[]{2130968760, 2130968761, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969385, 2130969386, 2130969395, 2130969396, 2130969567};

    /**
     * Thirty consecutive ids, the longest array here, read at indexes 0 to 29; the last,
     * 2130968689, is 2130968660 + 29.
     */
    public static final int[] STYLEABLE_2130968660 = new int[]{2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689};

    public static final int[] STYLEABLE_2130969802 = new int[]{2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813};

    public static final int[] STYLEABLE_2130969722 = new int[]{2130969722};

    public static final int[] STYLEABLE_2130969525 = new int[]{2130969525, 2130969526, 2130969533, 2130969534, 2130969566, 2130969638, 2130969641, 2130969854, 2130969855, 2130970258, 2130970262, 2130970353};

    public static final int[] STYLEABLE_2130968893 = new int[]{2130968893, 2130970056, 2130970057, 2130970058, 2130970059, 2130970060, 2130970061, 2130970062, 2130970082};

    public static final int[] STYLEABLE_2130970350 = new int[]{2130970350};

    public static final int[] STYLEABLE_2130969844 = new int[]{2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850, 2130969851, 2130969852};

    public static final int[] STYLEABLE_2130969767 = new int[]{2130969767};

    /**
     * Six ids, each far from the next, so every index must be looked up in the array itself.
     */
    public static final int[] STYLEABLE_2130968646 = new int[]{2130968646, 2130969750, 2130969820, 2130969988, 2130970269, 2130970398};

    public static final int[] STYLEABLE_2130968659 = new int[]{2130968659, 2130969218, 2130969627};

    public static final int[] STYLEABLE_2130969109 = new int[]{2130969109};

    public static final int[] STYLEABLE_2130968642 = new int[]{2130968642, 2130969928, 2130970157, 2130970162, 2130970163, 2130970165, 2130970363};

    public static final int[] STYLEABLE_2130968917 = new int[]{2130968917, 2130969289, 2130969949, 2130969955};

    /**
     * Twenty-nine consecutive ids, so index 28 reads 2130970112, which is 2130970084 + 28.
     */
    public static final int[] STYLEABLE_2130970084 = new int[]{2130970084, 2130970085, 2130970086, 2130970087, 2130970088, 2130970089, 2130970090, 2130970091, 2130970092, 2130970093, 2130970094, 2130970095, 2130970096, 2130970097, 2130970098, 2130970099, 2130970100, 2130970101, 2130970102, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107, 2130970108, 2130970109, 2130970110, 2130970111, 2130970112};

    /**
     * The first id is the smallest, so this array keeps the ascending order although its other two
     * ids are far larger.
     */
    public static final int[] STYLEABLE_16843049 = new int[]{16843049, 2130970333, 2130970339};

    public static final int[] STYLEABLE_2130970335 = new int[]{2130970335, 2130970336};

    /**
     * Two consecutive ids: index 0 reads 16843028 and index 1 reads 16843029.
     */
    public static final int[] STYLEABLE_16843028 = new int[]{16843028, 16843029};

    /**
     * Ascending with a gap: index 1 reads 2130970337, five above the id at index 0.
     */
    public static final int[] STYLEABLE_2130970332 = new int[]{2130970332, 2130970337};

    public static final int[] STYLEABLE_2130970338 = new int[]{2130970338};

    /**
     * Single-id arrays such as this one give a TypedArray with only index 0.
     */
    public static final int[] STYLEABLE_16842948 = new int[]{16842948};

    public static final int[] STYLEABLE_2130970334 = new int[]{2130970334};

    // Named arrays of the custom views, each the R.styleable array its view declares.
    public static final int[] HEART_LAYOUT_STYLEABLE = com.chika.live.R.styleable.HeartLayout;
    /**
     * Each field holds the same array object as its R.styleable source, not a copy, so the index
     * constants generated beside that R.styleable array work with it unchanged.
     */
    public static final int[] CAPTURE_MAPPING = com.chika.live.R.styleable.CaptureMapping;
    public static final int[] FAMILY_BADGE_VIEW = com.chika.live.R.styleable.FamilyBadgeView;
    public static final int[] FAST_GIFT_PROGRESS_VIEW = com.chika.live.R.styleable.FastGiftProgressView;
    public static final int[] FLOW_LAYOUT = com.chika.live.R.styleable.AppFlowLayout;
    public static final int[] MAX_LIMIT_RECYCLER_VIEW = com.chika.live.R.styleable.MaxLimitRecyclerView;
    public static final int[] NOBILITY_AXIS_VIEW_ATTRS = com.chika.live.R.styleable.NobilityAxisView;
    public static final int[] PK_NEW_PROGRESS_BAR = com.chika.live.R.styleable.PkNewProgressBar;
    public static final int[] STROKE_TEXT_VIEW = com.chika.live.R.styleable.StrokeTextView;
    /**
     * Reading through STYLEABLE_ARRAY_10 gives the same results as reading through
     * R.styleable.CustomToggleView, since both name one array; the same holds for the other
     * numbered fields.
     */
    public static final int[] STYLEABLE_ARRAY_10 = com.chika.live.R.styleable.CustomToggleView;
    public static final int[] STYLEABLE_ARRAY_14 = com.chika.live.R.styleable.FollowAnimView;
    public static final int[] STYLEABLE_ARRAY_28 = com.chika.live.R.styleable.CustomRatingBar;
    public static final int[] STYLEABLE_ARRAY_29 = com.chika.live.R.styleable.ReactionView;
    public static final int[] STYLEABLE_ARRAY_30 = com.chika.live.R.styleable.RedEnvelopeTextView;
    public static final int[] CastButton = com.chika.live.R.styleable.CastButton;
    public static final int[] CircleProgress = com.chika.live.R.styleable.CircleProgress;
    public static final int[] CornerRadius = com.chika.live.R.styleable.CornerRadius;
    public static final int[] GiftXView = com.chika.live.R.styleable.GiftXView;
    public static final int[] GradientRampProgressBar = com.chika.live.R.styleable.GradientRampProgressBar;
    public static final int[] HighlightSeekBar = com.chika.live.R.styleable.HighlightSeekBar;
}
