/*
 * Binds the fragment layout to a MainViewModel's loading LiveData, turning its state into
 * visibilities for the error text, retry button, progress bar and web view. setViewModel stores
 * the model and marks bit 0x2, and a change on the observed LiveData (local field 0) marks bit
 * 0x1. executeBindings takes and clears the flags under the instance lock, registers the LiveData
 * for observation, reads its current value and sets all four visibilities whenever any of the low
 * three bits was set.
 */
package ir.torvator.twox.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentMainBindingImpl extends FragmentMainBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    @NonNull

    public final android.widget.ProgressBar mboundView2;

    /**
     * Starts with all bits set so the first executeBindings applies every visibility.
     */
    public long mDirtyFlags = -1L;

    @SuppressLint("RestrictedApi")
    public FragmentMainBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {

        // Five slots: 0 root, 1 web view, 2 progress bar, 3 error text, 4 retry button, as the
        // constructor below casts them.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));

    }

    public FragmentMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The 1 is the observed local field count: slot 0 holds the loading LiveData.
        super(bindingComponent, root, 1, (android.widget.TextView) bindings[3], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (android.webkit.WebView) bindings[1], (androidx.appcompat.widget.AppCompatButton) bindings[4]);

        this.error.setTag(null);

        this.main.setTag(null);

        // The progress bar is kept here because the base class has no field for it.
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];

        this.mboundView2.setTag(null);

        this.pwa.setTag(null);

        this.retry.setTag(null);

        setRootTag(root);

        invalidateAll();

    }

    @Override
    public void invalidateAll() {

        synchronized(this) {

                // 0x4 marks everything dirty; any of 0x1, 0x2 or 0x4 passes the 0x7 check in
                // executeBindings.
                mDirtyFlags = 0x4L;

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

        boolean variableSet = true;

        // variable id 1 is the viewModel variable
        if (1 == variableId) {

            setViewModel((ir.torvator.twox.ui.main.MainViewModel) variable);

        }

        else {

            variableSet = false;

        }

        return variableSet;

    }

    public void setViewModel(@androidx.annotation.Nullable ir.torvator.twox.ui.main.MainViewModel ViewModel) {

        this.mViewModel = ViewModel;

        synchronized(this) {

            // Bit 0x2 records a new model so the next pass reads isLoading from it again.
            mDirtyFlags |= 0x2L;

        }

        // Tells property listeners that id 1, the viewModel variable, changed, then schedules a
        // rebind.
        notifyPropertyChanged(1);

        super.requestRebind();

    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // Only local field 0, the LiveData registered in executeBindings, is handled; other ids
        // return false.
        switch (localFieldId) {

            case 0 :

                return onChangeViewModelIsLoading((androidx.lifecycle.MutableLiveData<ir.torvator.twox.ui.main.LOADING_STATE>) object, fieldId);

        }

        return false;

    }

    public final boolean onChangeViewModelIsLoading(androidx.lifecycle.MutableLiveData<ir.torvator.twox.ui.main.LOADING_STATE> ViewModelIsLoading, int fieldId) {

        // field id 0 means all properties changed
        if (fieldId == 0) {

            synchronized(this) {

                mDirtyFlags |= 0x1L;

                return true;

            }

        }

        return false;

    }

    @Override
    public void executeBindings() {

        long dirtyFlags = 0;

        synchronized(this) {

            dirtyFlags = mDirtyFlags;

            mDirtyFlags = 0;

        }

        int viewModelIsLoadingLOADINGSTATEERRORViewVISIBLEViewGONE = 0;

        ir.torvator.twox.ui.main.LOADING_STATE viewModelIsLoadingGetValue = null;

        int viewModelIsLoadingLOADINGSTATEFINISHEDViewINVISIBLEViewVISIBLE = 0;

        int viewModelIsLoadingLOADINGSTATELOADINGViewVISIBLEViewGONE = 0;

        androidx.lifecycle.MutableLiveData<ir.torvator.twox.ui.main.LOADING_STATE> viewModelIsLoading = null;

        // Reads the field once so the whole pass uses one model even if setViewModel runs
        // meanwhile.
        ir.torvator.twox.ui.main.MainViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {

                    // read viewModel.isLoading()
                    viewModelIsLoading = viewModel.isLoading();
                }

            // Registers the current LiveData in slot 0 so its later changes reach onFieldChange
            // with localFieldId 0.
            updateLiveDataRegistration(0, viewModelIsLoading);

            // With no model or no LiveData the value stays null, so LOADING and ERROR are false
            // and the not-FINISHED test is true: progress bar, error and retry become GONE and the
            // web view INVISIBLE.
            if (viewModelIsLoading != null) {

                // read viewModel.isLoading().getValue()
                viewModelIsLoadingGetValue = viewModelIsLoading.getValue();
            }

            // read viewModel.isLoading().getValue() == LOADING_STATE.LOADING
            boolean viewModelIsLoadingLOADINGSTATELOADING = viewModelIsLoadingGetValue == ir.torvator.twox.ui.main.LOADING_STATE.LOADING;

            // read viewModel.isLoading().getValue() != LOADING_STATE.FINISHED
            boolean viewModelIsLoadingLOADINGSTATEFINISHED = viewModelIsLoadingGetValue != ir.torvator.twox.ui.main.LOADING_STATE.FINISHED;

            // read viewModel.isLoading().getValue() == LOADING_STATE.ERROR
            boolean viewModelIsLoadingLOADINGSTATEERROR = viewModelIsLoadingGetValue == ir.torvator.twox.ui.main.LOADING_STATE.ERROR;

            // Bits 0x8 to 0x100 record which way each test went: 0x100 or 0x80 for LOADING, 0x40
            // or 0x20 for not FINISHED, 0x10 or 0x8 for ERROR.
            if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModelIsLoadingLOADINGSTATELOADING) {

                            dirtyFlags |= 0x100L;

                    }

                    else {

                            dirtyFlags |= 0x80L;

                    }

            }

            if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModelIsLoadingLOADINGSTATEFINISHED) {

                            dirtyFlags |= 0x40L;

                    }

                    else {

                            dirtyFlags |= 0x20L;

                    }

            }

            if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModelIsLoadingLOADINGSTATEERROR) {

                            dirtyFlags |= 0x10L;

                    }

                    else {

                            dirtyFlags |= 0x8L;

                    }

            }

            // Example: LOADING gives progress bar VISIBLE, web view INVISIBLE, error and retry
            // GONE; FINISHED gives web view VISIBLE and the rest GONE; ERROR shows error and retry
            // while the web view stays INVISIBLE.
            viewModelIsLoadingLOADINGSTATELOADINGViewVISIBLEViewGONE = viewModelIsLoadingLOADINGSTATELOADING ? View.VISIBLE : View.GONE;

            viewModelIsLoadingLOADINGSTATEFINISHEDViewINVISIBLEViewVISIBLE = viewModelIsLoadingLOADINGSTATEFINISHED ? View.INVISIBLE : View.VISIBLE;

            viewModelIsLoadingLOADINGSTATEERRORViewVISIBLEViewGONE = viewModelIsLoadingLOADINGSTATEERROR ? View.VISIBLE : View.GONE;

        }

        // Error text and retry button take the same value, so they appear and disappear together.
        if ((dirtyFlags & 0x7L) != 0) {

            this.error.setVisibility(viewModelIsLoadingLOADINGSTATEERRORViewVISIBLEViewGONE);

            this.mboundView2.setVisibility(viewModelIsLoadingLOADINGSTATELOADINGViewVISIBLEViewGONE);

            this.pwa.setVisibility(viewModelIsLoadingLOADINGSTATEFINISHEDViewINVISIBLEViewVISIBLE);

            this.retry.setVisibility(viewModelIsLoadingLOADINGSTATEERRORViewVISIBLEViewGONE);

        }

    }

}
