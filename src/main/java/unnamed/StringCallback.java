/*
 * Single-method callback carrying one string value, so a lambda can implement it.
 */
package unnamed;

public interface StringCallback {
    void onCallBack(String value);
}
