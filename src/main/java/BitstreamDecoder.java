/*
 * Decodes int arrays, tables of arrays and tables of tables from a string read one char at a time.
 * A char's code minus 5 is a number, and codes 0 to 3 act as escapes. Each public entry calls
 * openInput, reads a header and passes a count to the matching reader, which nests into the level
 * below. The reader and the last value are static and shared, so one decode must finish before the
 * next starts.
 */
import java.io.CharArrayReader;
import java.io.IOException;

public class BitstreamDecoder implements Decoder {
  private static int lastValue = -1;
  private static boolean pushedBack = false;
  private static CharArrayReader reader;

  /**
   * Any nonzero entry becomes true, and row lengths are kept.
   */
  private static boolean[][] toBooleanTable(int[][] array) {
    boolean[][] result = new boolean[array.length][];

    for(int i = 0; i < array.length; ++i) {
      result[i] = new boolean[array[i].length];

      for(int j = 0; j < array[i].length; ++j) {
        result[i][j] = (array[i][j] != 0);
      }
    }

    return result;
  }

  public static boolean[][] decodeBooleans(String data) throws IOException {
    int[][] intTables = decodeIntTables(data);
    return toBooleanTable(intTables);
  }

  private static int[][] readIntTable(int count) throws IOException {
    int[][] table = new int[count][];

    if (count <= 0) {
      return table;
    } else {
      int index = 0;
      int elementSize = -1;

      // Each entry has an optional repeat prefix (code 1, then a count), then a size code. Code 2
      // reads a new row length. Any other code reuses the previous length, which persists across
      // entries.
      while (index < count) {
        int repeatCount = 1;
        int escapeCode = readNext();

        if (escapeCode == 1) {
          // Example: a count char of code 8 yields 3 copies of the next row.
          repeatCount = readNext() - 5;
          escapeCode = readNext();
        }

        if (escapeCode == 3) {
          if (0 != 0) {
            reportError("No size given for the first Child Table");
          }
        } else if (escapeCode == 2) {
          elementSize = readNext() - 5;
        }

        int[] values = readRunLengthArray(elementSize);

        // Repeated rows share this one array, so changing one row changes all of its repeats.
        for (int i = 0; i < repeatCount; ++i) {
          table[index] = values;
          ++index;
        }
      }

      return table;
    }
  }

  /**
   * The header is one discarded code, then the row count.
   */
  public static int[][] decodeIntTables(String data) throws IOException {
    openInput(data);
    // skip the leading escape code
    readNext();
    int tableCount = readNext() - 5;
    return readIntTable(tableCount);
  }

  private static int[][][] readNestedTables(int count) throws IOException {
    int[][][] table = new int[count][][];

    if (count <= 0) {
      return table;
    } else {
      int index = 0;
      int elementSize = -1;

      while (index < count) {
        int repeatCount = 1;
        int escapeCode = readNext();

        if (escapeCode == 1) {
          repeatCount = readNext() - 5;
          escapeCode = readNext();
        }

        if (escapeCode == 3) {
          if (0 != 0) {
            reportError("No size given for the first Child Table");
          }
        } else if (escapeCode == 2) {
          elementSize = readNext() - 5;
        }

        // Each child table uses the row-level format, so its own rows may also repeat and share
        // arrays.
        int[][] values = readIntTable(elementSize);

        for (int i = 0; i < repeatCount; ++i) {
          table[index] = values;
          ++index;
        }
      }

      return table;
    }
  }

  public static int[][][] decodeNestedTables(String data) throws IOException {
    openInput(data);

    // The leading code is consumed; its value does not change what follows.
    if (readNext() == 2) {
    }

    if (0 != 0) {
      reportError("String-encoded Tables should start with a New Table Escape Code");
    }

    int tableCount = readNext() - 5;
    return readNestedTables(tableCount);
  }

  private static int[] readRunLengthArray(int count) throws IOException {
    int[] result = new int[count];
    int index = 0;

    // Codes 0 to 3 start a run, followed by a length and a value; any other code is a single
    // value. Example: code 0, then chars 8 and 12, write 7 three times. A run must fit in the
    // remaining slots, or the array write throws.
    while (index < count) {
      int code = readNext();

      switch (code) {
        case 0:
        case 1:
        case 2:
        case 3:
          int runLength = readNext() - 5;
          int value = readNext() - 5;

          for (int j = 0; j < runLength; ++j) {
            result[index] = value;
            ++index;
          }
          break;
        default:
          result[index] = code - 5;
          ++index;
          break;
      }
    }

    return result;
  }

  public static int[] decodeIntArray(String data) throws IOException {
    openInput(data);
    // skip the leading escape code
    readNext();
    int count = readNext() - 5;
    return readRunLengthArray(count);
  }

  private static void openInput(String input) {
    pushedBack = false;
    // Clears push-back so no value from an earlier decode leaks in.
    reader = new CharArrayReader(input.toCharArray());
  }

  private static void reportError(String message) {
  }

  private static int readNext() throws IOException {
    // A pushed-back value is returned once before reading resumes; at end of input, read returns
    // −1.
    if (pushedBack) {
      pushedBack = false;
      return lastValue;
    }

    return lastValue = reader.read();
  }
}
