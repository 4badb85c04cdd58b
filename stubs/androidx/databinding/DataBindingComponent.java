// Stand-in for the interface that the data binding compiler generates in an app; this app has no
// binding adapters, so it declares none.
package androidx.databinding;

public interface DataBindingComponent {
}
