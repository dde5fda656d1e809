package wrapper;

import d2.NullChecks;

import k1.ValueHolder;

public class ValueWrapper<T> implements ValueHolder<T> {

    protected final T value;

    public ValueWrapper(T value) {
        this.value = NullChecks.checkNotNull(value);
    }

    @Override
    public Class<T> getValueClass() {
        // Gives the runtime class of the value, which may be a subclass of T.
        return (Class<T>) this.value.getClass();
    }

    @Override
    public final T get() {
        return this.value;
    }

    @Override
    public void release() {
    }

    @Override
    public final int getSize() {
        return 1;
    }
}
