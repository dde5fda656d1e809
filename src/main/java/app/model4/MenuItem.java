/*
 * Builds the home screen shortcut lists from fixed entries, each with an id, a title, a drawable
 * resource and an optional target Activity class. getDefaultMenu gives the full catalogue and
 * getSavedMenu turns the ids stored in AppPreferences into entries. getMenu combines the two into
 * the entries not already saved. Equality and hashing use only the id, which is what lets getMenu
 * drop saved entries from the defaults through contains. When FeatureConfig reports restricted
 * mode, ids 7 and 19 are left out wherever they would be added.
 */
package app.model4;

import android.app.Activity;
import android.content.Context;

import com.obvaria.brarano.ui.activity.ActivityDateConverter;
import com.obvaria.brarano.ui.activity.ActivityDownload;
import com.obvaria.brarano.ui.activity.ActivityEstekhare;
import com.obvaria.brarano.ui.activity.ActivityTelralorQuran;
import com.obvaria.brarano.ui.activity.ActivityTelralorQuranPersonal;
import com.obvaria.brarano.ui.activity.ActivityLoghatname;
import com.obvaria.brarano.ui.activity.ActivityGalretiaDetail;
import com.obvaria.brarano.ui.activity.ActivityMark;
import com.obvaria.brarano.ui.activity.ActivityNamazGhaza;
import com.obvaria.brarano.ui.activity.ActivityRakatShomar;
import com.obvaria.brarano.ui.activity.ActivityTortatorList;
import com.obvaria.brarano.ui.activity.ActivitySearch;
import com.obvaria.brarano.ui.activity.ActivityTabirkhab;
import com.obvaria.brarano.ui.activity.ActivityZekr;
import com.obvaria.brarano.ui.activity.ActivityZekrPersonal;
import com.obvaria.brarano.ui.activity.ActivityZekrShomar;
import com.negahetazheco.brarano.R;

import java.util.ArrayList;
import java.util.Objects;

import app.prefs.AppPreferences;
import config.FeatureConfig;

public class MenuItem {
    /**
     * Fields are public and mutable. Because equals and hashCode depend on id, changing id on an
     * item held in a hash-based collection breaks lookups of it.
     */
    public int id;
    public String title;
    public int iconRes;
    /**
     * Null for entries with no Activity class attached: ids 12, 17, 22 and 23, plus 20 and 21
     * added in getMenu.
     */
    public Class<? extends Activity> target;

    public MenuItem(int id, String title, int icon, Class<? extends Activity> target) {
        this.id = id;
        this.title = title;
        this.iconRes = icon;
        this.target = target;
    }

