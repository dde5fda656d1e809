/*
 * Builds the account screen's menu as a list of entries, each holding an id, a title and an icon.
 * getAccountMenu reads the stored token from TokenStore and the expiry state from ExpireStore.
 * From those it picks the subscription entry and decides whether to add a logout entry. Titles and
 * drawables are resolved through the given Context. containsId lets callers ask whether a built
 * list holds a given id.
 */
package app.model4;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import app.util2.StringUtils;
import storage.prefs.ExpireStore;
import storage.prefs.TokenStore;

public class AccountMenuItem {
    private int id;
    private String title;
    private Drawable icon;

    public AccountMenuItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    /**
     * Scans the list in order and stops at the first entry whose id matches, so duplicate ids are
     * harmless here. An empty list returns false.
     */
    public static boolean containsId(ArrayList<AccountMenuItem> items, int id) {
        for (AccountMenuItem item : items) {
            if (item.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any failure during the drawable lookup yields a null icon instead of an exception, so
     * entries built by getAccountMenu may carry a null icon.
     */
    private static Drawable loadIcon(Context ctx, int iconRes) {
        try {
            return ResourcesCompat.getDrawable(ctx.getResources(), iconRes, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static ArrayList<AccountMenuItem> getAccountMenu(Context ctx) {
        ArrayList<AccountMenuItem> items = new ArrayList<>();

        // An empty or missing token, or an expired subscription, gets entry 1 (buy). Only a
        // non-empty, unexpired token gets entry 17 (status). Exactly one of the two is ever added.
        if (StringUtils.isEmptyOrNull(TokenStore.getInstance(ctx).getToken()) || ExpireStore.getInstance(ctx).isExpired()) {
            items.add(new AccountMenuItem(1, ctx.getString(R.string.subscription_buy), loadIcon(ctx, R.drawable.ic_lock_open)));
        } else {
            items.add(new AccountMenuItem(17, ctx.getString(R.string.subscription_status_buy), loadIcon(ctx, R.drawable.ic_donut)));
        }

        // Ids are fixed per entry and not sequential (2, 15, 14, 19, 3, ...). A list position
        // therefore never equals the entry's id, so entries should be matched by id, as containsId
        // does.
        items.add(new AccountMenuItem(2, ctx.getString(R.string.subscription_gift), loadIcon(ctx, R.drawable.ic_gift_green)));
        items.add(new AccountMenuItem(15, ctx.getString(R.string.user_info), loadIcon(ctx, R.drawable.ic_user)));
        items.add(new AccountMenuItem(14, ctx.getString(R.string.transaction_myself), loadIcon(ctx, R.drawable.ic_shopping_cart)));
        items.add(new AccountMenuItem(19, ctx.getString(R.string.balance_history), loadIcon(ctx, R.drawable.ic_balance)));
        items.add(new AccountMenuItem(3, ctx.getString(R.string.download_myself), loadIcon(ctx, R.drawable.ic_download)));
        items.add(new AccountMenuItem(4, ctx.getString(R.string.config), loadIcon(ctx, R.drawable.ic_settings)));
        items.add(new AccountMenuItem(12, ctx.getString(R.string.referrer_code), loadIcon(ctx, R.drawable.ic_gift_grey)));
        items.add(new AccountMenuItem(6, ctx.getString(R.string.update), loadIcon(ctx, R.drawable.ic_update)));
        items.add(new AccountMenuItem(5, ctx.getString(R.string.send_app), loadIcon(ctx, R.drawable.ic_share)));
        items.add(new AccountMenuItem(7, ctx.getString(R.string.support), loadIcon(ctx, R.drawable.svg_ic_support)));
        items.add(new AccountMenuItem(10, ctx.getString(R.string.privicy), loadIcon(ctx, R.drawable.ic_privacy_tip)));
        items.add(new AccountMenuItem(8, ctx.getString(R.string.about_us), loadIcon(ctx, R.drawable.ic_info)));
        // Logout (16) depends only on a non-empty token, not on expiry. An expired but present
        // token therefore yields both 1 (buy) and 16 (logout).
        if (!StringUtils.isEmptyOrNull(TokenStore.getInstance(ctx).getToken()))
            items.add(new AccountMenuItem(16, ctx.getString(R.string.logout), loadIcon(ctx, R.drawable.ic_logout)));
        return items;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
