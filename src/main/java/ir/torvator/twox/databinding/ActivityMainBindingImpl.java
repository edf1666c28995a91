/*
 * Binds the activity layout by collecting its views into a two-slot array, keeping the
 * ConstraintLayout root itself and passing the fragment container to the superclass. Pending work
 * is tracked in a dirty-flag word guarded by the instance lock: invalidateAll sets it and requests
 * a rebind, and executeBindings only takes and clears it. No view here depends on the model, so
 * setViewModel just stores it.
 */
package ir.torvator.twox.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.torvator.twa.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.nav_host_fragment, 1);
    }

    @NonNull

    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts with all bits set, so the binding reports pending work until executeBindings first
     * clears it.
     */
    public long mDirtyFlags = -1L;

    @SuppressLint("RestrictedApi")
    public ActivityMainBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {

        // Passes 2 as the slot count: slot 0 is the root layout and slot 1 the nav host container.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));

    }

    public ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The 0 is the number of observed local fields, which fits onFieldChange always returning
        // false.
        super(bindingComponent, root, 0, (androidx.fragment.app.FragmentContainerView) bindings[1]);

        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];

        this.mboundView0.setTag(null);

        setRootTag(root);

        invalidateAll();

    }

    @Override
    public void invalidateAll() {

        synchronized(this) {

                // 0x2 is the only flag this class sets; hasPendingBindings treats any nonzero
                // value as pending.
                mDirtyFlags = 0x2L;

        }

        requestRebind();

    }

    @Override
    public boolean hasPendingBindings() {

        synchronized(this) {

            if (mDirtyFlags != 0) {

                return true;

            }

        }

        return false;

    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {

        // Returns true only for variable id 1; any other id is left alone and reported as not set.
        boolean variableSet = true;

        // variable id 1 is the viewModel variable
        if (1 == variableId) {

            setViewModel((ir.torvator.twox.ui.ActivityViewModel) variable);

        }

        else {

            variableSet = false;

        }

        return variableSet;

    }

    public void setViewModel(@androidx.annotation.Nullable ir.torvator.twox.ui.ActivityViewModel ViewModel) {

        // Only stores the model: no dirty bit is set and no rebind is requested.
        this.mViewModel = ViewModel;

    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;

    }

    @Override
    public void executeBindings() {

        long dirtyFlags = 0;

        synchronized(this) {

            // Taking and clearing the flags under the lock means an invalidateAll that races with
            // this pass is either consumed now or left for the next one.
            dirtyFlags = mDirtyFlags;

            mDirtyFlags = 0;

        }

    }

}
