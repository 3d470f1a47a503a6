package app.util;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders maps by the number stored under key: "dsc" puts the biggest first, anything else the
 * smallest.
 */
public class MapKeyComparator implements Comparator<HashMap<String, String>> {
    public final String key;
    public final String order;

    public MapKeyComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(HashMap<String, String> first, HashMap<String, String> second) {
        int result = Long.compare(Long.parseLong(first.get(key)), Long.parseLong(second.get(key)));
        return "dsc".equals(order) ? -result : result;
    }
}
