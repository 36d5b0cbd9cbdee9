package unnamed;

/**
 * Counts taps on one view.
 */
public final class ClickCounter {
    public int value;
}
