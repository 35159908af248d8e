package collection;

import androidx.collection.ArrayMap;

/** Stand-in for the array map that the image grid's inline Glide lookup uses: androidx's ArrayMap. */
public final class CompactMap extends ArrayMap {
}
