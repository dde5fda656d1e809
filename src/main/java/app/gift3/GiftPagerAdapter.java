/*
 * Supplies a two-page pager where position 0 shows the gift history fragment and any other
 * position shows the subscription history fragment, with both tab titles read from string
 * resources once in the constructor.
 */
package app.gift3;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.gift2.GiftHistoryFragment;
import app.gift2.SubscriptionHistoryFragment;

import com.negahetazheco.brarano.R;

public class GiftPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private String[] titles;

    public GiftPagerAdapter(Context c, FragmentManager fm) {
        super(fm);
        this.context = c;

        // The array holds two titles, so getCount returns 2 and the pager only ever asks for
        // positions 0 and 1.
        this.titles = new String[]{context.getString(R.string.history_gift),
                this.context.getString(R.string.history_subscription)};
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 and 1 index the array directly, and any larger position falls back to the
        // first title.
        if (position <= 1)
            return this.titles[position];

        return this.titles[0];
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return GiftHistoryFragment.getInstance();
        } else {
            return SubscriptionHistoryFragment.getInstance();
        }
    }

}
