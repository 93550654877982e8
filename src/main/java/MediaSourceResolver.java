import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class MediaSourceResolver implements MediaSourceOpener {
	/**
	 * Together with scheme and directory, this describes the last base source stored by setSource.
	 */
	private String sourceUrl;

	private String scheme;

	private boolean dirIsAbsolute;
	private String directory;
	private String baseDirectory;

	/**
	 * Joins a relative fileName onto dir: each leading "./" is skipped, and each leading "../"
	 * removes one trailing segment of dir; an absolute fileName is returned as is. For example,
	 * "media/clips/" with "../a.mp4" gives "media/a.mp4", and "clips/" with "../a.mp4" gives
	 * "a.mp4". A ".." segment in dir, or running out of segments, stops this and the rest is
	 * appended unchanged.
	 */
	private final String combinePath(String dir, String fileName) {
		if (isAbsolutePath(fileName)) {
			return fileName;
		}
		// Names of three characters or fewer, such as "../" alone, are never consumed.
		iterate: while (dir.length() > 1 && fileName.length() > 3) {
			while (fileName.startsWith("./") || fileName.startsWith(".\\")) {
				fileName = fileName.substring(2);
			}
			if (fileName.length() < 3 || !fileName.startsWith("../") && !fileName.startsWith("..\\")) {
				break;
			}
			String parentDir = dir;
			if (dir.endsWith("/") || dir.endsWith("\\")) {
				parentDir = dir.substring(0, dir.length() - 1);
			}
			String base = "";
			while (true) {
				int j = parentDir.lastIndexOf('/');
				if (j == -1) {
					j = parentDir.lastIndexOf('\\');
				}
				if (j == -1) {
					break;
				}
				String sub = parentDir.substring(j + 1);
				// A "." segment is dropped and the next segment up is examined.
				if (sub.equals(".")) {
					parentDir = parentDir.substring(0, j);
				} else if (sub.equals("..")) {
					break iterate;
				} else {
					// Step up to the parent, keeping its trailing separator, and drop one "../".
					dir = parentDir.substring(0, j + 1);
					fileName = fileName.substring(3);
					continue iterate;
				}
				if (parentDir.length() <= 0) {
					break iterate;
				}
			}
			// A single segment left: "." or ".." cannot be cut back, any other is the current dir.
			if (parentDir.equals("..") || parentDir.equals(".")) {
				break iterate;
			}
			return base.concat(fileName.substring(3));
		}
		// A separator is added only when dir does not already end with one.
		if (!dir.endsWith("/") && !dir.endsWith("\\")) {
			dir = dir.concat("/");
		}
		return dir.concat(fileName);
	}

	/**
	 * Returns no class, so createHandler yields null for .avi sources and each open method ends in
	 * MalformedURLException.
	 */
	private static final Class aviHandlerClass() {
		return null;
	}

	/**
	 * A null class gives a null service without error. Otherwise the class is instantiated through
	 * its no-argument constructor and opened with the string. I/O errors pass through unchanged;
	 * any other failure, such as a class that is not a MediaService, becomes a plain IOException
	 * with no message.
	 */
	private final MediaService createHandler(Class handlerClass, String uri) throws IOException, MalformedURLException {
		MediaService service = null;
		if (handlerClass != null) {
			try {
				service = (MediaService) handlerClass.newInstance();
				service.open(uri);
			} catch (MalformedURLException ex) {
				throw ex;
			} catch (IOException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new IOException();
			}
		}
		return service;
	}

	/**
	 * Same as the String variant, but opens from a java.net.URL.
	 */
	private final MediaService createHandler(Class handlerClass, URL url) throws IOException, MalformedURLException {
		MediaService service = null;
		if (handlerClass != null) {
			try {
				service = (MediaService) handlerClass.newInstance();
				service.open(url);
			} catch (MalformedURLException ex) {
				throw ex;
			} catch (IOException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new IOException();
			}
		}
		return service;
	}

	/**
	 * Opens a file: URL. MP4-family extensions are opened from the local path that getFilePath
	 * extracts; other extensions use their own handler and open from the URL. Whenever the
	 * path-based attempt yields null, the URL-based attempt below runs with the same class.
	 */
	private final MediaService openFile(String url) throws IOException, MalformedURLException {
		MediaService service = null;
		String ext = getExtension(url);
		Class handlerClass;
		if (ext.equals(".mp4") || ext.equals(".m4a") || ext.equals(".mov") || ext.equals(".3gp") || ext.equals(".3g2")
				|| ext.equals(".m4v")) {
			String filePath = getFilePath(url);
			boolean nonDRM = false;
			handlerClass = mp4HandlerClass();
			// A .m4v file is probed by opening and closing it with the mp4 handler. If that
			// throws, or there is no mp4 handler, the default handler is used and the flag is set,
			// so the path-based open is skipped and only the URL open runs.
			if (ext.equals(".m4v")) {
				try {
					if (handlerClass != null) {
						MediaService m4v_service = (MediaService) handlerClass.newInstance();
						m4v_service.open(filePath);
						m4v_service.closeService();
					} else {
						handlerClass = defaultHandlerClass();
						nonDRM = true;
					}
				} catch (Exception e) {
					handlerClass = defaultHandlerClass();
					nonDRM = true;
				}
			}
			if (!nonDRM) {
				service = createHandler(handlerClass, filePath);
				if (service != null) {
					return service;
				}
			}
		} else {
			if (ext.equals(".tri") || ext.equals(".trif") || ext.equals(".m4x")) {
				handlerClass = triHandlerClass();
			} else if (ext.equals(".mvr") || url.endsWith(".mv4")) {
				handlerClass = mvrHandlerClass();
			} else if (ext.equals(".avi")) {
				handlerClass = aviHandlerClass();
			} else if (ext.equals(".sdp")) {
				handlerClass = sdpHandlerClass();
			} else if (ext.equals(".pls")) {
				handlerClass = plsHandlerClass();
			} else {
				String filePath = getFilePath(url);
				handlerClass = defaultHandlerClass();
				service = createHandler(handlerClass, filePath);
				if (service != null) {
					return service;
				}
			}
		}
		// new URL throws MalformedURLException for a string it cannot parse, before any handler is
		// tried.
		service = createHandler(handlerClass, new URL(url));
		if (service != null) {
			return service;
		}
		throw new MalformedURLException("Unrecognized extension of file URL: " + url);
	}

	/**
	 * icy, rtsp and vctp sources each go to one fixed handler, opened with the resolved string.
	 */
	private final MediaService openIcy(String uri) throws IOException, MalformedURLException {
		Class handlerClass = plsHandlerClass();
		MediaService service = createHandler(handlerClass, uri);
		if (service != null) {
			return service;
		}
		throw new MalformedURLException("Failed to get icy service: " + uri);
	}

	/**
	 * Used when the source has no scheme. It picks the handler from the same extension table as
	 * openFile and always opens from the plain path string; here the .m4v probe only swaps in the
	 * default handler.
	 */
	private final MediaService openFilePath(String filePath) throws IOException, MalformedURLException {
		MediaService service = null;
		String ext = getExtension(filePath);
		Class handlerClass;
		if (ext.equals(".mp4") || ext.equals(".m4a") || ext.equals(".mov") || ext.equals(".3gp") || ext.equals(".3g2")
				|| ext.equals(".m4v")) {
			handlerClass = mp4HandlerClass();
			if (ext.equals(".m4v")) {
				try {
					if (handlerClass != null) {
						MediaService m4v_service = (MediaService) handlerClass.newInstance();
						m4v_service.open(filePath);
						m4v_service.closeService();
					} else {
						handlerClass = defaultHandlerClass();
					}
				} catch (Exception e) {
					handlerClass = defaultHandlerClass();
				}
			}
		} else if (ext.equals(".tri") || ext.equals(".trif") || ext.equals(".m4x")) {
			handlerClass = triHandlerClass();
		} else if (ext.equals(".mvr") || ext.equals(".mv4")) {
			handlerClass = mvrHandlerClass();
		} else if (ext.equals(".avi")) {
			handlerClass = aviHandlerClass();
		} else if (ext.equals(".sdp")) {
			handlerClass = sdpHandlerClass();
		} else if (ext.equals(".pls")) {
			handlerClass = plsHandlerClass();
		} else {
			handlerClass = defaultHandlerClass();
		}
		service = createHandler(handlerClass, filePath);
		if (service != null) {
			return service;
		}
		throw new MalformedURLException("Unrecognized extension of file: " + filePath);
	}

	private final MediaService openRtsp(String uri) throws IOException, MalformedURLException {
		Class handlerClass = sdpHandlerClass();
		MediaService service = createHandler(handlerClass, uri);
		if (service != null) {
			return service;
		}
		throw new MalformedURLException("Failed to get rtsp service: " + uri);
	}

	/**
	 * Handles any other scheme, such as http. There is no MP4 branch, so .mp4 and similar
	 * extensions fall to the default handler, and the source must parse as a java.net.URL.
	 */
	private final MediaService openUrl(String url) throws IOException, MalformedURLException {
		MediaService service = null;
		String ext = getExtension(url);
		Class handlerClass;
		if (ext.equals(".tri") || ext.equals(".trif") || ext.equals(".m4x")) {
			handlerClass = triHandlerClass();
		} else if (ext.equals(".mvr") || ext.equals(".mv4")) {
			handlerClass = mvrHandlerClass();
		} else if (ext.equals(".avi")) {
			handlerClass = aviHandlerClass();
		} else if (ext.equals(".sdp")) {
			handlerClass = sdpHandlerClass();
		} else if (ext.equals(".pls")) {
			handlerClass = plsHandlerClass();
		} else {
			handlerClass = defaultHandlerClass();
		}
		service = createHandler(handlerClass, new URL(url));
		if (service != null) {
			return service;
		}
		throw new MalformedURLException("Unrecognized extension for URL: " + url);
	}

	private final MediaService openVctp(String uri) throws IOException, MalformedURLException {
		Class handlerClass = vctpHandlerClass();
		MediaService service = createHandler(handlerClass, uri);
		if (service != null) {
			return service;
		}
		throw new MalformedURLException("Failed to get vctp service: " + uri);
	}

	public final MediaService open(String anOriginalSource, int cmd) throws IOException, MalformedURLException {
		String resolvedSource;
		String originalSource = anOriginalSource;
		if (originalSource.startsWith("\"") && originalSource.endsWith("\"") && originalSource.length() > 2) {
			originalSource = originalSource.substring(1, originalSource.length() - 1);
		}
		if (originalSource.toLowerCase().startsWith("file:") && !originalSource.toLowerCase().startsWith("file://")) {
			String trimSrc = originalSource.substring("file:".length());
			originalSource = "file://" + trimSrc;
		}
		resolvedSource = resolveWithBase(originalSource, cmd);
		String _scheme = getScheme(resolvedSource);
		if (_scheme == null)
			return openFilePath(resolvedSource);
		else if (_scheme.equals("file"))
			return openFile(resolvedSource);
		else if (_scheme.equalsIgnoreCase("rtsp"))
			return openRtsp(resolvedSource);
		else if (_scheme.equalsIgnoreCase("vctp"))
			return openVctp(resolvedSource);
		else if (_scheme.equalsIgnoreCase("icy"))
			return openIcy(resolvedSource);
		else
			return openUrl(resolvedSource);
	}

	// cmd 0: take the source as is as the new base; 1: resolve and take as the new base; 2: resolve only
	private final String resolveWithBase(String originalSource, int cmd) {
		String resolvedSource = originalSource;
		switch (cmd) {
		case 0:
			setSource(resolvedSource);
			return resolvedSource;

		case 1:
		case 2:
			// For a URL, only a relative path after "://" is joined with the stored directory, if
			// one is set; the path must be at least two characters long.
			if (getScheme(originalSource) != null) {
				int pathStart = originalSource.indexOf("://") + 3;
				if (pathStart < originalSource.length() - 1) {
					String path = originalSource.substring(pathStart);
					if (!isAbsolutePath(path) && directory != null) {
						String prefix = originalSource.substring(0, pathStart);
						path = combinePath(directory, path);
						resolvedSource = prefix + path;
					}
				}
			} else if (isAbsolutePath(originalSource)) {
				if (scheme != null) {
					resolvedSource = scheme + "://" + resolvedSource;
				}
			} else {
				if (directory != null) {
					resolvedSource = combinePath(directory, resolvedSource);
				}
				if (scheme != null) {
					resolvedSource = scheme + "://" + resolvedSource;
				}
			}
			if (cmd == 1) {
				setSource(resolvedSource);
			}
			return resolvedSource;
		}
		// Any cmd other than 0, 1 or 2 returns the source unchanged and leaves the base alone.
		return resolvedSource;
	}

	/**
	 * Absolute means a leading slash or backslash, or a letter followed by a colon such as "C:",
	 * with no separator needed after it.
	 */
	private final boolean isAbsolutePath(String pathName) {
		if (pathName.startsWith("/") || pathName.startsWith("\\")) {
			return true;
		}
		if (pathName.length() > 1 && pathName.charAt(1) == ':' && Character.isLetter(pathName.charAt(0))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the text before the first "://", or null when there is none; a lone colon, as in
	 * "C:\x", is not a scheme.
	 */
	private final String getScheme(String url) {
		int colonSlash = url.indexOf("://");
		if (colonSlash == -1) {
			return null;
		}
		return url.substring(0, colonSlash);
	}

	private static final Class sdpHandlerClass() {
		return null;
	}

	private static final Class plsHandlerClass() {
		return null;
	}

	/**
	 * The class is loaded by name; the result is null when the lookup throws an exception.
	 */
	private static final Class triHandlerClass() {
		Class clazz = null;
		try {
			clazz = Class.forName("FileDemuxer");
		} catch (Exception ex) {
		}
		return clazz;
	}

	private static final Class mvrHandlerClass() {
		return null;
	}

	private static final Class mp4HandlerClass() {
		return null;
	}

	private static final Class vctpHandlerClass() {
		return null;
	}

	private static final Class defaultHandlerClass() {
		return null;
	}

	/**
	 * Stores a new base. A null source clears only sourceUrl, and scheme and directory keep their
	 * values. The directory runs from after "://" to the last separator, inclusive, and
	 * baseDirectory is the same with the scheme prefix; with no separator the directory stays
	 * null.
	 */
	private final void setSource(final String anOriginalSource) {

		sourceUrl = anOriginalSource;

		if (sourceUrl == null) {
			return;
		}

		scheme = getScheme(sourceUrl);

		dirIsAbsolute = false;
		directory = null;
		int startOfPath = 0;
		if (scheme != null) {
			startOfPath = sourceUrl.indexOf("://") + 3;
		}
		int lastSlash;
		lastSlash = sourceUrl.lastIndexOf('/');
		if (lastSlash == -1) {
			lastSlash = sourceUrl.lastIndexOf('\\');
		}
		if (lastSlash != -1) {
			directory = sourceUrl.substring(startOfPath, lastSlash + 1);
			baseDirectory = sourceUrl.substring(0, lastSlash + 1);
			dirIsAbsolute = isAbsolutePath(directory);
		}
	}

	static public String getExtension(String anUrl) {
		int x = anUrl.lastIndexOf('.');
		if (x == -1) {
			return "";
		} else {
			return anUrl.toLowerCase().substring(x);
		}
	}

	private static String getFilePath(final String fileUrl) throws MalformedURLException {
		/*
		 * Parse the URL using java rules
		 */
		URL aUrl = new URL(fileUrl);
		String host = aUrl.getHost();
		if (host.length() > 0) {
			throw new MalformedURLException("Host not supported in mp4 file URL: " + fileUrl);
		}
		String file = aUrl.getFile();
		// The length check keeps the charAt(3) below in range.
		if (file.length() > 3) {
			String fileSub = file.substring(1);
			File fileObj = new File(file);
			File fileSubObj = new File(fileSub);
			/*
			 * If neither form is an absolute path to Java but the file looks like /X:/..., then chop off the
			 * leading slash
			 */
			if (!fileObj.isAbsolute() && !fileSubObj.isAbsolute()) {
				if (file.charAt(0) == '/' && file.charAt(2) == ':' && file.charAt(3) == '/') {
					file = fileSub;
				}
			}
		}
		String ref = aUrl.getRef();
		if (ref != null && ref.length() > 0) {
			file += ("#" + ref);
		}
		return file;
	}

}
