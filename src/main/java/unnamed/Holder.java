package unnamed;

/**
 * A mutable value that lambdas and listeners of one screen share.
 */
public final class Holder<T> {
    public T value;
}
