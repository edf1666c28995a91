/*
 * Chooses the generated binding for an inflated layout by matching its root view's tag against the
 * two known layout tags, then builds that binding over the root.
 */
package androidx.databinding;

import android.view.View;

import ir.torvator.twox.databinding.ActivityMainBindingImpl;
import ir.torvator.twox.databinding.FragmentMainBindingImpl;

/**
 * Picks the binding class of an inflated layout by the tag of its root view.
 */
public class DataBinderMapperImpl {

    public static ViewDataBinding getDataBinder(DataBindingComponent component, View root) {
        Object tag = root.getTag();
        if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, root);
        }
        if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, root);
        }
        // A root with no tag also ends here, because equals is called on the literal and never on
        // a null tag.
        throw new IllegalArgumentException("The tag for this layout is invalid. Received: " + tag);
    }
}
