/*
 * Looks up the translation text of one ayah in the translation database picked by the user's
 * stored translation id, and returns it as a list holding at most one TranslatorInfo. The same
 * translation key names both the .neo file and the table that is queried. First verses of most
 * surahs get a Persian opening phrase put in front of the text. Any failure is printed, and the
 * list built so far is returned, often empty.
 */
package app.quran.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.database2.TranslateTafsirDatabaseHelper;
import app.prefs.AppPreferences;
import app.text.TranslatorInfo;
import config.AppConfig;
import database.CursorUtils;
import sql.SqlQueries;

public class AyahTranslationQuery {

    public static ArrayList<TranslatorInfo> getAyahTranslations(Context context, String ayahKey) {
        ArrayList<TranslatorInfo> translations = new ArrayList<>();
        try {
            // dbName is used twice: it picks the .neo file here, and it is matched below against
            // the translations that skip the prefix.
            String dbName = AppConfig.getInstance().getTranslationKey(context, true, AppPreferences.getTarjomehId(context));
            TranslateTafsirDatabaseHelper translateTafsirDatabaseHelper = TranslateTafsirDatabaseHelper.getInstance(context, dbName + ".neo");
            // LIMIT 1 keeps the result to one row, so the loop below adds at most one entry. An
            // ayah key with no row gives an empty list.
            Cursor c = translateTafsirDatabaseHelper.getReadableDatabase().rawQuery(
                    SqlQueries.selectQuery().replace(SqlQueries.TABLE_PLACEHOLDER, AppConfig.getInstance().getTranslationKey(context, true, AppPreferences.getTarjomehId(context)))
                            + " a_id=? LIMIT 1  ", new String[]{ayahKey});
            try {
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    String trText = CursorUtils.getStringSafe(c,"tr_text");

                    // prefix the basmala to first verses, except for the listed translations
                    try {
                        // Worked example: "002001" gets the prefix. "001001" and "009001" never
                        // do. Also excluded are the two literal keys and the five named translations.
                        if ((!ayahKey.startsWith("001") && !ayahKey.startsWith("009")) && ayahKey.endsWith("001")
                                && !"100010".equals(ayahKey) && !"100011".equals(ayahKey) && !"tr_ghomshei".equals(dbName) && !"tr_meshkini".equals(dbName) && !"tr_noor".equals(dbName)
                                && !"tr_bahrampour".equals(dbName) && !"tr_ansarian".equals(dbName)
                        ) {
                            trText = "به نام خداوند بخشنده مهربان. " + trText;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The key stored is the row's a_id column, not the ayahKey argument.
                    translations.add(new TranslatorInfo(CursorUtils.getStringSafe(c,"a_id"), trText));
                }
            }
            } finally {
                // Closing in finally releases the cursor even when building the entry throws.
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return translations;
    }
}
