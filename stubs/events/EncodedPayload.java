package events;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public final class EncodedPayload {
    public final transport.PayloadEncoding encoding;
    public final byte[] bytes;

    public EncodedPayload(transport.PayloadEncoding encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}
