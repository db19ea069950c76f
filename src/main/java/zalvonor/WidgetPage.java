package zalvonor;

/**
 * A page of the drawer that holds widget previews.
 */
public interface WidgetPage extends PagedViewHost {
}
