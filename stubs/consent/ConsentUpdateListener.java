package consent;

/** Stand-in for the consent SDK's consent-info update success listener (not served). */
public interface ConsentUpdateListener {
    void runAction();
}
