/*
 * Holds styleable attribute-id arrays and the index constants used to read values from a
 * TypedArray obtained with such an array, where each index is a position in its array.
 */
package androidx.recyclerview;

public final class R$styleable {
    /**
     * Each RecyclerView_ index is a position in the RecyclerView array below, so the order of that
     * array must match these values or every attribute read picks the wrong entry.
     */
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
    /**
     * One attribute-id array per styleable group; only the RecyclerView group has index constants
     * in this class.
     */
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903087, 2130903604};
    public static final int[] FontFamily = {2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903501, 2130903510, 2130903511, 2130903512, 2130904158};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};
    /**
     * Twelve entries, matching indices 0 through 11 above; for example RecyclerView_layoutManager
     * = 8 selects the ninth entry.
     */
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130903464, 2130903465, 2130903466, 2130903467, 2130903468, 2130903614, 2130903895, 2130903943, 2130903958};
}
