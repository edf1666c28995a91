/*
 * Subclasses pass in the inflated root, the number of fields they observe and the container view
 * they have already found. The constructor forwards the first three to ViewDataBinding and keeps
 * the container in a final field.
 */
package ir.torvator.twox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base type holding the nav host view and the nullable view model; the subclass supplies the
 * binding logic.
 */
public abstract class ActivityMainBinding extends androidx.databinding.ViewDataBinding  {

    @NonNull
    public final androidx.fragment.app.FragmentContainerView navHostFragment;

    @Nullable
    public ir.torvator.twox.ui.ActivityViewModel mViewModel;

    public ActivityMainBinding(@androidx.annotation.Nullable java.lang.Object bindingComponent, @androidx.annotation.NonNull View root, int localFieldCount, @NonNull androidx.fragment.app.FragmentContainerView navHostFragment) {

        super(bindingComponent, root, localFieldCount);

        this.navHostFragment = navHostFragment;

    }

}
