/*
 * Shows the saved bookmarks of type 1 in a list, lets the user flip two sort settings, and lets
 * them open or delete an entry. One list field is shared by the adapter and the handlers.
 * reloadBookmarks clears it and refills it from BookmarkStore using the current sortOrder and
 * sortMode; it runs from onResume, at the end of onCreateView and after each sort toggle. A tap
 * looks up the ayah by the bookmark's name and opens ActivityQuran at that ayah's page. A long
 * press offers a delete option that removes the entry from the store and from the list, and
 * onCreateView, reloadBookmarks and showOptionsDialog all return early while no context is
 * attached.
 */
package app.bookmark2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.BookmarkStore;
import app.bookmark3.BookmarkAdapter;
import app.quran.data.AyahRepository;
import app.text.AyahText;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.ValidationUtils;
import request.RequestParams;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityQuran;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;

import java.util.ArrayList;

public class QuranBookmarkFragment extends Fragment {
    private Context context;

    /**
     * Created lazily by getInstance, after which every call returns this same Fragment object, so
     * the sort settings and the list stay with it across view rebuilds.
     */
    private static Fragment instance;

    private RecyclerView recyclerView;

    /**
     * Both values are passed straight to BookmarkStore.getBookmarks and each toggles between 1 and
     * 2; the click handlers tint an icon with the accent colour only when its value differs from
     * the start value set here.
     */
    private int sortMode = 1;
    private int sortOrder = 2;

    private BookmarkAdapter adapter = null;

    /**
     * The adapter is given this list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<RequestParams> bookmarks = new ArrayList<>();

    private ImageView orderImage;
    private ImageView sortImage;

    /**
     * Builds the instance on the first call only; later calls return the stored one.
     */
    public static Fragment getInstance() {
        if (instance == null)
            instance = new QuranBookmarkFragment();
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the store again on each resume, so the list matches the store's current contents
        // and the current sort settings.
        reloadBookmarks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Fragment object outlives its view through the static instance, so the view
        // references and the adapter are dropped here and set again by the next onCreateView.
        recyclerView = null;
        orderImage = null;
        sortImage = null;
        adapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With context null, reloadBookmarks and showOptionsDialog do nothing until the next
        // onAttach.
        context = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        // With no context the inflated layout is dropped and nothing is wired up; getView() is
        // returned instead.
        if (context == null)
            return getView();

        recyclerView = (RecyclerView) view.findViewById(R.id.rvBookmarkList);
        orderImage = (ImageView) view.findViewById(R.id.imgAdapterBookmarkOrder);
        sortImage = (ImageView) view.findViewById(R.id.imgAdapterBookmarkSort);

        orderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips sortOrder: 1 becomes 2 with a grey tint, and 2 becomes 1 with the accent
                // tint; the list is then reloaded in the new order.
                if (sortOrder == 1) {
                    sortOrder = 2;
                    orderImage.setColorFilter(ContextCompat.getColor(context, R.color.md_grey_500), PorterDuff.Mode.SRC_IN);
                } else {
                    sortOrder = 1;
                    orderImage.setColorFilter(ContextCompat.getColor(context, R.color.brand_accent), PorterDuff.Mode.SRC_IN);
                }
                reloadBookmarks();
            }
        });

        sortImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips sortMode the other way round for colour: from the start value 1, one tap
                // gives 2 with the accent tint, and a second tap gives 1 with grey again.
                if (sortMode == 1) {
                    sortMode = 2;
                    sortImage.setColorFilter(ContextCompat.getColor(context, R.color.brand_accent), PorterDuff.Mode.SRC_IN);
                } else {
                    sortMode = 1;
                    sortImage.setColorFilter(ContextCompat.getColor(context, R.color.md_grey_500), PorterDuff.Mode.SRC_IN);
                }
                reloadBookmarks();
            }
        });

        BookmarkAdapter.OnBookmarkActionListener bookmarkListener = new BookmarkAdapter.OnBookmarkActionListener() {

            @Override
            public void onItemLongClick(View view, int position) {
                DebugLog.print("onLongClick " + position);
                // Positions at or past the end of the list are ignored, and so are null entries.
                if (ValidationUtils.isNull(bookmarks) || position >= bookmarks.size())
                    return;

                RequestParams requestParams = bookmarks.get(position);
                if (ValidationUtils.isNull(requestParams))
                    return;

                // The name becomes the key later passed to removeBookmark, and the position is the
                // index later removed from the list.
                showOptionsDialog(requestParams.getName(), position);
            }

            @Override
            public void onItemTouch(View view, int position) {
                DebugLog.print("onClick " + position);
                if (ValidationUtils.isNull(bookmarks) || position >= bookmarks.size())
                    return;

                RequestParams requestParams = bookmarks.get(position);
                if (ValidationUtils.isNull(requestParams))
                    return;

                String surayeh = requestParams.getName();
                // The bookmark's name serves as the ayah id; if no ayah is found, the tap does
                // nothing.
                AyahText ayahText = AyahRepository.getAyahById(context, surayeh);
                if (ValidationUtils.isNull(ayahText))
                    return;

                // The opened screen gets the ayah's page, surah number and file name under the
                // keys page, sure and surAye.
                Bundle b = new Bundle();
                b.putInt("page", ayahText.page);
                b.putInt("sure", ayahText.surah);
                b.putString("surAye", ayahText.fileName);
                ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, b, false);
            }
        };

        // recyclerView is null when the layout has no rvBookmarkList view; then no adapter is
        // built and no load happens here.
        if (context != null && recyclerView != null) {
            // bookmark type 1 belongs to the Quran text view
            adapter = new BookmarkAdapter(context, bookmarks, 1, bookmarkListener);
            recyclerView.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            reloadBookmarks();
        }

        return view;
    }

    private void reloadBookmarks() {
        if (context == null)
            return;

        // The store is asked for type 1 bookmarks in the current sortOrder and sortMode, and the
        // result replaces the list contents before the adapter is told to redraw.
        bookmarks.clear();
        ArrayList<RequestParams> items = BookmarkStore.getBookmarks(context, 1, sortOrder, sortMode);
        bookmarks.addAll(items);
        adapter.notifyDataSetChanged();
    }

    private void showOptionsDialog(final String surayeh, final int position) {
        if (context == null)
            return;

        ArrayList<SelectOptionsDialog.OptionItem> lisOptions = new ArrayList<>();
        // Delete is the only option, so it sits at index 0, which is also the preselected index.
        lisOptions.add(new SelectOptionsDialog.OptionItem(context.getString(R.string.delete), null));

        SelectOptionsDialog selectOptionsDialog = new SelectOptionsDialog(getActivity());
        selectOptionsDialog
                .setTitle(context.getString(R.string.options))
                .setItems(lisOptions)
                .setCancelable(true)
                .setInstantSelect(true)
                .setBottomSheet(true)
                .setSelectedIndex(0)
                .setTextColor(R.color.text_primary)
                .setDialogColor(R.color.gray_light)
                .setOnSelectListener(new SelectOptionsDialog.OnItemSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        Bundle inBundle = new Bundle();
                        switch (index) {
                            case 0:
                                // The bookmark is removed from the store by type and name, then
                                // from the list at the position captured when the long press
                                // happened.
                                BookmarkStore.removeBookmark(context, 1, surayeh);
                                bookmarks.remove(position);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }
                }).show();
    }
}
