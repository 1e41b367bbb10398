/*
 * Holds three ints; the constructor parameter named v fills t, and the one named t fills u.
 */
package values;

public final class IntTriple {
    public int s;
    public int t;
    public final int u;
    public IntTriple(int s, int v,int t) {
        this.s = s;
        this.t = v;
        this.u=t;
    }
}
