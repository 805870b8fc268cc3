package androidx.databinding;

/**
 * What the data binding compiler generates for an app whose layouts declare no binding adapters
 * (the build runs no data binding compiler); the app's DataBinderMapperImpl classes name it.
 */
public interface DataBindingComponent {
}
