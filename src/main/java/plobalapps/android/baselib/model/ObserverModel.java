/*
 * Pairs an on value with an action; both fields are public and start as null.
 */
package plobalapps.android.baselib.model;

public class ObserverModel {
    public String on;
    public String action;
}
