package ai.movi.ui.componentBase;

public interface ViewDeletionListener {
    /**
     * Receives the UIView item to be deleted.
     */
    void deleteUIView(UIView item);
}
