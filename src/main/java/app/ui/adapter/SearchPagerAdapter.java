/*
 * Search tabs pager. The tab count and titles are read from the tabs_search array on every call.
 * getItem returns the Tafsir search at position 0, the Translate search at position 1, and the
 * Quran search for every other position, so an extra array entry would add a second Quran search
 * tab.
 */
package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import search2.SearchQuranFragment;
import search2.SearchTafsirFragment;
import search2.SearchTranslateFragment;

import com.negahetazheco.brarano.R;

public class SearchPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public SearchPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return context.getResources().getStringArray(R.array.tabs_search).length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position is not range-checked against the array.
        return context.getResources().getStringArray(R.array.tabs_search)[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return SearchTafsirFragment.getInstance();
            }
            case 1: {
                return SearchTranslateFragment.getInstance();
            }
            default: {
                return SearchQuranFragment.getInstance();
            }
        }
    }
}
