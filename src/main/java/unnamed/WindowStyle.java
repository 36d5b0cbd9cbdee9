package unnamed;

/**
 * The screens whose window WindowHelper lays out.
 */
public enum WindowStyle {
    HISTORY_DETAILS
}
