// Stand-in for Google Play services' ObjectWrapper (the library is not served here).
package com.braledor.android.gms.dynamic;

/** Wraps an object of this process so that it can be handed on as an IObjectWrapper. */
public final class ObjectWrapper<T> extends IObjectWrapper.Stub {
    private final T wrapped;

    private ObjectWrapper(T wrapped) {
        this.wrapped = wrapped;
    }

    public static <T> IObjectWrapper wrap(T object) {
        return new ObjectWrapper<>(object);
    }
}
