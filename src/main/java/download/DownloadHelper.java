/*
 * Every public change reads the whole queue through getQueue, edits the list in memory and passes
 * it to save, which rewrites the preference in full. New entries go to the end, so the stored
 * order is the order of adding.
 */
package download;

import android.content.Context;

import java.util.ArrayList;

import app.model4.IntTriple;
import app.util2.PrefsUtils;

/**
 * The persistent download queue. Each entry is (type, reciter or chapter id, surah or item id),
 * kept in order as "type,id,id" records joined by ";" in one preference.
 */
public class DownloadHelper {
    /**
     * These are the values of an entry's first part, and clearQueue matches on them.
     */
    public static final int TYPE_QURAN = 1;
    public static final int TYPE_TARJOMEH = 2;
    public static final int TYPE_TAFSIR = 3;
    public static final int TYPE_GALRETIA = 4;

    private static final String KEY = "DownloadQueue";

    public static ArrayList<IntTriple> getQueue(Context context) {
        ArrayList<IntTriple> queue = new ArrayList<>();
        // An empty preference splits into one empty string, which fails the three-part check, so
        // the queue comes back empty. For example, "1,5,2;3,7,0;" gives (1,5,2) and (3,7,0).
        for (String entry : PrefsUtils.getStringPref(context, KEY, "").split(";")) {
            String[] parts = entry.split(",");
            // Records without exactly three parts are skipped. A non-numeric part makes
            // Integer.valueOf throw NumberFormatException out of this method.
            if (parts.length == 3)
                queue.add(new IntTriple(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2])));
        }
        return queue;
    }

    /**
     * An entry already in the queue is not added twice.
     */
    public static void addToQueue(Context context, int type, int id, int subId) {
        ArrayList<IntTriple> queue = getQueue(context);
        // The getters' values are unboxed against the int arguments, so the match is numeric.
        for (IntTriple item : queue)
            if (item.getFirst() == type && item.getSecond() == id && item.getThird() == subId) return;
        queue.add(new IntTriple(type, id, subId));
        save(context, queue);
    }

    public static void removeFromQueue(Context context, Integer type, Integer id, Integer subId) {
        ArrayList<IntTriple> queue = getQueue(context);
        // Walking from the end means remove(i) shifts only entries already checked. Every matching
        // entry goes, and a null argument matches none.
        for (int i = queue.size() - 1; i >= 0; i--)
            if (queue.get(i).getFirst().equals(type) && queue.get(i).getSecond().equals(id) && queue.get(i).getThird().equals(subId))
                queue.remove(i);
        save(context, queue);
    }

    /**
     * Removes every entry of the given type.
     */
    public static void clearQueue(Context context, Integer type) {
        ArrayList<IntTriple> queue = getQueue(context);
        for (int i = queue.size() - 1; i >= 0; i--)
            if (queue.get(i).getFirst().equals(type)) queue.remove(i);
        save(context, queue);
    }

    private static void save(Context context, ArrayList<IntTriple> queue) {
        StringBuilder value = new StringBuilder();
        for (IntTriple item : queue)
            value.append(item.getFirst()).append(',').append(item.getSecond()).append(',').append(item.getThird()).append(';');
        PrefsUtils.putStringPref(context, KEY, value.toString());
    }
}
