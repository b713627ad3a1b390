package dispatch;

/** Stand-in for a renamed Firebase Remote Config internal (firebase-config is not served) that a library case of the app's merged classes names. It hands the state to the subscriber. */
public final class SubscriberNotifier implements Runnable {
    public final subscribers.RolloutsSubscriber subscriber;
    public final Object state;
    public final int kind;

    public SubscriberNotifier(subscribers.RolloutsSubscriber subscriber, Object state, int kind) {
        this.subscriber = subscriber;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        subscriber.onRolloutsStateChanged(state);
    }
}
