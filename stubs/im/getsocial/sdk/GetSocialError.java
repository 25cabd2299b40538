// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk;

public class GetSocialError extends Exception {
    public GetSocialError(String message) {
        super(message);
    }
}
