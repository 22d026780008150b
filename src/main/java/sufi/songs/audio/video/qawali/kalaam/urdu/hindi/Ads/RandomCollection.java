package sufi.songs.audio.video.qawali.kalaam.urdu.hindi.Ads;

import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

/**
 * Weighted random choice: next() returns an added item with a chance proportional to its weight.
 * Items of weight 0 or less are never chosen; with none left, next() returns null.
 */
public class RandomCollection<T> {
    private final NavigableMap<Integer, T> map = new TreeMap<Integer, T>();
    private final Random random = new Random();
    private int total = 0;

    public void add(int weight, T result) {
        if (weight <= 0) {
            return;
        }
        total += weight;
        map.put(total, result);
    }

    public T next() {
        if (total == 0) {
            return null;
        }
        // A draw in 0..total-1 falls in the slot of the first cumulative weight above it.
        int value = random.nextInt(total);
        return map.higherEntry(value).getValue();
    }
}
