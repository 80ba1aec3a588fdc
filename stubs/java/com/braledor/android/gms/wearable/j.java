// Stand-in for Google Play services' wearable DataMap (the library is not served here), under the
// short names the app calls.
package com.braledor.android.gms.wearable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class j {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** putString */
    public void a(String key, String value) {
        values.put(key, value);
    }

    /** putAsset */
    public void a(String key, Asset value) {
        values.put(key, value);
    }

    /** putDataMapArrayList */
    public void a(String key, ArrayList<j> value) {
        values.put(key, value);
    }

    /** get */
    public Object get(String key) {
        return values.get(key);
    }

    /** clear */
    public void b() {
        values.clear();
    }

    /** A copy that later changes to this map do not reach (nested maps are copied too). */
    j copy() {
        j copy = new j();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof ArrayList) {
                ArrayList<j> maps = new ArrayList<>();
                for (Object map : (ArrayList<?>) value) {
                    maps.add(((j) map).copy());
                }
                value = maps;
            }
            copy.values.put(entry.getKey(), value);
        }
        return copy;
    }
}
