package b1;

/**
 * Stand-in for a messaging-SDK internal (the RPC client of FCM's topic subscriber), named as the
 * shrunk app code names it. Not served under this name; only TaskCallable's library case passes it on.
 */
public class d2_2 {
}
