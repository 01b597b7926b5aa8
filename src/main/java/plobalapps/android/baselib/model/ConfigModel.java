package plobalapps.android.baselib.model;

/** A page's config: each page puts its own payload in the four slots. */
public class ConfigModel {
    public Object object1;
    public Object object2;
    public Object object3;
    public Object object4;
}
