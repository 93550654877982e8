/**
 * Receives commands that change scene nodes, fields, rectangles
 * and flags.
 */
public interface CommandVisitor {

    // ════════════════════════════════════════════════════════════
    // Command emission
    // ════════════════════════════════════════════════════════════

    /** Sets a rectangle property. */
    void setRect(int rectIndex, int propertyId, int code, int value);

    /** Sets a level value. */
    void setLevel(int x);

    /** Clears a level. */
    void clearLevel(int x);

    /** Sets a field value at the given time. */
    void setField(int mask, int code, int subCode, int fieldId,
                  Field value, long timeMs);

    /** Sets a node at the given time. */
    void setNode(int depth, int position, int type,
                 BaseNode node, long timeMs);

    /** Clears a rectangle. */
    void clearRect(int depth, int field, int type, int baseVal);

    /** Sets flags. */
    void setFlags(int flagRange, int masterFlag, int type,
                  int mask, int commandType);

    /** Sets a field by index. */
    void setFieldAt(int index, int value,
                    Field field, long timeMs);

    /** Clears a field. */
    void clearField(int index, int value, int rangeMask,
                    int baseVal, Field field, long timeMs);

    /** Sets a scene node at the given index. */
    void setSceneNode(int index, SceneNode2 node, long timeMs);

    /** Clears flags. */
    void clearFlags(int flagRange, int masterFlag,
                    int type, int mask, int commandType);

    /** Clears a node. */
    void clearNode(BaseNode node, long timeMs);

    /** Attaches output sinks and synchronization state. */
    void attach(PacketSink sink, PlayerEvents event,
                ItemSource source, MasterClock state);

    /** Enables or disables the visitor. */
    void setEnabled(boolean enabled);

    /**
     * Takes a field type and a field index.
     */
    void setPair(int fieldType, int fieldIndex);
}
