// Stand-in for the eu.inloop LocalMessageManager library (not served): the receiver of local messages.
package eu.inloop.localmessagemanager;

public interface LocalMessageCallback {
    void handleMessage(LocalMessage localMessage);
}