    /**
     * Default order is 22, 24, 23, 16, 12, 13, 5, 18, 6, 3, 8, 14, 11, 15, 17, then 7 and 19 only
     * when not restricted. That gives 15 entries when restricted and 17 otherwise. Ids 4, 9 and 10
     * never appear here, so they can only come from saved shortcuts.
     */
    public static ArrayList<MenuItem> getDefaultMenu(Context ctx) {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(22,  ctx.getString(R.string.ayatolkorsi), R.drawable.ic_estekhare, null));
        items.add(new MenuItem(24,  ctx.getString(R.string.tortator), R.drawable.ic_tortator, ActivityTortatorList.class));
        items.add(new MenuItem(23,  ctx.getString(R.string.live), R.drawable.ic_live, null));
        items.add(new MenuItem(16,  ctx.getString(R.string.search), R.drawable.ic_home_search, ActivitySearch.class));
        items.add(new MenuItem(12,  ctx.getString(R.string.last_view), R.drawable.ic_main_shortcut_tag, null));
        items.add(new MenuItem(13,  ctx.getString(R.string.marks), R.drawable.ic_main_shortcut_bookmark, ActivityMark.class));
        items.add(new MenuItem(5,  ctx.getString(R.string.telralor_quran), R.drawable.ic_telralor_new, ActivityTelralorQuran.class));
        items.add(new MenuItem(18,  ctx.getString(R.string.rakat_shomar), R.drawable.ic_rakat_shomar, ActivityRakatShomar.class));
        items.add(new MenuItem(6,  ctx.getString(R.string.zekr_telralor), R.drawable.svg_ic_zekr_shomar, ActivityZekr.class));
        items.add(new MenuItem(3,  ctx.getString(R.string.estekhare), R.drawable.ic_estekhare, ActivityEstekhare.class));
        items.add(new MenuItem(8,  ctx.getString(R.string.namaz_ghaza), R.drawable.ic_namaz_ghaza, ActivityNamazGhaza.class));
        items.add(new MenuItem(14,  ctx.getString(R.string.loghat_name), R.drawable.ic_loghatname, ActivityLoghatname.class));
        items.add(new MenuItem(11,  ctx.getString(R.string.zekr_shomar), R.drawable.ic_telralor_zekr, ActivityZekrShomar.class));
        items.add(new MenuItem(15,  ctx.getString(R.string.ashora_ziyarat), R.drawable.svg_ic_ashura, ActivityGalretiaDetail.class));
        items.add(new MenuItem(17,  ctx.getString(R.string.play_sound_manage), R.drawable.ic_volume_up, null));
        if (!FeatureConfig.getInstance(ctx).isRestricted()) {
            items.add(new MenuItem(7,  ctx.getString(R.string.tabir_khab), R.drawable.ic_tabir_khab, ActivityTabirkhab.class));
            items.add(new MenuItem(19,  ctx.getString(R.string.date_convertor), R.drawable.ic_date_convertor, ActivityDateConverter.class));
        }
        return items;
    }

    /**
     * Rebuilds entries from the saved ids in their stored order. Each id is mapped through the
     * switch. Ids with no case, such as 1, 2, 20 or 21, are skipped, and a repeated id gives a
     * repeated entry. When nothing is stored, or the stored list is empty, a fixed fallback of 4,
     * 5 and 11 is returned instead. So the result is empty only when every stored id is skipped.
     */
    public static ArrayList<MenuItem> getSavedMenu(Context ctx) {
        ArrayList<MenuItem> items = new ArrayList<>();
        final ArrayList<Integer> savedHomePageShortcuts = AppPreferences.getHomePageShortcuts(ctx);
        if (savedHomePageShortcuts != null && savedHomePageShortcuts.size() > 0) {
            for (int id : savedHomePageShortcuts) {
                switch (id) {
                    case 3:
                        items.add(new MenuItem(3,  ctx.getString(R.string.estekhare), R.drawable.ic_estekhare, ActivityEstekhare.class));
                        // Inside this loop, continue and a break out of the switch have the same
                        // effect: both move on to the next saved id.
                        continue;
                    case 4:
                        items.add(new MenuItem(4,  ctx.getString(R.string.download), R.drawable.svg_ic_dl_manager, ActivityDownload.class));
                        continue;
                    case 5:
                        items.add(new MenuItem(5,  ctx.getString(R.string.telralor_quran), R.drawable.ic_telralor_new, ActivityTelralorQuran.class));
                        continue;
                    case 6:
                        items.add(new MenuItem(6,  ctx.getString(R.string.zekr_telralor), R.drawable.svg_ic_zekr_shomar, ActivityZekr.class));
                        continue;
                    case 7:
                        // Under restriction a saved 7 adds nothing and is silently dropped. Case
                        // 19 below does the same.
                        if (!FeatureConfig.getInstance(ctx).isRestricted()) {
                            items.add(new MenuItem(7,  ctx.getString(R.string.tabir_khab), R.drawable.ic_tabir_khab, ActivityTabirkhab.class));
                            break;
                        }
                        continue;
                    case 8:
                        items.add(new MenuItem(8,  ctx.getString(R.string.namaz_ghaza), R.drawable.ic_namaz_ghaza, ActivityNamazGhaza.class));
                        continue;
                    case 9:
                        items.add(new MenuItem(9,  ctx.getString(R.string.telralor_quran_personal), R.drawable.ic_main_shortcut_personal, ActivityTelralorQuranPersonal.class));
                        continue;
                    case 10:
                        items.add(new MenuItem(10,  ctx.getString(R.string.zekr_personal), R.drawable.ic_main_shortcut_personal, ActivityZekrPersonal.class));
                        continue;
                    case 11:
                        items.add(new MenuItem(11,  ctx.getString(R.string.zekr_shomar), R.drawable.ic_telralor_zekr, ActivityZekrShomar.class));
                        continue;
                    case 12:
                        items.add(new MenuItem(12,  ctx.getString(R.string.last_view), R.drawable.ic_main_shortcut_tag, null));
                        continue;
                    case 13:
                        items.add(new MenuItem(13,  ctx.getString(R.string.marks), R.drawable.ic_main_shortcut_bookmark, ActivityMark.class));
                        continue;
                    case 14:
                        items.add(new MenuItem(14,  ctx.getString(R.string.loghat_name), R.drawable.ic_loghatname, ActivityLoghatname.class));
                        continue;
                    case 15:
                        items.add(new MenuItem(15,  ctx.getString(R.string.ashora_ziyarat), R.drawable.svg_ic_ashura, ActivityGalretiaDetail.class));
                        continue;
                    case 16:
                        items.add(new MenuItem(16,  ctx.getString(R.string.search), R.drawable.ic_home_search, ActivitySearch.class));
                        continue;
                    case 17:
                        items.add(new MenuItem(17,  ctx.getString(R.string.play_sound_manage), R.drawable.ic_volume_up, null));
                        continue;
                    case 18:
                        items.add(new MenuItem(18,  ctx.getString(R.string.rakat_shomar), R.drawable.ic_rakat_shomar, ActivityRakatShomar.class));
                        continue;
                    case 19:
                        if (!FeatureConfig.getInstance(ctx).isRestricted()) {
                            items.add(new MenuItem(19,  ctx.getString(R.string.date_convertor), R.drawable.ic_date_convertor, ActivityDateConverter.class));
                            break;
                        }
                        continue;
                    case 22:
                        items.add(new MenuItem(22,  ctx.getString(R.string.ayatolkorsi), R.drawable.ic_estekhare, null));
                        continue;
                    case 23:
                        items.add(new MenuItem(23,  ctx.getString(R.string.live), R.drawable.ic_live, null));
                        continue;
                    case 24:
                        items.add(new MenuItem(24,  ctx.getString(R.string.tortator), R.drawable.ic_tortator, ActivityTortatorList.class));
                        continue;
                }
            }
        } else {
            // Fallback used when no shortcuts are stored: downloads (4), Quran (5) and zekr
            // counter (11).
            items.add(new MenuItem(4,  ctx.getString(R.string.download), R.drawable.svg_ic_dl_manager, ActivityDownload.class));
            items.add(new MenuItem(5,  ctx.getString(R.string.telralor_quran), R.drawable.ic_telralor_new, ActivityTelralorQuran.class));
            items.add(new MenuItem(11,  ctx.getString(R.string.zekr_shomar), R.drawable.ic_telralor_zekr, ActivityZekrShomar.class));

        }
        return items;
    }

    /**
     * Returns the defaults that are not among the saved entries, and may prepend ids 20 and 21.
     * Worked example with nothing stored: saved is the fallback [4, 5, 11]. 5 and 11 are removed
     * from the defaults, and 4 was never in them. Unrestricted, with both home preferences false,
     * the result is 20, 21, 22, 24, 23, 16, 12, 13, 18, 6, 3, 8, 14, 15, 17, 7, 19.
     */
    public static ArrayList<MenuItem> getMenu(Context ctx) {
        ArrayList<MenuItem> items = MenuItem.getDefaultMenu(ctx);
        ArrayList<MenuItem> result = new ArrayList<>();
        final ArrayList<MenuItem> saved = MenuItem.getSavedMenu(ctx);
        if (saved != null && saved.size() > 0) {
            // Ids 20 and 21 are created only here, at the front of the result. Each needs the app
            // to be unrestricted and its AppPreferences home flag to be false.
            if (!FeatureConfig.getInstance(ctx).isRestricted()) {
                if (!AppPreferences.getShowOwghatHome(ctx)) {

                    result.add(new MenuItem(20,  ctx.getString(R.string.owghat), R.drawable.ic_my_location, null));
                }
                if (!AppPreferences.getShowEventsHome(ctx)) {
                    result.add(new MenuItem(21,  ctx.getString(R.string.day_events), R.drawable.ic_event_note, null));
                }
            }
            for (MenuItem item : items) {
                // contains relies on equals, so an entry counts as saved when any saved entry has
                // the same id, whatever its title, icon or target.
                if (saved.contains(item)) {
                    continue;
                }
                result.add(item);
            }
            items.clear();
            return result;
        }
        // Reached only when getSavedMenu returned an empty list, i.e. every stored id was skipped.
        // The defaults then come back unchanged and without ids 20 or 21.
        return items;
    }

    /**
     * Two items are equal when their ids match. Title, icon and target are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MenuItem)) return false;
        final MenuItem menuItem = (MenuItem) o;
        return this.id == menuItem.id;
    }

    /**
     * Hashes only id, matching equals, so equal items always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.id);
    }


}
