/*
 * Immutable value pairing a permission name with whether it was granted, compared by both fields.
 */
package zalvonor;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        return granted == that.granted && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Mixes the flag into the name's hash, so equal objects hash alike: granted adds 1,
        // turning name hash h into 31*h+1.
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
