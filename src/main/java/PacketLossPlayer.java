import java.io.IOException;

/**
 * A player whose media session can simulate packet loss.
 */
public interface PacketLossPlayer {
    /**
     * Implementations may fail with IOException while changing the session.
     */
    public void setPacketLoss(boolean flag, boolean flag1, int percent) throws IOException;
}
