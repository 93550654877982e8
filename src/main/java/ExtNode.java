/**
 * Subclass of ExtBase that adds nothing but a public no-argument constructor.
 */
public class ExtNode extends ExtBase {
    public ExtNode() {
    }
}
