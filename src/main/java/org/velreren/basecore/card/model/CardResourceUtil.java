/*
 * Static registry that hands out small, stable integer ids for combinations of type, class and
 * name, together with default pixel sizes and a helper that sets text size from a dimension
 * resource. resolveTypeId keeps, for each type and class, an ordered list of names whose positions
 * serve as sequences; normalizeKey folds some classes of type 200 together, and getOrAllocId turns
 * the packed key into a counter-assigned id. All maps and the counter are static, so ids depend on
 * the order in which combinations are first seen.
 */
package org.velreren.basecore.card.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class CardResourceUtil {
	private static SparseIntArray idCache = new SparseIntArray();
	private static SparseArray<List<String>> typeNames = new SparseArray<>();

    private static int nextId = 0;
    static int baseIndex = 0;
    public static int smallIconSize = 64;
    public static int tinyMargin = 10;
    public static int microMargin = 8;
    public static int paddingMedium = 16;
    public static int textSizeSmall = 14;
    public static int coverWidth = 153;
    public static int textSizeTiny = 12;
    public static int cardWidth = 302;
    public static int itemHeight = 57;
    public static int thumbHeight = 88;
    public static int paddingLarge = 16;
    public static int textSizeMedium = 14;
    public static int bannerHeight = 220;
    public static int marginLarge = 24;

    protected static CardResourceUtil instance = null;
    static float scale = 1.0f;
    static float densityScale = 1.0f;

    /**
     * Multiplies by scale and truncates toward zero; with scale 1.5 and v 57 the product 85.5
     * becomes 85.
     */
    public static int scaleValue(int v) {
        return (int) (scale * (float) v);
    }

	/**
	 * Packs type from bit 16 up, the low 12 bits of clazz from bit 12 and firstFlag at the bottom;
	 * type 200, clazz 3, flag 1 gives 13107200 + 12288 + 1 = 13119489. A missing key reads as 0,
	 * so the first lookup stores ++nextId; ids start at 1 and are never reused.
	 */
	private static int getOrAllocId(int type, int clazz, int firstFlag) {
		int key = (type << 16) + ((clazz & 0xfff) << 12) + firstFlag;

		int sequence = idCache.get(key);

		if (sequence <= 0) {
			idCache.put(key, ++nextId);
			sequence = nextId;
		}
		return sequence;
	}

    /**
     * name may be a String, used as is, or any other object, whose runtime class name is used
     * instead; a null name throws on getClass. The first name seen for a type and class gets
     * sequence 0, the next distinct one 1, and so on, and a repeated name returns the same id as
     * before.
     */
    public static int resolveTypeId(int type, int clazz, Object name) {
        int sequence = 0;
        // Same packing as getOrAllocId but without the sequence bits, so it keys the name lists
        // for a type and class pair.
        int key = ((clazz & 0xfff) << 12) + (type << 16);
        List<String> subNames = typeNames.get(key);
        String className = null;

        if (name.getClass() == String.class) {
            className = (String) name;
        } else {
            className = name.getClass().getName();
        }

        if (subNames != null) {
            int i = 0;

            for (String n : subNames) {
                if (n.equals(className)) {
                    return normalizeKey(type, clazz, i);
                } else {
                    i++;
                }
            }
            // The new name goes on the end, so its index equals the list size before the add.
            sequence = subNames.size();
            subNames.add(className);
        } else {
            subNames = new LinkedList<>();
            subNames.add(className);
            typeNames.put(key, subNames);
        }
        return normalizeKey(type, clazz, sequence);
    }

    // Type 200 shares ids between some of its classes
    private static int normalizeKey(int type, int clazz, int sequence) {
        // For type 200, clazz 4 becomes 3, 7 becomes 6, and both 11 and 14 become 4, so sequence 0
        // under clazz 11 and under clazz 14 resolves to the same id; other types keep clazz
        // unchanged.
        int key = clazz;
        switch (type) {
            case 200:
                switch (clazz) {
                    case 4:
                        key = 3;
                        break;
                    case 7:
                        key = 6;
                        break;
                    case 11:
                        key = 4;
                        break;
                    case 14:
                        key = 4;
                        break;
                    default:
                        break;
                }
                break;
			default:
                break;
        }
        return getOrAllocId(type, key, sequence);
    }

	static SparseArray<WeakReference<Drawable>> drawableCache = new SparseArray<>();
	static SparseArray<WeakReference<Bitmap>> bitmapCache = new SparseArray<>();

	/**
	 * The size is applied in pixels because getDimensionPixelSize has already converted the
	 * resource; a null view is ignored.
	 */
	public static void setTextSizeFromRes(TextView view, int res) {
		if (view == null) return;
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimensionPixelSize(res));
	}
}
