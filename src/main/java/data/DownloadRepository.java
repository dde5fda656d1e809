package data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.database.PackagedDatabaseHelper;
import database.CursorUtils;
import download.Download;

/**
 * The lines of a Tortator slot in order: Arabic text as name, translation as url and the start
 * offset in the audio (ms) as thumb.
 */
public class DownloadRepository {

    public static ArrayList<Download> getDownloads(Context context, int slotId) {
        ArrayList<Download> lines = new ArrayList<>();
        try {
            Cursor c = PackagedDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                    "SELECT * FROM TortatorLine WHERE tortator_id=? ORDER BY thumb", new String[]{String.valueOf(slotId)});
            while (c.moveToNext()) {
                lines.add(new Download(CursorUtils.getIntSafe(c, "id"), slotId, CursorUtils.getStringSafe(c, "text"), "",
                        CursorUtils.getStringSafe(c, "translate"), CursorUtils.getStringSafe(c, "thumb")));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }
}
