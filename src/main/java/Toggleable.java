/**
 * A visitor exposing one on or off flag, read and copied by ToggleNode.
 */
public interface Toggleable extends Visitor {
    
    boolean isEnabled();
    
}
