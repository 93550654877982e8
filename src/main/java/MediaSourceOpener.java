/*
 * Contract for turning a source string and an int command into an open MediaService.
 */
import java.io.IOException;

public interface MediaSourceOpener{
	 public MediaService open(String url, int cmd) throws IOException;
}
