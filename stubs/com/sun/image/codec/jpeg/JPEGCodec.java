// Stand-in for the removed com.sun.image.codec.jpeg.JPEGCodec: creates JPEG decoders that hand on to ImageIO.
package com.sun.image.codec.jpeg;

import java.io.InputStream;

public final class JPEGCodec {
    public static JPEGImageDecoder createJPEGDecoder(InputStream in) {
        return new JPEGImageDecoder(in);
    }
}
