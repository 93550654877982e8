/**
 * A decoder thread whose decodeFrame does nothing and whose isReady always returns true. The
 * constructor records the box's object and stream types. For type 64 or 32 it reads a track id
 * from the payload config, leaving -1 if there is no payload or the cast fails. It then notifies
 * the listener and starts.
 */
public class FrameDecoder extends DecoderThread {

	public final int codecType;

	public final int flags;

	public int trackId = -1;

	@Override
	public final void decodeFrame(DataPacket packet) throws StructureException {
	}

	@Override
	public final boolean isReady() {
		return true;
	}

	public FrameDecoder(ContainerBox box, RingBufferStream stream, SyncClock clock, Handler listener) {
		super(stream, clock, listener);
		codecType = box.getObjectType();
		flags = box.getStreamType();

		SizedPayload payload = box.getTrack().getPayload();

		if (payload != null) {
			try {
				if (codecType == 64) {
					trackId = ((AudioSpecificConfig) payload).getAudioObjectType();
				}
				else if (codecType == 32) {
					trackId = ((VisualConfig) payload).getVisualObject().getMode();
				}
			}
			catch (Exception e) {
			}
		}

		listener.apply(null, this);

		start(null);
	}
}
