// Stand-in for the GetSocial SDK (not served): a local, offline version of the public API the app calls.
package im.getsocial.sdk;

public interface CompletionCallback {
    void onSuccess();
}
