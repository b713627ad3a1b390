package completion;

/** Stand-in for a renamed callback interface: the push message's work is done and the auto-clean may run. */
public interface CompletionListener {
    void onComplete();
}
