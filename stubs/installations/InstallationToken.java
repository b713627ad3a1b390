package installations;

/** Stand-in for a renamed firebase-installations internal (the auth token) that a library case names. */
public class InstallationToken {
    public String token;
}
