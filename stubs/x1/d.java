package x1;

/** Stand-in for an obfuscated Google Play services internal that a library case of TaggedWrapper names. (An API exception: b = its status, b.b_3 = status code.) */
public class d extends Exception {
    public final Status b;

    public d(int statusCode) {
        // Message is the bare code, not "code: message".
        super(String.valueOf(statusCode));
        this.b = new Status();
        this.b.b_3 = statusCode;
    }

    public static class Status {
        public int b_3;
    }
}
