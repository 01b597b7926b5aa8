/*
 * Empty model class with no fields or methods.
 */
package plobalapps.android.baselib.model;

public class CustomerImageModel {
}
