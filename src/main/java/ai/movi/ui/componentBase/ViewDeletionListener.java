package ai.movi.ui.componentBase;

public interface ViewDeletionListener {
    /**
     * Receives the UIView item to be deleted.
     */
    default void deleteUIView(UIView item) {
        destroyView(item);
    }

    /** Removes the view and its subviews and frees its native header. */
    void destroyView(UIView view);

    void releaseViews();
}
