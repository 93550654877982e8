/**
 * Sorts the first count entries in place by Shell sort with gaps halving from count/2 down to 1,
 * using precedes; for count 10 the gaps are 5, 2, 1.
 */
public class ShellSorter {
    public static void sort(Orderable[] items, int count) {
        int gap = count >> 1;

        while(true) {
            for(; gap >= 1; gap >>= 1) {
                for(int i = gap; i < count; ++i) {
                    Orderable item = items[i];

                    int j;
                    for(j = i; j >= gap && item.precedes(items[j - gap]); j -= gap) {
                        items[j] = items[j - gap];
                    }

                    items[j] = item;
                }
            }

            return;
        }
    }
}
