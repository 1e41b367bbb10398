/*
 * Contract for objects that hold a resource which callers free with release.
 */
package results;

public interface Releasable {
    void release();
}
