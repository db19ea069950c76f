package zalvonor;

/**
 * The all-apps list panel: the index bar jumps it to a section.
 */
public interface AllAppsContainer extends IndexBarFilter {
}
