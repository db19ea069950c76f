package zalvonor;

/**
 * Told by the index bar which section the finger is on.
 */
public interface IndexBarFilter {
    void filterList(float sideIndexY, int position, String indexName);
}
