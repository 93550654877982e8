/**
 * Declares no members; BitCodec implements it as a plain type.
 */
public interface CodecMarker {
}
