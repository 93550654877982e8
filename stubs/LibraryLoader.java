// Stand-in for the maker's native library loader: its native libraries (decoder cores, the native audio driver "iv") cannot be had, so there is nothing to load.
public class LibraryLoader {

    public static void loadLibraries() {
    }
}
