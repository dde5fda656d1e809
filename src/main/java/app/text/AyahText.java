/*
 * Verse wrapper that fetches its words, text and translator name on first request and caches them
 * in public fields. Queries are keyed by fileName. getText builds its string from getWords, which
 * loads the word entries once, and the built text is then adjusted for the chosen Arabic font.
 */
package app.text;

import android.content.Context;

import java.util.ArrayList;

import app.bookmark.BookmarkStore;
import app.prefs.AppPreferences;
import app.quran.data.AyahTranslationQuery;
import app.quran.data.NoteQuery;
import app.quran.data.VerseTextQuery;
import app.quran.data.WordEntry;
import app.util2.StringUtils;
import app.util2.ViewUtils;

public class AyahText {

    public int surah;
    public int verse;
    public int page;
    /**
     * Starts empty so the first getText call builds the text.
     */
    public String text = "";
    public String translator = "";
    public String fileName;
    public String note = "";
    public ArrayList<WordEntry> words; // keep it in memory to make speedy access to text content
    public int ayah;
    public int juz;
    public int line;
    public Boolean highlighted = false;

    /**
     * Only the four listed surah and verse pairs start highlighted; every other verse keeps false.
     */
    public AyahText(String fileName, int surah, int verse, int page, int ayah, int juz, int line) {
        this.surah = surah;
        this.verse = verse;
        this.page = page;
        this.fileName = fileName;
        this.ayah = ayah;
        this.juz = juz;
        this.line = line;
        //highlight the sajda verses
        if ((surah == 32 && verse == 15) || (surah == 53 && verse == 62) || (surah == 41 && verse == 37) || (surah == 96 && verse ==19)) {
            this.highlighted = true;
        }
    }

    /**
     * Picks the simple layout only when the stored type preference is 0.
     */
    public static String getLayoutName(Context context) {
        if (AppPreferences.getQuranErabsType(context) != 0) {
            return "w_text";
        } else {
            return "w_text_simple";
        }
    }

    /**
     * The two font groups are checked separately, and a font outside both leaves the text
     * unchanged.
     */
    private String applyFontQuirks(String text, Context context) {
        String fontName = AppPreferences.getTypeFaceArabi(context);
        if (fontName.equals("AUthman.ttf") || fontName.equals("ANaskh.ttf")) {
            text = text.replace("(", "\ufd3f").replace(")", "\ufd3e"); // use ornate parentheses of the uthmani script
        }
		if (fontName.equals("AAlqalam.ttf") || fontName.equals("BZar.ttf")) {
            text = text.replace("(", "\u00b7").replace(")", "\u00b6");
        }
        return text;
    }



    public Boolean isFavorite(Context context, int bookmarkType) {
        return BookmarkStore.hasBookmark(context, bookmarkType, this.fileName);
    }

    public Boolean isDownloaded(Context context) {
        return VerseTextQuery.hasVerse(context, this.fileName);
    }

    public Boolean hasAudio(Context context) {
        return NoteQuery.hasNote(context, this.fileName);
    }

    
	 public String getFilePath(Context context) {
        return VerseTextQuery.getVerseText(context, this.fileName);
    }

    public String getTranslator(Context context) {
        // Only the first translator returned is used. If the list is empty, the field stays empty
        // and the query runs again on the next call.
        if (this.translator == null || this.translator.equals("")) {
            ArrayList<TranslatorInfo> trns = AyahTranslationQuery.getAyahTranslations(context, this.fileName);
            if (trns.size() > 0) {
                TranslatorInfo trn = trns.get(0);
                this.translator = trn.getName();
            }
        }
        return this.translator;
    }

    public String getText(Context context) {
        // A built text that comes back empty is not cached, so it is rebuilt on each call.
        if (this.text == null || StringUtils.isEmptyOrNull(this.text)) {
            this.text = buildText(context);
        }
        return this.text;
    }

    public String buildText(Context context) {
        StringBuilder builder = new StringBuilder();
        ArrayList<WordEntry> words = getWords(context);
        // Checks the field that getWords just filled, and returns an empty string when no words
        // were found.
        if (this.words == null || this.words.size() == 0) {
            return "";
        }
        for (int i = 0; i < words.size(); i++) {
            // type 3 marks the verse number
            if (words.get(i).wordType == 3) {
                builder.append("(").append(ViewUtils.toLocalDigits(words.get(i).translation)).append(")");
            } else {
                // Each word is followed by a space, so words a and b followed by verse number 5
                // give "a b (5)", with 5 in local digits.
                builder.append(words.get(i).translation).append(" ");
            }
        }
        String output = builder.toString();
        return applyFontQuirks(output, context);
    }

    public ArrayList<WordEntry> getWords(Context context) {
        // An empty list counts as not loaded, so it is fetched again.
        if (this.words == null || this.words.size() == 0) {
            this.words = WordEntry.getWordsByAyah(context, this.fileName);
        }
        return this.words;
    }
}
