/**
 * Builds a state box for a template component. At class load it looks up eleven pairs of classes
 * by name, and createBox finds the first pair whose first class the component is an instance of,
 * creates the second class with its no-argument constructor and gives it the time value. A class
 * that cannot be found leaves its field null, so that pair never matches. If nothing matches or
 * creation fails, createBox returns null.
 */
public abstract class BoxFactory {

    /** Define how to create boxes */
    public static Class boxClassA = null;
    public static Class boxClassB = null;
    public static Class boxClassC = null;
    public static Class boxClassD = null;
    public static Class boxClassE = null;
    public static Class boxClassF = null;
    public static Class boxClassG = null;
    public static Class boxClassH = null;
    public static Class boxClassI = null;
    public static Class boxClassJ = null;
    public static Class boxClassK = null;
    public static Class boxClassL = null;
    public static Class boxClassM = null;
    public static Class boxClassN = null;
    public static Class boxClassO = null;
    public static Class boxClassP = null;
    public static Class boxClassQ = null;
    public static Class boxClassR = null;
    public static Class boxClassS = null;
    public static Class boxClassT = null;
    public static Class boxClassU = null;
    public static Class boxClassV = null;

    static {
        // Each lookup has its own try, so one missing class does not stop the others; the names
        // carry no package, so they resolve only to classes in the default package.
        try {
            boxClassA = Class.forName("IndexedElement");
        } catch (Exception e) {
        }
        try {
            boxClassB = Class.forName("RectState");
        } catch (Exception e) {
        }

        try {
            boxClassC = Class.forName("FieldBlock");
        } catch (Exception e) {
        }
        try {
            boxClassD = Class.forName("RectStateWithTarget");
        } catch (Exception e) {
        }

        try {
            boxClassE = Class.forName("ComplexElementRef");
        } catch (Exception e) {
        }
        try {
            boxClassF = Class.forName("RectStateWithTargetAlt");
        } catch (Exception e) {
        }

        try {
            boxClassG = Class.forName("SingleValueElement");
        } catch (Exception e) {
        }
        try {
            boxClassH = Class.forName("ValueState");
        } catch (Exception e) {
        }

        try {
            boxClassI = Class.forName("ResourceRef");
        } catch (Exception e) {
        }
        try {
            boxClassJ = Class.forName("IndexedChildState");
        } catch (Exception e) {
        }

        try {
            boxClassK = Class.forName("ElementRef");
        } catch (Exception e) {
        }
        try {
            boxClassL = Class.forName("IdRefState");
        } catch (Exception e) {
        }

        try {
            boxClassS = Class.forName("ElementWithIndex");
        } catch (Exception e) {
        }
        try {
            boxClassT = Class.forName("PointRefState");
        } catch (Exception e) {
        }

        try {
            boxClassO = Class.forName("SubBlockElement");
        } catch (Exception e) {
        }
        try {
            boxClassN = Class.forName("SingleValueState");
        } catch (Exception e) {
        }

        try {
            boxClassQ = Class.forName("SubBlockRef");
        } catch (Exception e) {
        }
        try {
            boxClassP = Class.forName("SourceState");
        } catch (Exception e) {
        }

        try {
            boxClassM = Class.forName("FlagElement");
        } catch (Exception e) {
        }
        try {
            boxClassR = Class.forName("SourceCountState");
        } catch (Exception e) {
        }

        try {
            boxClassU = Class.forName("SceneHeader");
        } catch (Exception e) {
        }
        try {
            boxClassV = Class.forName("ItemListState");
        } catch (Exception e) {
        }

    }


    public abstract void parse(CommandVisitor visitor);

    /**
     * Set from createBox's time argument through setTimestamp.
     */
    public long timestamp;

    /**
     * Only the time is stored; the component argument is not read here.
     */
    public void setTimestamp(Component3 box, long i) {
        timestamp = i;
    }

    /**
     * Create the corresponding box for the given template box
     */
    public static BoxFactory createBox(Component3 b, long i) {
        Class bc = null;
        BoxFactory box = null;

        if (boxClassI != null && boxClassI.isInstance(b)) {
            bc = boxClassJ;

        } else if (boxClassG != null && boxClassG.isInstance(b)) {
            bc = boxClassH;

        } else if (boxClassS != null && boxClassS.isInstance(b)) {
            bc = boxClassT;

        } else if (boxClassO != null && boxClassO.isInstance(b)) {
            bc = boxClassP;

        } else if (boxClassC != null && boxClassC.isInstance(b)) {
            bc = boxClassD;

        } else if (boxClassA != null && boxClassA.isInstance(b)) {
            bc = boxClassB;

        } else if (boxClassK != null && boxClassK.isInstance(b)) {
            bc = boxClassL;

        } else if (boxClassE != null && boxClassE.isInstance(b)) {
            bc = boxClassF;

        } else if (boxClassM != null && boxClassM.isInstance(b)) {
            bc = boxClassN;

        } else if (boxClassQ != null && boxClassQ.isInstance(b)) {
            bc = boxClassR;

        } else if (boxClassU != null && boxClassU.isInstance(b)) {
            bc = boxClassV;

        }

        if (bc != null) {
            try {
                // A class that is not a BoxFactory fails the cast; that exception, and any thrown
                // while creating the instance, is swallowed and null is returned.
                box = (BoxFactory) bc.newInstance();
                box.setTimestamp(b, i);
            } catch (Exception e) {
            }
        }

        return box;
    }
}
