package consent;

/** Stand-in for the consent SDK's consent-info update failure listener (not served). */
public interface ConsentFailureListener {
    void onFailure(ConsentError error);
}
