package data;

import android.content.Context;

import download.Slot;
import tortator.TortatorRepository;

/**
 * One Tortator slot by id, or null when the database has none.
 */
public class SlotRepository {

    public static Slot getSlot(Context context, int id) {
        for (Slot slot : TortatorRepository.getAll(context)) {
            if (slot.getId() == id)
                return slot;
        }
        return null;
    }
}
