// Stands in for the interface that the data-binding compiler generates (empty: no binding adapters).
package androidx.databinding;

public interface DataBindingComponent {
}
