import java.io.DataInputStream;
import java.io.IOException;

// interface to receive data
public interface DataSink
{
    // read data from stream
    void readFrom(DataInputStream input,int size,long timestamp,boolean finished) throws IOException;

    // write data to stream
    void write(byte[] data,int offset,int count,long timestamp,boolean finished) throws IOException;

    // set clock
    void setClock(long timestamp);

    // signal end of stream
    void finish();

    // signal abort
    void abort();
}

// end of file
