import java.io.File;
import java.nio.*;
import java.nio.file.Files;
import org.junit.Test;
public class H7ScratchTest {
    @Test(timeout = 30000)
    public void t() throws Exception {
        File f = new File("/tmp/m4applet-pcm.raw");
        f.delete();
        MediaPlayerPanel p = new MediaPlayerPanel();
        p.open(new File(getClass().getResource("/sine1k-mp3.trif").toURI()).getPath());
        long t0 = System.currentTimeMillis();
        p.startPlayback();
        for (int i = 0; i < 40; i++) { Thread.sleep(100); System.out.println((System.currentTimeMillis()-t0) + " " + f.length() + " " + p.getStateName()); }
        p.stopPlayback();
        p.close();
        System.out.println("after " + f.length());
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int peak = 0; while (b.hasRemaining()) peak = Math.max(peak, Math.abs(b.getShort()));
        System.out.println("peak " + peak);
    }
}
