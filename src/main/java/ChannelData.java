/**
 * Decoded media a ChannelDriver presents, handed over through MediaChannel.
 */
public interface ChannelData {
}
