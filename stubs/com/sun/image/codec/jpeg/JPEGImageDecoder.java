// Stand-in for the removed com.sun.image.codec.jpeg.JPEGImageDecoder: decodes the stream with ImageIO.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class JPEGImageDecoder {
    private final InputStream in;

    JPEGImageDecoder(InputStream in) {
        this.in = in;
    }

    public BufferedImage decodeAsBufferedImage() throws IOException {
        // ImageIO also reads PNG and other formats, whereas the real decoder takes only JPEG.
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("not a JPEG image");
        }
        return image;
    }
}
