package i4;

/**
 * Stand-in for the consent SDK's form-dismissed listener (user-messaging-platform is not served):
 * a(formError) runs when a consent form closes, with null when it closed without error.
 */
public interface a_2 {
    void a(e_2 formError);
}
