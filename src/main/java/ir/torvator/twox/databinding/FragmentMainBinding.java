/*
 * Declares the fragment layout's binding, keeping final references to an error label, the root
 * constraint layout, a web view and a retry button, plus a model reference set later. The
 * constructor forwards the component, root and observed-field count to ViewDataBinding and stores
 * the four views, which a subclass casts out of its mapped bindings array.
 */
package ir.torvator.twox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class FragmentMainBinding extends androidx.databinding.ViewDataBinding  {

    @NonNull
    public final android.widget.TextView error;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout main;

    @NonNull
    public final android.webkit.WebView pwa;

    @NonNull
    public final androidx.appcompat.widget.AppCompatButton retry;

    /**
     * Null until setViewModel is called; a binding pass reads it and treats null as having no
     * loading state.
     */
    @Nullable
    public ir.torvator.twox.ui.main.MainViewModel mViewModel;

    public FragmentMainBinding(@androidx.annotation.Nullable java.lang.Object bindingComponent, @androidx.annotation.NonNull View root, int localFieldCount, @NonNull android.widget.TextView error, @NonNull androidx.constraintlayout.widget.ConstraintLayout main, @NonNull android.webkit.WebView pwa, @NonNull androidx.appcompat.widget.AppCompatButton retry) {

        super(bindingComponent, root, localFieldCount);

        this.error = error;

        this.main = main;

        this.pwa = pwa;

        this.retry = retry;

    }

}
