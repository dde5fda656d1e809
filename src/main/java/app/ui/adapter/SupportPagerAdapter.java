/*
 * Two-tab support pager: the titles are read once from string resources, position 0 shows the FAQ
 * fragment, and every other position shows the contact list fragment. As in GiftPagerAdapter,
 * positions above 1 fall back to the first title.
 */
package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import support.SupportFaqFragment;
import support.TicketListFragment;

import com.negahetazheco.brarano.R;

public class SupportPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private String[] titles;

    public SupportPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        titles = new String[]{mContext.getString(R.string.support_tap_question), mContext.getString(R.string.support_tap_contact)};
    }

    @Override
    public int getCount() {
        return titles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (position <= 1) {
            return titles[position];
        } else {
            return titles[0];
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // Both fragments come from static factory methods, so whether a tab gets a new or a
            // reused instance is decided there.
            return SupportFaqFragment.getFaqFragment();
        } else {
            return TicketListFragment.getTicketListFragment();
        }
    }
}
