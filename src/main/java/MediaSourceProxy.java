/*
 * Opens a source through the injected opener and wraps the returned service in a new
 * ServiceSession; opener exceptions propagate.
 */
import java.io.IOException;

public class MediaSourceProxy {

	private MediaSourceOpener opener;

	public MediaSourceProxy(MediaSourceOpener opener1) {
		opener = opener1;
	}
	public final ServiceSession open(String url, int cmd) throws IOException {
		MediaService service = opener.open(url, cmd);
		return new ServiceSession(service);
	}
}
