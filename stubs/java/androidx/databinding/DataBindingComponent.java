/* Stand-in for the data binding runtime (androidx.databinding:databinding-runtime:4.1.3), not served by any registry here: only the members this app calls. */
package androidx.databinding;

/** Holder of the binding adapters a binding uses; this app has none, so it is empty. */
public interface DataBindingComponent {
}
