/*
 * Glide Resource holding one value, which Preconditions.checkNotNull rejects at construction if
 * null. It reports the value's runtime class and a fixed size of 1, and recycle does nothing.
 */
package wrapper;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public class ValueWrapper<T> implements Resource<T> {

    protected final T value;

    public ValueWrapper(T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) this.value.getClass();
    }

    @Override
    public final T get() {
        return this.value;
    }

    @Override
    public void recycle() {
    }

    @Override
    public final int getSize() {
        return 1;
    }
}
