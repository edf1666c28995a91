/*
 * Declares one attribute resource id as a compile-time int constant.
 */
package androidx.recyclerview;

public final class R$attr {
    public static final int recyclerViewStyle = 2130903889;
}
