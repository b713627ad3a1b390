package l5;

import java.util.concurrent.atomic.AtomicMarkableReference;

/** Stand-in for an obfuscated Firebase Crashlytics internal (not served) that a library case of the app's merged classes names. (User metadata: c = controller, h = user id.) */
public class c_2 {
    public Object c;
    public Object h = new AtomicMarkableReference<String>(null, false);
}
