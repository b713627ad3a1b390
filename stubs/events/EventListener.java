package events;

/** Stand-in for a renamed Firebase components internal that a library case of the app's merged classes names. */
public interface EventListener {
    void forwardEvent(Event event);
}
