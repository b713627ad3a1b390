package components;

/** Stand-in for a renamed Firebase components internal that a library case of the app's merged classes names. */
public class ComponentEntry {
    public ComponentCreator creator;
}
