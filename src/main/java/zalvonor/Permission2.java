/*
 * Immutable record of a permission name and whether it was granted; two records are equal only
 * when both fields match.
 */
package zalvonor;

public class Permission2 {
    public final String name;
    public final boolean granted;

    public Permission2(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission2 that = (Permission2) o;

        if (granted != that.granted) return false;
        // name must not be null, because equals and hashCode both call methods on it.
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // The same name granted and denied hashes to values one apart.
        result = 31 * result + (granted ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                '}';
    }
}
