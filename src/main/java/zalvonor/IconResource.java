package zalvonor;

/**
 * A row of the icons table: the component (flattened), and the drawable that replaces its icon,
 * by resource name in a package.
 */
public class IconResource {
    public String componentName;
    public String resourceName;
    public String packageName;
}
