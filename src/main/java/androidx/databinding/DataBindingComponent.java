package androidx.databinding;

/**
 * The interface the data binding compiler generates in each app that uses data binding; with no
 * binding adapters in the app it has no methods. This build runs no data binding compiler.
 */
public interface DataBindingComponent {
}
