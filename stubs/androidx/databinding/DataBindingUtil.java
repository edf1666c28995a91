/*
 * Stand-in for DataBindingUtil of androidx.databinding:databinding-runtime, which no registry here
 * serves: inflates a layout and hands its root to the layout's binding class.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // The library also picks the binding by layoutId; this stub goes by the root's tag alone.
        return (T) DataBinderMapperImpl.getDataBinder(null, attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (T) DataBinderMapperImpl.getDataBinder(null, content.getChildAt(0));
    }
}
