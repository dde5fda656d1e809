/*
 * Bookmark tabs pager. The tab count and titles are read from the tabs_mark string array on every
 * call. getItem maps positions 0 to 2 to the Bookmark, Tafsir bookmark and Tarjomeh bookmark
 * fragments, and any other position to the Quran bookmark fragment. A new entry in the array
 * therefore adds a tab that the default branch serves.
 */
package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.bookmark2.QuranBookmarkFragment;
import app.bookmark2.TafsirBookmarkFragment;
import app.bookmark2.TarjomehBookmarkFragment;
import bookmark.BookmarkFragment;

import com.negahetazheco.brarano.R;

public class MarkPagerAdapter extends FragmentPagerAdapter {


    private Context context;

    public MarkPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return context.getResources().getStringArray(R.array.tabs_mark).length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position is not range-checked, so an index past the end of the array throws.
        return context.getResources().getStringArray(R.array.tabs_mark)[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return BookmarkFragment.getInstance();
            }
            case 1: {
                return TafsirBookmarkFragment.getInstance();
            }
            case 2: {
                return TarjomehBookmarkFragment.getInstance();
            }
            // Position 3 and every higher position get this fragment.
            default: {
                return QuranBookmarkFragment.getInstance();
            }
        }
    }
}
