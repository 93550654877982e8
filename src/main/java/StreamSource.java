import java.io.IOException;

/**
 * One stream of a service; it feeds the sink it is given, and flush gives the stream up.
 */
public interface StreamSource {

    /**
     * A source may write all of its packets into the sink before this returns.
     */
    public void setSink(DataSink sink);

    public void flush() throws IOException;
}
