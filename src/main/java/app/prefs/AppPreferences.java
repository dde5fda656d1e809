/*
 * Reads and writes the app's user settings through the static PrefsUtils helpers; the class holds
 * no state of its own beyond two default constants. Each setting has a getter and a setter that
 * must use the same key, which is either a literal string or a string resource such as
 * R.string.pref_fontSizeArabi. Getters supply defaults from colour and dimension resources or
 * fixed numbers, and some clamp the stored value or check it against a font-name array resource.
 * The Galretia font sizes and typefaces fall back to the main Arabic and Farsi settings, so those
 * main values are read whenever no Galretia value has been saved.
 */
package app.prefs;

import android.content.Context;
import android.graphics.Color;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.DebugLog;
import app.util2.PrefsUtils;
import app.util2.StringUtils;
import app.util2.ViewUtils;

public class AppPreferences {

    /**
     * Shared default for both translation show flags, read by getTarjomehShowStatus and
     * getGalretiaTarjomehShowStatus, so changing it changes both at once.
     */
    public static final Boolean defaultShowStatus  =true;
    /**
     * Default returned by getQuranViewType when nothing has been stored under the
     * pref_quranViewType key.
     */
    private static final int defaultQuranViewType=1;

    /**
     * Parses the comma-separated list written by setHomePageShortcut into integers and keeps at
     * most the first four non-empty entries. Returns null, not an empty list, when nothing is
     * stored, so callers must handle null.
     */
    public static ArrayList<Integer> getHomePageShortcuts(Context context) {

        String homePageShortcuts = PrefsUtils.getStringPref(context, "HomePageshortcut", "");
        if(!StringUtils.isEmptyOrNull(homePageShortcuts)) {
            // Example: "5,,2,7,9,3" splits into six parts; the empty part is skipped, 5, 2, 7 and
            // 9 are collected, and the loop returns at the fourth without reading 3.
            String[] homePageShortcutsArray = homePageShortcuts.split(",");
            ArrayList<Integer> homePageShortcutsArry = new ArrayList<>();
            for (int i = 0; i < homePageShortcutsArray.length; i++) {
                if(!StringUtils.isEmptyOrNull( homePageShortcutsArray[i]) &&  !homePageShortcutsArray[i].equals("") ){
                    // Integer.parseInt throws NumberFormatException for any entry that is not a
                    // plain integer, including one with surrounding spaces such as " 3". No
                    // exception is caught here.
                    homePageShortcutsArry.add(Integer.parseInt(homePageShortcutsArray[i]));
                    // at most four shortcuts are shown
                    if (homePageShortcutsArry.size()==4)
                    {return homePageShortcutsArry;}
                }
            }
            return homePageShortcutsArry;
        }
        // Reached both when the key is missing (the default is "") and when an empty string was
        // stored.
        return null;
    }

