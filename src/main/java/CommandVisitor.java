/**
 * Receives commands that change scene nodes, fields, rectangles
 * and flags.
 */
public interface CommandVisitor {

    // ════════════════════════════════════════════════════════════
    // Command emission
    // ════════════════════════════════════════════════════════════

    /** IndexedValueDeletion: node, field, position type, position. */
    void visitRect(int rectIndex, int propertyId, int code, int value);

    /** NodeDeletion. */
    void visitValue(int x);

    /** RouteDeletion. */
    void visitSingleValue(int x);

    /** IndexedValueInsertion at the given time. */
    void visitRectWithTarget(int mask, int code, int subCode, int fieldId,
                  Field value, long timeMs);

    /** NodeInsertion at the given time. */
    void visitIndexedChild(int depth, int position, int type,
                 BaseNode node, long timeMs);

    /** A route without an id. */
    void visitTokenShort(int depth, int field, int type, int baseVal);

    /** A route with an id. */
    void visitTokenFull(int flagRange, int masterFlag, int type,
                  int mask, int commandType);

    /** FieldReplacement. */
    void visitPointRef(int index, int value,
                    Field field, long timeMs);

    /** IndexedValueReplacement. */
    void visitRectWithTargetAlt(int index, int value, int rangeMask,
                    int baseVal, Field field, long timeMs);

    /** NodeReplacement of the node with the given id. */
    void visitIdRef(int index, SceneNode2 node, long timeMs);

    /** RouteReplacement. */
    void visitSourceCount(int flagRange, int masterFlag,
                    int type, int mask, int commandType);

    /** SceneReplace with a new root. */
    void visitItemList(BaseNode node, long timeMs);

    /** Attaches output sinks and synchronization state. */
    void bind(PacketSink sink, PlayerEvents event,
                ItemSource source, MasterClock state);

    /** Sets pixel metrics on or off. */
    void setPixelMetrics(boolean enabled);

    /**
     * Takes the scene width and height, or -1, -1.
     */
    void setSizeRange(int fieldType, int fieldIndex);
}
