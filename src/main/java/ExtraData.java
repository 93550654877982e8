/** Codec data attached to a track description. */
public class ExtraData {
}
