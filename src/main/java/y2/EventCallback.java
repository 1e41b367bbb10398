/*
 * Callback that receives an event's name, parameters and a data slice.
 */
package y2;

public interface EventCallback {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