    /**
     * The default is the md_white_1000 colour resource. The stored value is returned as is, with
     * no special handling of -1.
     */
    public static int getWidgetOwghatTextColor(Context context) {
        return PrefsUtils.getIntPref(context, "WidgetOwghatTextColor", context.getResources().getColor(R.color.md_white_1000));
    }
    /**
     * Writes the same resource key that getQuranViewType reads.
     */
    public static void setQuranViewType(Context context, int viewType) {
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_quranViewType), viewType);
    }
    /**
     * The literal key "LocastionFromList" must stay spelled exactly as in setLocationFromList, or
     * the setter and getter stop sharing a value. Defaults to true.
     */
    public static boolean getLocationFromList(Context context){
        return PrefsUtils.getBooleanPref(context,"LocastionFromList", true);
    }
    /**
     * The start value is the stored size, or the pixel value of public_size_36 when none is
     * stored. The size grows by 2 only while it is below the pixel limit for 74 dp, so it can end
     * up to 1 past that limit: if the limit is 148 and the size is 147, the result is 149 and
     * later calls leave it there. The result is written back even when unchanged.
     */
    public static void increaseFontSizeArabi(Context context){
        int fontSize = PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_fontSizeArabi), getFontSizeArabiDefault(context));

        if (fontSize < ViewUtils.dpToPx(context, 74.0F))
            fontSize = fontSize + 2;

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_fontSizeArabi), fontSize);
    }
    public static void setRepeatAyeSound(Context context,int repeatAyeSound){
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_repeatAyeSound), repeatAyeSound);
    }
    /**
     * Returns the four fields stored by setLocationInfo, in the order country, city, longitude,
     * latitude. The built-in default string uses the same four-field layout and is used in three
     * cases: nothing stored, an empty value, or a value without a comma.
     */
    public static String[] getLocationInfo(Context context){
        String pref = PrefsUtils.getStringPref(context,"LocastionInfo", "تهران,تهران,51.34975815,35.70290756");
        if(StringUtils.isEmptyOrNull(pref))
            return "تهران,تهران,51.34975815,35.70290756".split(",");
        String[] array=pref.split(",");
        // Only a length of at least 2 is required, so a stored value such as "a,b" is returned
        // with two elements, and callers that read index 2 or 3 would fail. String.split drops
        // trailing empty strings, so "a,,," yields one element and falls back to the default.
        if(array.length>1)
            return array;
        else
            return "تهران,تهران,51.34975815,35.70290756".split(",");
    }
    /**
     * Same stepping and 74 dp upper limit as the Arabic version. The lower limit in
     * decreaseFontSizeFarsi is 10 dp, not 14.
     */
    public static void increaseFontSizeFarsi(Context context){
        int fontSize = PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_fontSizeFarsi), getFontSizeFarsiDefault(context));

        if (fontSize < ViewUtils.dpToPx(context, 74.0F))
            fontSize = fontSize + 2;

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_fontSizeFarsi), fontSize);
    }
    public static void setRepeatAyeSoundStatus(Context context,boolean repeatAyeSoundStatus){
        PrefsUtils.putBooleanPref(context, context.getResources().getString(R.string.pref_repeatAyeSoundStatus), repeatAyeSoundStatus);
    }
    /**
     * Caps the stored value at 10; there is no lower bound, so a stored negative number is
     * returned unchanged. Defaults to 9.
     */
    public static int getLoudness(Context context) {
        return Math.min(PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_loudness), 9), 10);
    }
    /**
     * When no Galretia Arabic size is stored, the starting point is the main Arabic size, taken
     * from getGalretiaFontSizeArabi.
     */
    public static void increaseGalretiaFontSizeArabi(Context context){
        int fontSize = PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeArabi), getGalretiaFontSizeArabi(context));

        if (fontSize < ViewUtils.dpToPx(context, 74.0F))
            fontSize = fontSize + 2;

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeArabi), fontSize);
    }
    /**
     * Rows 1, 2 and 3 get their own keys; every other number, including 0 or negative values,
     * writes the fourth key. getRowBackgroundColor uses the same mapping.
     */
    public static void setRowBackgroundColor(Context context,int row, int color){
        if (row==1)
            PrefsUtils.putIntPref(context, context.getString(R.string.pref_row_background_color1), color);
        else if(row==2)
            PrefsUtils.putIntPref(context, context.getString(R.string.pref_row_background_color2), color);
        else if(row==3)
            PrefsUtils.putIntPref(context, context.getString(R.string.pref_row_background_color3), color);
        else
            PrefsUtils.putIntPref(context, context.getString(R.string.pref_row_background_color4), color);
    }
    /**
     * Unlike getFontColorArabi, a stored -1 is returned here as is, not replaced by the
     * text_primary default.
     */
    public static int getGalretiaFontColorArabi(Context context){
         return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretia_font_color_arabi), context.getResources().getColor(R.color.text_primary));
    }
    /**
     * With nothing stored, the start value is the fixed Galretia description size of 16 from
     * getGalretiaFontSizeDesc. It does not follow the main Farsi size. Stepping and limits match
     * the other increase methods.
     */
    public static void increaseGalretiaFontSizeDesc(Context context){
        int fontSize = PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeDesc), getGalretiaFontSizeDesc(context));

        if (fontSize < ViewUtils.dpToPx(context, 74.0F))
            fontSize = fontSize + 2;

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeDesc), fontSize);
    }
    /**
     * getScreenOn reads this literal key with a default of true.
     */
    public static void setScreenOn(Context context,boolean screenOn){
        PrefsUtils.putBooleanPref(context, "ScreenOn", screenOn);
    }
    public static int getGalretiaFontColorDesc(Context context){
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretia_font_color_desc), context.getResources().getColor(R.color.md_indigo_900));
    }
    /**
     * With nothing stored, the start value is the current main Farsi size, read through
     * getGalretiaFontSizeFarsi. Once this writes, the Galretia Farsi size no longer follows the
     * main size.
     */
    public static void increaseGalretiaFontSizeFarsi(Context context){
        int fontSize = PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeFarsi), getGalretiaFontSizeFarsi(context));

        if (fontSize < ViewUtils.dpToPx(context, 74.0F))
            fontSize = fontSize + 2;

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeFarsi), fontSize);
    }
    public static void setShowCalendarHome(Context context,boolean show){
        PrefsUtils.putBooleanPref(context, "ShowCalendarHome", show);
    }
    public static int getGalretiaFontColorFarsi(Context context){
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretia_font_color_farsi), context.getResources().getColor(R.color.md_grey_700));
    }
    public static void setQuranTheme(Context context,int theme) {
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_quranTheme), theme);
    }
    public static void setShowCalendarNotification(Context context,boolean show){
        PrefsUtils.putBooleanPref(context, "ShowCalendarNotification", show);
    }
    /**
     * With no stored value, this follows the current main Arabic size, so changing the main size
     * also changes it until a Galretia size is saved.
     */
    public static int getGalretiaFontSizeArabi(Context context) {
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeArabi), getFontSizeArabi(context));
    }
    public static void setAutoScrollSpeed(Context context, int autoScrollSpeed) {
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_auto_scroll_speed),autoScrollSpeed);
    }
    public static void setShowEventsHome(Context context,boolean show){
        PrefsUtils.putBooleanPref(context, "ShowEventsHome", show);
    }
    /**
     * Unlike the Galretia Arabic and Farsi sizes, the default here is the fixed number 16, not a
     * main font size.
     */
    public static int getGalretiaFontSizeDesc(Context context) {
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeDesc), 16);
    }
    public static void setAyeDividerShowStatus(Context context,boolean dividerShowStatus) {
        PrefsUtils.putBooleanPref(context, context.getResources().getString(R.string.pref_ayeDividerShowStatus), dividerShowStatus);
    }
    public static void setShowEventsType(Context context,String eventsType){
        PrefsUtils.putStringPref(context, context.getResources().getString(R.string.pref_showEventsType), eventsType);
    }
    /**
     * With no stored value this returns the current main Farsi size, which in turn falls back to
     * the public_size_14 dimension.
     */
    public static int getGalretiaFontSizeFarsi(Context context) {
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeFarsi), getFontSizeFarsi(context));
    }
    public static void setCalendarNotifyBgColor(Context context,int color){
        PrefsUtils.putIntPref(context, "CalendarNotifyBgColor", color);
    }
    public static void setShowOwghatHome(Context context,boolean show){
        PrefsUtils.putBooleanPref(context, "ShowOwghatHome", show);
    }
    /**
     * Defaults to 0 when unset; the setter stores any int without range checks.
     */
    public static int getGalretiaPlaySoundMode(Context context){
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretiaPlaySoundMode),0);
    }
    public static void setCalendarNotifyDayColor(Context context,int color){
        PrefsUtils.putIntPref(context, "CalendarNotifyDayColor", color);
    }
    public static void setShowZekrDayHome(Context context,boolean show){
        PrefsUtils.putBooleanPref(context, "ShowZekrDayHome", show);
    }
    public static int getGalretiaConfigSelection(Context context,int part ) {
        // The key is built from the number, for example part 3 reads "MAFATIHCONFIG_RM3_Sel".
        // setGalretiaSelection builds the same pattern.
        return PrefsUtils.getIntPref(context, "MAFATIHCONFIG_RM" + part+ "_Sel",0);
    }
    /**
     * The font name is logged through DebugLog and stored without being checked against any font
     * list. getCalendarNotifyFontType falls back only when the key is missing.
     */
    public static void setCalendarNotifyFontType(Context context,String fontType){
        DebugLog.print("setCalendarNotifyFontType "+fontType);
        PrefsUtils.putStringPref(context, "CalendarNotifyFontType", fontType);
    }
    public static void setTafsirId(Context context,int tafsirId){
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_tafsirId), tafsirId);
    }
    public static boolean getGalretiaTarjomehShowStatus(Context context) {
        return PrefsUtils.getBooleanPref(context, context.getResources().getString(R.string.pref_galretiaTarjomehShowStatus),defaultShowStatus);
    }
    public static void setCalendarNotifyTextColor(Context context,int color){
        PrefsUtils.putIntPref(context, "CalendarNotifyTextColor", color);
    }
    public static void setTafsirReciterId(Context context,int tafsirReciterId){
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_tafsirReciterID), tafsirReciterId);
    }
    /**
     * When the stored name is missing from ARRAY_FONT_ARABI_GALRETIA, for example after the array
     * is changed, "neirizi1.ttf" is returned instead. Nothing is written back.
     */
    public static String getGalretiaTypeFaceArabi(Context context) {
        String galretiaFontArabi = PrefsUtils.getStringPref(context, context.getResources().getString(R.string.pref_galretiaTypeFaceArabi), "neirizi1.ttf");
        // The Galretia Arabic font is checked against its own list, ARRAY_FONT_ARABI_GALRETIA, not
        // the main Arabic list.
        return getGalretiaArabiFonts(context).contains(galretiaFontArabi) ? galretiaFontArabi : "neirizi1.ttf";
    }
    public static void setCalendarNotifyTextSize(Context context,int notifyTextSize){
        PrefsUtils.putIntPref(context, "CalendarNotifyTextSize", notifyTextSize);
    }
    public static void setTarjomehId( Context context,int tarjomehId){
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_tarjomehId), tarjomehId);
    }
    /**
     * A stored name not found in ARRAY_FONT_FARSI falls back to the main Farsi typeface from
     * getTypeFaceFarsi, not to "BShabnam.ttf". The "BShabnam.ttf" default is used only when the
     * key is missing and that name is in the list.
     */
    public static String getGalretiaTypeFaceDesc(Context context) {
        String galretiaFontDesc = PrefsUtils.getStringPref(context, context.getResources().getString(R.string.pref_galretiaTypeFaceDesc), "BShabnam.ttf");
        return getFarsiFonts(context).contains(galretiaFontDesc) ? galretiaFontDesc : getTypeFaceFarsi(context);
    }
    public static void setConfigPrimaryFontSize(Context context,boolean configPrimaryFontSize){
        PrefsUtils.putBooleanPref(context, "ConfigPrimaryFontSize", configPrimaryFontSize);
    }
    public static void setTarjomehReciterId(Context context,int recitedId){
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_tarjomehReciterID), recitedId);
    }
    /**
     * Same resolution as getGalretiaTypeFaceDesc, using the Galretia Farsi key. An invalid stored
     * name follows the current main Farsi typeface.
     */
    public static String getGalretiaTypeFaceFarsi(Context context) {
        String galretiaFontFarsi = PrefsUtils.getStringPref(context, context.getResources().getString(R.string.pref_galretiaTypeFaceFarsi), "BShabnam.ttf");
        return getFarsiFonts(context).contains(galretiaFontFarsi) ? galretiaFontFarsi : getTypeFaceFarsi(context);
    }
    /**
     * Any int is stored; getOwghatArabicEdit clamps the value to the range -2 to 2 when reading.
     */
    public static void setOwghatArabicEdit(Context context,int edit){
        PrefsUtils.putIntPref(context, "OwghatArabicEdit", edit);
    }
    public static void setTarjomehShowStatus(Context context,boolean show){
        PrefsUtils.putBooleanPref(context, context.getResources().getString(R.string.pref_tarjomehShowStatus), show);
    }
    public static boolean getNeshaneShowStatus(Context context) {
        return PrefsUtils.getBooleanPref(context, context.getResources().getString(R.string.pref_neshaneShowStatus), true);
    }
    public static void setFontColorArabi(Context context,int fontColorArabi){
        PrefsUtils.putIntPref(context, context.getString(R.string.pref_font_color_arabi), fontColorArabi);
    }
    /**
     * Normalises the name before storing: null, empty, or a name absent from ARRAY_FONT_ARABI
     * becomes "AUthman.ttf". The stored value is therefore always a member of that array or that
     * default name.
     */
    public static void setTypeFaceArabi(Context context,String typeFaceArabic) {
        if (StringUtils.isEmptyOrNull(typeFaceArabic))
            typeFaceArabic = "AUthman.ttf";

        typeFaceArabic=getArabiFonts(context).contains(typeFaceArabic)?typeFaceArabic:"AUthman.ttf";

        PrefsUtils.putStringPref(context, context.getResources().getString(R.string.pref_typeFaceArabi), typeFaceArabic);
    }
    public static boolean getNightMode( Context context) {
        return PrefsUtils.getBooleanPref(context, context.getResources().getString(R.string.pref_nightMode), false);
    }
    /**
     * Alias of getNightMode that reads the same key with the same false default.
     */
    public static boolean isNightMode(Context context) {
        return getNightMode(context);
    }
    public static void setFontColorErabs(Context context,int fontColorErabs){
        PrefsUtils.putIntPref(context, context.getString(R.string.pref_font_color_erabs), fontColorErabs);
    }
    /**
     * Same normalisation as setTypeFaceArabi, checked against ARRAY_FONT_FARSI with "BShabnam.ttf"
     * as the replacement.
     */
    public static void setTypeFaceFarsi(Context context,String typeFaceFarsi) {
        if (StringUtils.isEmptyOrNull(typeFaceFarsi))
            typeFaceFarsi = "BShabnam.ttf";

        typeFaceFarsi=getFarsiFonts(context).contains(typeFaceFarsi)?typeFaceFarsi:"BShabnam.ttf";

        PrefsUtils.putStringPref(context, context.getResources().getString(R.string.pref_typeFaceFarsi), typeFaceFarsi);
    }
    /**
     * Defaults to 3. This is stored as an int with no range check on either side.
     */
    public static int getOwghatArzeJografi(Context context){
        return PrefsUtils.getIntPref(context, "OwghatArzeJografi", 3);
    }
    public static void setFontColorFarsi(Context context,int fontColorIranic){
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_font_color_farsi), fontColorIranic);
    }
    public static void setWidgetOwghatBgColor(Context context,int color){
        PrefsUtils.putIntPref(context, "WidgetOwghatBgColor", color);
    }
    public static int getOwghatCalcuAsr(Context context){
        return PrefsUtils.getIntPref(context, "OwghatCalcuAsr", 0);
    }
    /**
     * A size of 0 is replaced by the public_size_36 pixel value before storing. Other values,
     * including negatives, are stored unchanged.
     */
    public static void setFontSizeArabi(Context context,int fontSizeArabi){
        if (fontSizeArabi == 0)
            fontSizeArabi = getFontSizeArabiDefault(context);

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_fontSizeArabi), fontSizeArabi);
    }
    /**
     * The literal key "WidgetOwghatBgRransparency" must match the one in
     * getWidgetOwghatBgTransparency exactly, or the two stop sharing a value.
     */
    public static void setWidgetOwghatBgTransparency(Context context,int alpha){

        PrefsUtils.putIntPref(context, "WidgetOwghatBgRransparency", alpha);
    }
    /**
     * The value is kept as a string because setOwghatLocalHour writes String.valueOf(double). The
     * default "+3.5" parses to 3.5.
     */
    public static double getOwghatLocalHour(Context context){
        String localHour=PrefsUtils.getStringPref(context, "OwghatLocalHour", "+3.5");
       // Double.parseDouble throws NumberFormatException if the stored string is not numeric, and
       // NullPointerException if it is null. Neither is caught here.
       return Double.parseDouble(localHour);
    }
    /**
     * A size of 0 is replaced by the public_size_14 pixel value. Other values are stored as given.
     */
    public static void setFontSizeFarsi(Context context,int fontSizeFarsi){
        if (fontSizeFarsi == 0)
            fontSizeFarsi = getFontSizeFarsiDefault(context);

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_fontSizeFarsi), fontSizeFarsi);
    }
    public static void setWidgetShowPersianNumber(Context context,boolean showPersianNumber){
        PrefsUtils.putBooleanPref(context, "WidgetShowPersianNumber", showPersianNumber);
    }
    /**
     * Defaults to 1; getOwghatNimeshabType also defaults to 1. Both are plain int reads with no
     * range check.
     */
    public static int getOwghatMohasebeType(Context context){
        return PrefsUtils.getIntPref(context, "OwghatMohasebeType", 1);
    }
    public static void setFullScreen(Context context,boolean fullScreen){
        PrefsUtils.putBooleanPref(context, "FullScreen", fullScreen);
    }
    public static void setWidgetOwghatTextActiveColor(Context context,int color){
        PrefsUtils.putIntPref(context, "WidgetOwghatTextActiveColor", color);
    }
    public static int getOwghatNimeshabType(Context context){
        return PrefsUtils.getIntPref(context, "OwghatNimeshabType", 1);
    }
    /**
     * Expects comma-separated integers such as "3,1,4". getHomePageShortcuts reads at most four of
     * them, and any non-numeric entry makes that getter throw.
     */
    public static void setHomePageShortcut(Context context,String familyShortcuts){
        PrefsUtils.putStringPref(context, "HomePageshortcut", familyShortcuts);
    }
    public static void setWidgetOwghatTextColor(Context context,int color){
        PrefsUtils.putIntPref(context, "WidgetOwghatTextColor", color);

    }
    public static boolean getPagingSound( Context context){
        return PrefsUtils.getBooleanPref(context, "PagingSound", true);
    }
    public static void setLocationFromList(Context context,boolean fromList){
        PrefsUtils.putBooleanPref(context, "LocastionFromList", fromList);
    }
    public static int getPlaySoundComposition(Context context){
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_playSoundComposition), 0);
    }
    /**
     * The fields are joined with commas and no escaping, so a comma inside a field shifts the
     * later fields when getLocationInfo splits them. A null argument is stored as the text "null"
     * by string concatenation.
     */
    public static void setLocationInfo(Context context,String locationCountry,String locationCity,String locationLongitude, String locationLatitude){
        PrefsUtils.putStringPref(context, "LocastionInfo", locationCountry+","+locationCity+","+locationLongitude+","+locationLatitude);
    }
    public static boolean getPlaySoundManagementInNotification( Context context){
        return PrefsUtils.getBooleanPref(context, context.getResources().getString(R.string.pref_playSoundManagementInNotification), false);
    }
    public static void setLoudness(Context context,int loudness) {
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_loudness), loudness);
    }
    /**
     * Lowers the size by 2 only while it is above the pixel value of 14 dp, so it can settle up to
     * 1 below that floor. For example, with a floor of 28, a size of 29 becomes 27 and then stays
     * there. The result is always written back.
     */
    public static void decreaseFontSizeArabi(Context context){
        int fontSize = PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_fontSizeArabi),getFontSizeArabiDefault(context));

        if (fontSize > ViewUtils.dpToPx(context, 14.0F))
            fontSize = fontSize - 2;

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_fontSizeArabi), fontSize);
    }
    public static int getPlaySoundMode(Context context){
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_playSoundMode),0);
    }
    public static void setGalretiaFontColorArabi(Context context,int fontColorArabiGalretia) {
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretia_font_color_arabi), fontColorArabiGalretia);
    }
    /**
     * The floor here is 10 dp, lower than the 14 dp floor used by the other decrease methods. The
     * start value when nothing is stored is the public_size_14 dimension.
     */
    public static void decreaseFontSizeFarsi(Context context){
        int fontSize = PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_fontSizeFarsi),getFontSizeFarsiDefault(context));

        if (fontSize > ViewUtils.dpToPx(context, 10.0F))
            fontSize = fontSize - 2;

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_fontSizeFarsi), fontSize);
    }
    public static int getQuranErabsType(Context context){
        return PrefsUtils.getIntPref(context,context.getResources().getString(R.string.pref_quran_erabs_type),1);
    }
    public static void setGalretiaFontColorDesc(Context context,int fontColorDescGalretia) {
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretia_font_color_desc), fontColorDescGalretia);
    }
    /**
     * The start value falls back to the main Arabic size, so the first decrease both stores a
     * Galretia size and stops it from following the main one.
     */
    public static void decreaseGalretiaFontSizeArabi(Context context){
        int fontSize = PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeArabi), getGalretiaFontSizeArabi(context));

        if (fontSize > ViewUtils.dpToPx(context, 14.0F))
            fontSize = fontSize - 2;

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeArabi), fontSize);
    }
    public static boolean getQuranPenStatus(Context context){
        return PrefsUtils.getBooleanPref(context, context.getResources().getString(R.string.pref_quranPenStatus), true);
    }
    public static void setGalretiaFontColorFarsi(Context context,int fontColorFarsiGalretia ) {
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretia_font_color_farsi), fontColorFarsiGalretia);
    }
    /**
     * The start value falls back to 16. Like the other Galretia decreases, it uses the 14 dp
     * floor.
     */
    public static void decreaseGalretiaFontSizeDesc(Context context){
        int fontSize = PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeDesc), getGalretiaFontSizeDesc(context));

        if (fontSize > ViewUtils.dpToPx(context, 14.0F))
            fontSize = fontSize - 2;

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeDesc), fontSize);
    }
    /**
     * Defaults to 36 when nothing is stored.
     */
    public static int getReciterId(Context context){
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_reciterID), 36);
    }
    /**
     * Passing 0 stores the current main Arabic size as the Galretia size, which fixes it rather
     * than keeping it linked to later changes in the main size.
     */
    public static void setGalretiaFontSizeArabi(Context context,int fontSizeArabiGalretia){
        if (fontSizeArabiGalretia == 0)
            fontSizeArabiGalretia = getFontSizeArabi(context);

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeArabi), fontSizeArabiGalretia);
    }
    public static void decreaseGalretiaFontSizeFarsi(Context context){
        int fontSize = PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeFarsi), getGalretiaFontSizeFarsi(context));

        if (fontSize > ViewUtils.dpToPx(context, 14.0F))
            fontSize = fontSize - 2;

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeFarsi), fontSize);
    }
    public static int getQuranViewType(Context context) {
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_quranViewType),defaultQuranViewType);
    }
    /**
     * Passing 0 stores 16, the same number getGalretiaFontSizeDesc uses when unset.
     */
    public static void setGalretiaFontSizeDesc(Context context,int fontSizeDescGalretia){
        if (fontSizeDescGalretia == 0)
            fontSizeDescGalretia = 16;

        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretiaFontSizeDesc), fontSizeDescGalretia);
    }
    public static int getQuranTheme(Context context) {
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_quranTheme), 2);
    }
    public static int getRepeatAyeSound(Context context){
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_repeatAyeSound), 2);
    }
    /**
     * Passing 0 copies the current main Farsi size into the Galretia Farsi key.
     */
    public static void setGalretiaFontSizeFarsi(Context context,int fontSizeFarsiGalretia){
        if (fontSizeFarsiGalretia == 0)
            fontSizeFarsiGalretia = getFontSizeFarsi(context);

        PrefsUtils.putIntPref(context,context.getResources().getString(R.string.pref_galretiaFontSizeFarsi), fontSizeFarsiGalretia);
    }
    /**
     * Builds a new mutable list from the ARRAY_FONT_ARABI resource on every call. It is used for
     * the contains checks in the Arabic typeface getter and setter.
     */
    public static List<String> getArabiFonts(Context context) {
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.ARRAY_FONT_ARABI)));
    }
    public static boolean getRepeatAyeSoundStatus( Context context) {
        return PrefsUtils.getBooleanPref(context, context.getResources().getString(R.string.pref_repeatAyeSoundStatus), false);
    }
    public static void setGalretiaPlaySoundMode(Context context,int galretiaPlaySound) {
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_galretiaPlaySoundMode), galretiaPlaySound);
    }
    /**
     * New list from ARRAY_FONT_ARABI_GALRETIA on each call. This array, not ARRAY_FONT_ARABI,
     * limits the Galretia Arabic typeface.
     */
    public static List<String> getGalretiaArabiFonts(Context context) {
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.ARRAY_FONT_ARABI_GALRETIA)));
    }
    /**
     * Maps the row number to a key and default colour resource the same way setRowBackgroundColor
     * maps it: 1, 2 and 3 are their own rows, and any other number reads the fourth key.
     */
    public static int getRowBackgroundColor(Context context,int rowNumber){
        int color;
        if (rowNumber==1){
         color =  PrefsUtils.getIntPref(context, context.getString(R.string.pref_row_background_color1), context.getResources().getColor(R.color.column_4));
            // A stored -1 is treated as unset and replaced by the default. Because -1 is also the
            // ARGB int of opaque white, saving white through setRowBackgroundColor reads back as
            // the default colour. The same rule applies to the other -1 checks below.
            if (color == -1)
                return context.getResources().getColor(R.color.column_4);
        }
        else if (rowNumber==2) {
            color =  PrefsUtils.getIntPref(context, context.getString(R.string.pref_row_background_color2), context.getResources().getColor(R.color.column_5));
            if (color == -1)
                return context.getResources().getColor(R.color.column_5);
        }
        else  if (rowNumber==3) {
            color =  PrefsUtils.getIntPref(context, context.getString(R.string.pref_row_background_color3), context.getResources().getColor(R.color.md_yellow_200));
            if (color == -1)
                return context.getResources().getColor(R.color.md_yellow_200);
        }
        else {
            color =  PrefsUtils.getIntPref(context, context.getString(R.string.pref_row_background_color4), context.getResources().getColor(R.color.column_2));
            if (color == -1)
                return context.getResources().getColor(R.color.column_2);
        }
        return color;
    }
    public static void setGalretiaSelection(Context context,int position,int sel ){
        // This must produce the same key as getGalretiaConfigSelection for a given number.
        PrefsUtils.putIntPref(context, "MAFATIHCONFIG_RM" + position+ "_Sel",sel );
    }
    /**
     * New list from ARRAY_FONT_FARSI on each call. It checks the main Farsi typeface and also the
     * Galretia description and Farsi typefaces.
     */
    public static List<String> getFarsiFonts(Context context){
        return  new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.ARRAY_FONT_FARSI)));
    }
    public static boolean getScreenOn( Context context){
        return PrefsUtils.getBooleanPref(context, "ScreenOn", true);
    }
    public static void setGalretiaTarjomehShowStatus(Context context,boolean galretiaTarjomehShowStatus){
        PrefsUtils.putBooleanPref(context, context.getResources().getString(R.string.pref_galretiaTarjomehShowStatus), galretiaTarjomehShowStatus);
    }
    /**
     * Clamps the stored int to the range 5000 to 20000, with a default of 17000, and returns it as
     * a float. For example, a stored 3000 reads as 5000 and a stored 25000 reads as 20000. The
     * setter stores any int without clamping.
     */
    public static float getAutoScrollSpeed(Context context) {
        return Math.min(Math.max(PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_auto_scroll_speed),17000),5000),20000);
    }
    public static boolean getShowCalendarHome( Context context){
        return PrefsUtils.getBooleanPref(context, "ShowCalendarHome", false);
    }
    public static void setGalretiaTypeFaceArabi(Context context,String fontArabi) {
        // An unknown name leaves the current stored font in place. The value written back is the
        // one getGalretiaTypeFaceArabi already returns.
        fontArabi=getGalretiaArabiFonts(context).contains(fontArabi)?fontArabi:getGalretiaTypeFaceArabi(context);
        PrefsUtils.putStringPref(context, context.getResources().getString(R.string.pref_galretiaTypeFaceArabi), fontArabi);
    }
    public static boolean getAyeDividerShowStatus( Context context) {
        return PrefsUtils.getBooleanPref(context, context.getResources().getString(R.string.pref_ayeDividerShowStatus), false);
    }
    public static boolean getShowCalendarNotification(Context context){
        return PrefsUtils.getBooleanPref(context, "ShowCalendarNotification", true);
    }
    /**
     * An unknown name stores the current main Farsi typeface, so the description font becomes that
     * fixed name instead of following later main-font changes.
     */
    public static void setGalretiaTypeFaceDesc(Context context,String fontDesc) {
        fontDesc=getFarsiFonts(context).contains(fontDesc)?fontDesc:getTypeFaceFarsi(context);
        PrefsUtils.putStringPref(context, context.getResources().getString(R.string.pref_galretiaTypeFaceDesc), fontDesc);
    }
    /**
     * Falls back to the brand_secondary colour both when the key is unset and when -1 is stored.
     */
    public static int getCalendarNotifyBgColor(Context context){
        int color =  PrefsUtils.getIntPref(context, "CalendarNotifyBgColor", context.getResources().getColor(R.color.brand_secondary));
        if (color == -1)
            return context.getResources().getColor(R.color.brand_secondary);
        else
            return color ;
    }
    public static boolean getShowEventsHome( Context context){
        return PrefsUtils.getBooleanPref(context, "ShowEventsHome", true);
    }
    /**
     * Like setGalretiaTypeFaceDesc: a name not in ARRAY_FONT_FARSI is replaced by the current main
     * Farsi typeface before storing.
     */
    public static void setGalretiaTypeFaceFarsi(Context context,String fontFarsi) {
        fontFarsi=getFarsiFonts(context).contains(fontFarsi)?fontFarsi:getTypeFaceFarsi(context);
        PrefsUtils.putStringPref(context, context.getResources().getString(R.string.pref_galretiaTypeFaceFarsi), fontFarsi);
    }
    /**
     * The default and the -1 replacement are both md_white_1000.
     */
    public static int getCalendarNotifyDayColor(Context context){
        int color =  PrefsUtils.getIntPref(context, "CalendarNotifyDayColor", context.getResources().getColor(R.color.md_white_1000));
        if (color == -1)
            return context.getResources().getColor(R.color.md_white_1000);
        else
            return color ;
    }
    /**
     * The default starts with a comma, so splitting it on "," gives an empty first element
     * followed by the three type names. Callers must skip that empty element.
     */
    public static String getShowEventsType(Context context) {
        return PrefsUtils.getStringPref(context, context.getResources().getString(R.string.pref_showEventsType), ",Islamic,International,Iran");
    }
    public static void setNeshaneShowStatus(Context context,boolean neshaneShowStatus) {
        PrefsUtils.putBooleanPref(context, context.getResources().getString(R.string.pref_neshaneShowStatus), neshaneShowStatus);
    }
    /**
     * Returns whatever name setCalendarNotifyFontType stored, with no list check.
     * "iransans_fa.ttf" is used only when the key is missing.
     */
    public static String getCalendarNotifyFontType(Context context){
       return  PrefsUtils.getStringPref(context,"CalendarNotifyFontType","iransans_fa.ttf");
    }
    public static boolean getShowOwghatHome( Context context){
        return PrefsUtils.getBooleanPref(context, "ShowOwghatHome", true);
    }
    public static void setNightMode(Context context,boolean nightMode){
        PrefsUtils.putBooleanPref(context, context.getResources().getString(R.string.pref_nightMode), nightMode);
    }
    /**
     * Uses the same -1 rule as the other calendar colours, with md_white_1000 as the default.
     */
    public static int getCalendarNotifyTextColor(Context context){
        int color =  PrefsUtils.getIntPref(context, "CalendarNotifyTextColor", context.getResources().getColor(R.color.md_white_1000));
        if (color == -1)
            return context.getResources().getColor(R.color.md_white_1000);
        else
            return color ;
    }
    public static boolean getShowZekrDayHome( Context context){
        return PrefsUtils.getBooleanPref(context, "ShowZekrDayHome", true);
    }
    public static void setOwghatArzeJografi(Context context,int arzeJografi){
        PrefsUtils.putIntPref(context, "OwghatArzeJografi", arzeJografi);
    }
    /**
     * Clamps to the range 15 to 35, with a default of 18. For example, a stored 12 reads as 15 and
     * a stored 40 reads as 35.
     */
    public static int getCalendarNotifyTextSize(Context context){
        int  size =  PrefsUtils.getIntPref(context, "CalendarNotifyTextSize", 18);
        if (size < 15)
            size= 15;
        else if (size > 35)
            size= 35;
        return size ;
    }
    public static int getTafsirId(Context context){
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_tafsirId), 0);
    }
    public static void setOwghatCalcuAsr(Context context,int calcuAsr){
        PrefsUtils.putIntPref(context, "OwghatCalcuAsr", calcuAsr);
    }
    public static boolean getConfigPrimaryFontSize(Context context){
        return PrefsUtils.getBooleanPref(context, "ConfigPrimaryFontSize", false);
    }
    public static int getTafsirReciterId(Context context){
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_tafsirReciterID), 900);
    }
    /**
     * Stored as text, for example 3.5 becomes "3.5", so that getOwghatLocalHour can parse it back
     * with Double.parseDouble.
     */
    public static void setOwghatLocalHour(Context context,double localHour){
        PrefsUtils.putStringPref(context, "OwghatLocalHour", String.valueOf(localHour));

    }
    /**
     * getDimension returns pixels as a float for the current display, and the cast truncates it.
     * All stored Arabic sizes and the step limits are therefore in pixels, not dp.
     */
    public static int getFontSizeArabiDefault(Context context) {
        return (int) context.getResources().getDimension(R.dimen.public_size_36);
    }
    public static int getTarjomehId(Context context){
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_tarjomehId), 0);
    }
    public static void setOwghatMohasebeType(Context context,int mohasebeType){
        PrefsUtils.putIntPref(context, "OwghatMohasebeType", mohasebeType);
    }
    /**
     * Pixel value of public_size_14, truncated. It is the default for the main Farsi size and,
     * through it, for the Galretia Farsi size.
     */
    public static int getFontSizeFarsiDefault(Context context) {
        return (int) context.getResources().getDimension(R.dimen.public_size_14);
    }
    public static int getTarjomehReciterId(Context context){
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_tarjomehReciterID), 202);
    }
    public static void setOwghatNimeshabType(Context context,int nimeshabType){
        PrefsUtils.putIntPref(context, "OwghatNimeshabType", nimeshabType);
    }
    /**
     * Clamps to the range -2 to 2: a stored 5 reads as 2 and a stored -4 reads as -2. The default
     * is 0.
     */
    public static int getOwghatArabicEdit(Context context){
        int  arabicEdit=  PrefsUtils.getIntPref(context, "OwghatArabicEdit", 0);
        if (arabicEdit > 2)
            arabicEdit= 2;
        else if (arabicEdit < -2)
            arabicEdit= -2;
        return arabicEdit ;
    }
    public static boolean getTarjomehShowStatus(Context context) {
        return PrefsUtils.getBooleanPref(context, context.getResources().getString(R.string.pref_tarjomehShowStatus),defaultShowStatus);
    }
    public static void setPagingSound(Context context,boolean pagingSound){
        PrefsUtils.putBooleanPref(context, "PagingSound", pagingSound);
    }
    /**
     * Falls back to the text_primary colour when the key is unset or -1 is stored.
     */
    public static int getFontColorArabi(Context context){
        int color = PrefsUtils.getIntPref(context, context.getString(R.string.pref_font_color_arabi), context.getResources().getColor(R.color.text_primary));
        if (color == -1)
            return context.getResources().getColor(R.color.text_primary);
        else
            return color ;
    }
    /**
     * A stored name that is not in ARRAY_FONT_ARABI reads as "AUthman.ttf", the same fallback the
     * setter applies.
     */
    public static String getTypeFaceArabi(Context context) {
        String arabicFont = PrefsUtils.getStringPref(context, context.getResources().getString(R.string.pref_typeFaceArabi), "AUthman.ttf");
        return getArabiFonts(context).contains(arabicFont) ? arabicFont : "AUthman.ttf";
    }
    public static void setPlaySoundComposition(Context context,int playSoundComposition){
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_playSoundComposition), playSoundComposition);
    }
    /**
     * Falls back to md_red_500 both when unset and when -1 is stored.
     */
    public static int getFontColorErabs(Context context){
        int color = PrefsUtils.getIntPref(context, context.getString(R.string.pref_font_color_erabs), context.getResources().getColor(R.color.md_red_500));
        if (color == -1)
            return context.getResources().getColor(R.color.md_red_500);
        else
            return color ;
    }
    /**
     * Same check as the Arabic typeface, against ARRAY_FONT_FARSI with "BShabnam.ttf" as the
     * fallback. Several Galretia typeface methods fall back to this value.
     */
    public static String getTypeFaceFarsi(Context context) {
        String iranicFont = PrefsUtils.getStringPref(context, context.getResources().getString(R.string.pref_typeFaceFarsi), "BShabnam.ttf");
        return getFarsiFonts(context).contains(iranicFont) ? iranicFont : "BShabnam.ttf";
    }
    public static void setPlaySoundManagementInNotification(Context context,boolean playSoundManagementInNotification){
        PrefsUtils.putBooleanPref(context, context.getResources().getString(R.string.pref_playSoundManagementInNotification), playSoundManagementInNotification);
    }
    /**
     * Falls back to md_grey_700 both when unset and when -1 is stored.
     */
    public static int getFontColorFarsi(Context context){
        int color = PrefsUtils.getIntPref(context, context.getString(R.string.pref_font_color_farsi), context.getResources().getColor(R.color.md_grey_700));
        if (color == -1)
            return context.getResources().getColor(R.color.md_grey_700);
        else
            return color ;
    }
    /**
     * The default comes from Color.parseColor on a fixed hex string. A stored -1 is returned as is
     * here, unlike the calendar colours.
     */
    public static int getWidgetOwghatBgColor(Context context){
        int color =  PrefsUtils.getIntPref(context, "WidgetOwghatBgColor", Color.parseColor("#091209"));
        return color ;
    }
    public static void setPlaySoundMode(Context context,int playSoundMode) {
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_playSoundMode), playSoundMode);
    }
    /**
     * Base for the Galretia Arabic size when that size is unset, so changing this value also moves
     * the Galretia size until one is stored.
     */
    public static int getFontSizeArabi(Context context) {
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_fontSizeArabi),getFontSizeArabiDefault(context));
    }
    /**
     * Reads the same spelled key as setWidgetOwghatBgTransparency, whose parameter is named alpha.
     * Defaults to 50.
     */
    public static int getWidgetOwghatBgTransparency(Context context) {
        return PrefsUtils.getIntPref(context, "WidgetOwghatBgRransparency", 50);
    }
    public static void setQuranErabsType(Context context,int erabsType) {
        PrefsUtils.putIntPref(context,context.getResources().getString(R.string.pref_quran_erabs_type), erabsType);
    }
    public static int getFontSizeFarsi(Context context) {
        return PrefsUtils.getIntPref(context, context.getResources().getString(R.string.pref_fontSizeFarsi), getFontSizeFarsiDefault(context));
    }
    public static boolean getWidgetShowPersianNumber( Context context ){
        return PrefsUtils.getBooleanPref(context, "WidgetShowPersianNumber", true);
    }
    public static void setQuranPenStatus(Context context,boolean penStatus){
        PrefsUtils.putBooleanPref(context, context.getResources().getString(R.string.pref_quranPenStatus), penStatus);
    }
    public static boolean getFullScreen(Context context) {
        return PrefsUtils.getBooleanPref(context, "FullScreen", false);
    }
    /**
     * The default is md_lime_A200. The stored int is returned without a -1 check.
     */
    public static int getWidgetOwghatTextActiveColor(Context context) {
        int color =  PrefsUtils.getIntPref(context, "WidgetOwghatTextActiveColor", context.getResources().getColor(R.color.md_lime_A200));
        return color ;
    }public static void setReciterId(Context context,int reciterId){
        // Writes the key that getReciterId reads, where 36 is the default when unset.
        PrefsUtils.putIntPref(context, context.getResources().getString(R.string.pref_reciterID), reciterId);
    }



}
