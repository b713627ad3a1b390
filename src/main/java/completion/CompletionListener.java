/*
 * A single callback with no arguments; implementers run their follow-up work in onComplete.
 */
package completion;

/** The push message's work is done and the auto-clean may run (MultiTaskHandler.onComplete). */
public interface CompletionListener {
    void onComplete();
}
