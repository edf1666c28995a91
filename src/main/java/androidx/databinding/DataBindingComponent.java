package androidx.databinding;

/**
 * The binding adapters' component; this app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
