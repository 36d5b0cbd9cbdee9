package unnamed;

/**
 * Analytics event names of the Pro purchase screen.
 */
public final class ProEvents {
    public static final String PRO_OPENED = "proOpened";
    public static final String PURCHASE_CLICK = "proPurchaseClick";
    public static final String PURCHASED = "proPurchased";
    public static final String PURCHASE_FAILED = "proPurchaseFailed";
    public static final String CLOSE = "proClose";
    public static final String FREE_ADS_CLAIMED = "proFreeAdsClaimed";

    private ProEvents() {
    }
}
