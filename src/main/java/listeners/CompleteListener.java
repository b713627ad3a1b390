/*
 * A one-method callback with no arguments, so the listener learns only that the scan ended.
 */
package listeners;

/** Called once when every worker of a full scan has finished. */
public interface CompleteListener {
    void onComplete();
}
