/*
 * Lists saved ayah notes in a RecyclerView, refilling them from NoteQuery with the current sort
 * and order modes on resume and whenever a toggle icon is tapped. Tapping a row looks up its ayah
 * and opens ActivityQuran at that page, while the other row callback offers deletion through a
 * bottom-sheet dialog. The adapter shares the fragment's bookmarks list, so every change is shown
 * by calling notifyDataSetChanged on it. onAttach must run before onCreateView, because with no
 * context the views, listeners and adapter are never set up.
 */
package bookmark;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.brarano.ui.activity.ActivityQuran;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.SelectOptionsDialog;
import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import app.adapter.NoteBookAdapter;
import app.quran.data.AyahRepository;
import app.quran.data.NoteQuery;
import app.text.AyahText;
import app.text.Bookmark;
import app.util2.ActivityUtils;
import app.util2.ValidationUtils;

public class BookmarkFragment extends Fragment {
	private Context context;
	/**
	 * Both modes take the values 1 or 2 and are passed unchanged to NoteQuery.getNotes; they start
	 * as sort 1 and order 2.
	 */
	private int sortMode = 1;
	private int orderMode = 2;
	private ImageView sortImage;
	private ImageView orderImage;
	private RecyclerView bookmarkList;
	/**
	 * Cached fragment handed out by getInstance; onDestroy clears it only when the destroyed
	 * fragment is this cached one.
	 */
	private static Fragment instance = null;
	private NoteBookAdapter adapter = null;

	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<Bookmark> bookmarks = new ArrayList<>();

	/**
	 * Needs the adapter created in onCreateView, which the fragment lifecycle runs before onResume
	 * calls this.
	 */
	private void loadBookmarks() {
		if (context == null) return;
		bookmarks.clear();
		ArrayList<Bookmark> allBookmarks =
				NoteQuery.getNotes(context, sortMode, orderMode);
		bookmarks.addAll(allBookmarks);
		adapter.notifyDataSetChanged();
	}

	public static Fragment getInstance() {
		if (instance == null) {
			instance = new BookmarkFragment();
		}
		return instance;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadBookmarks();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View r =
				inflater.inflate(R.layout.fragment_bookmark, container, false);
		if (context == null) return getView();
		bookmarkList =
				(RecyclerView) r.findViewById(R.id.rvBookmarkList);
		orderImage =
				r.findViewById(R.id.imgAdapterBookmarkOrder);
		sortImage =
				r.findViewById(R.id.imgAdapterBookmarkSort);

		orderImage.setOnClickListener(
				v -> {
					// Each tap flips orderMode between 1 and 2 and then reloads; for example, the
					// default 2 (grey tint) becomes 1 (accent tint).
					if (orderMode == 1) {
						orderMode = 2;
						orderImage.setColorFilter(
								ContextCompat.getColor(
										context, R.color.md_grey_500),
								android.graphics.PorterDuff.Mode.SRC_IN);
					} else {
						orderMode = 1;
						orderImage.setColorFilter(
								ContextCompat.getColor(
										context, R.color.brand_accent),
								android.graphics.PorterDuff.Mode.SRC_IN);
					}
					loadBookmarks();
				});
		sortImage.setOnClickListener(
				v -> {
					// Sort uses the opposite tint mapping from order: mode 2 is accent and mode 1
					// is grey.
					if (sortMode == 1) {
						sortMode = 2;
						sortImage.setColorFilter(
								ContextCompat.getColor(
										context, R.color.brand_accent),
								android.graphics.PorterDuff.Mode.SRC_IN);
					} else {
						sortMode = 1;
						sortImage.setColorFilter(
								ContextCompat.getColor(
										context, R.color.md_grey_500),
								android.graphics.PorterDuff.Mode.SRC_IN);
					}
					loadBookmarks();
				});

		NoteBookAdapter.NoteBookListener listener =
				new NoteBookAdapter.NoteBookListener() {
					@Override
					public void onIndexSelected(int pos) {
						// The delete path: pos is checked only against the list size before the
						// row's ayah id is passed on.
						if (ValidationUtils.isNull(bookmarks))
							return;
						if (pos < bookmarks.size()) {
							Bookmark bookmark = bookmarks.get(pos);
							if (ValidationUtils.isNull(bookmark))
								return;
							deleteBookmark(bookmark.getAyahId(), pos);
						}
					}

					@Override
					public void onIndexChange(int pos) {
						if (ValidationUtils.isNull(bookmarks))
							return;
						if (pos < bookmarks.size()) {
							Bookmark bookmark = bookmarks.get(pos);

							if (ValidationUtils.isNull(bookmark))
								return;
							AyahText item =
									AyahRepository.getAyahById(
											context, bookmark.getAyahId());

							if (ValidationUtils.isNull(item))
								return;
							Bundle b = new Bundle();
							b.putInt("page", item.page);
							b.putInt("sure", item.surah);
							b.putString("surAye", item.fileName);
							ActivityUtils.startActivityWithExtras(
									getActivity(),
									ActivityQuran.class,
									b, false);
						}
					}
				};

		if (context != null && bookmarkList != null) {
			adapter = new NoteBookAdapter(context, bookmarks, listener);
			bookmarkList.setLayoutManager(
					new SpeedyLinearLayoutManager(getContext()));
			bookmarkList.setAdapter(adapter);
			loadBookmarks();
		}
		return r;
	}

	/**
	 * The dialog has a single option, so only index 0, the delete entry, triggers removal; pos is
	 * the row index captured when the dialog opened.
	 */
	private void deleteBookmark(String id, int pos) {
		ArrayList<SelectOptionsDialog.OptionItem> options =
				new ArrayList<>();
		options.add(
				new SelectOptionsDialog.OptionItem(
						context.getString(R.string.delete), null));
		new SelectOptionsDialog(getActivity())
				.setTitle(context.getString(R.string.options))
				.setItems(options)
				.setCancelable(true)
				.setInstantSelect(true)
				.setBottomSheet(true)
				.setSelectedIndex(0)
				.setTextColor(R.color.text_primary)
				.setDialogColor(R.color.gray_light)
				.setOnSelectListener(
						new SelectOptionsDialog.OnItemSelectListener() {
							@Override
							public void onSelect(int pos1) {
								Bundle bundle = new Bundle();
								if (pos1 == 0) {
									NoteQuery.deleteNote(context, id);
									// Removes the row by its captured position instead of running
									// the query again, then refreshes the adapter.
									bookmarks.remove(pos);
									adapter.notifyDataSetChanged();
								}
							}
						})
				.show();
	}
}
