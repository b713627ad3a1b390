package consent;

/** Stand-in for the consent SDK's FormError under this name (the same type as i4.e_2). */
public class ConsentError extends i4.e_2 {
    public ConsentError(int code, String message) {
        super(code, message);
    }
}
