/*
 * Two-tab pager for subscription gifts: position 0 shows the gift list and every other position
 * shows the purchase fragment. The titles are read once from string resources in the constructor.
 * getCount follows the titles array, so the two titles and the two branches of getItem must change
 * together.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.gift2.GiftListFragment;
import app.gift2.GiftPurchaseFragment;

import com.negahetazheco.brarano.R;

public class GiftPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private Activity mActivity;
    private final String[] titles;

    public GiftPagerAdapter(Context context, Activity activity, FragmentManager fm) {
        super(fm);
        mContext = context;
        mActivity = activity;
        titles = new String[]{mContext.getString(R.string.subscription_gift_take), mContext.getString(R.string.subscription_gift_buy)};
    }

    @Override
    public int getCount() {
        return titles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Positions above 1 fall back to the first title instead of throwing; a negative position
        // still goes out of bounds.
        if (position <= 1) {
            return titles[position];
        } else {
            return titles[0];
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new GiftListFragment();
        } else {
            return new GiftPurchaseFragment();
        }
    }
}
