/*
 * Immutable sort choice: an id, the sort_by value and the label that is shown. ProductActivity
 * builds one for each entry of its sort arrays.
 */
package plobalapps.android.baselib.model;

public class SortItems {
    private final String id;
    private final String sort_by;
    private final String label;

    public SortItems(String id, String sort_by, String label) {
        this.id = id;
        this.sort_by = sort_by;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getSort_by() {
        return sort_by;
    }

    public String getLabel() {
        return label;
    }
}
