// Stand-in for the stylus SDK's point base class of ValvirioPoint; it adds nothing the app uses.
package points;

public class AdonitPointBase {
}
