/*
 * Shows the surahs as a list backed by the items field. The list is filled by
 * SurahQuery.listSurahs using the current sortOrder and searchText, and redrawn by notifying
 * SoorehListAdapter. Every reload goes through loadSures and passes both current values: text
 * edits, the sort dialog, the personal list, back press and the search toggle. So a search stays
 * active across sort changes, and a sort stays active across searches. Row callbacks, the per-row
 * popup and the action-bar more menu open other activities with "page" and "sure" ints in a
 * Bundle, and onDestroy closes the shared Quran database helper.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.obvaria.brarano.ui.customview.PopupSelectMenu;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import app.prefs.AppPreferences;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.adapter.SoorehListAdapter;
import dialogs.OptionPickerDialog;
import app.quran.settings2.PageRangeDialog;
import app.quran.settings2.PlaySoundRangeDialog;
import app.quran.data.AyahRepository;
import app.quran.data.SurahDescriptionQuery;
import app.quran.data.SurahQuery;
import app.text.AyahInfo;
import app.text.AyahText;
import app.bookmark.BookmarkStore;
import request.RequestParams;
import app.database2.QuranDatabaseHelper;
import config.AppConfig;
import listeners.ListListener;
import listeners.ViewEventListener;
import action.ActionCallback;
import database.SqliteHelperCloser;
import path.StoragePaths;

/**
 - Display the list of surahs.
 - User can choose multiple sorting options - surah number - name, etc.
 - User can search within surah names - this info is kept regardless of sorting changes
 */
public class ActivitySureList extends NAppCompatActivity
{
	/**
	 * ViewInjector fills this holder in onCreate through setTarget(views), so every field is null
	 * until inject() has run.
	 */
	private class Views
	{
		TextInputLayout tlSureListSearch;
		TextInputEditText etSureListSearch;
		RecyclerView lstSureList;
		LinearLayout llSureListContent;
		ImageView imgActionBarGoTo;
		ImageView imgActionBarSearch;
	}
	private Views views;
	
	private ViewEventListener viewListener;
	private SoorehListAdapter adapter = null;
	/**
	 * This is the same list handed to SoorehListAdapter in setupList, and the position-based
	 * callbacks index into it. loadSures therefore clears and refills it in place rather than
	 * reassigning it.
	 */
	private ArrayList<AyahInfo> items = new ArrayList<>();
	
	//user selection
	private String sortOrder = "id_asc";
	/**
	 * Trimmed search text; an empty string means no filter.
	 */
	private String searchText = "";
	/**
	 * Tracks whether tlSureListSearch is shown; toggleSearch reads the old value before flipping
	 * it.
	 */
	private Boolean searchVisible = false;
	
	//Sort dialog
	private int sortColumnIndex = 0;
	private int sortDirection = 1;
	
	/**
	 * In personal mode, back switches to the default "id_asc" order and reloads with the current
	 * searchText instead of leaving. Otherwise, when this activity is hosted inside a parent
	 * activity, the parent handles back.
	 */
	@Override
	public void onBackPressed()
	{
		if ("personal".equals(sortOrder))
		{
			sortOrder = "id_asc";
			loadSures(sortOrder, searchText);
		}
		else
		{
			if (getParent() != null)
			{
				getParent().onBackPressed();
			}
			else
				super.onBackPressed();
		}
	}
	
	/**
	 * Views must be injected before anything touches them. The list and adapter must exist before
	 * loadSures, because its callback calls adapter.notifyDataSetChanged().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		views = new Views();
		
		//Handle our view
		ViewInjector injector = new ViewInjector(this);
		// Takes the fullscreen and keep-screen-on flags from AppPreferences, then injects the
		// layout's views into the Views holder.
		injector.setNoTitle()
				.setLayoutRes(R.layout.activity_sure_list)
				.setFullscreen(AppPreferences.getFullScreen(getContext()))
				.setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
				.setTarget(views)
				.inject();
		
		//setup list
		setupList();
		
		// Starts with the search layout hidden, matching searchVisible == false.
		hideSearchBar();
		
		setupActionBar();
		
		// First load uses "id_asc" with an empty search.
		loadSures(sortOrder, searchText);
	}
	
	private void setupActionBar()
	{
		setActionBarTitle(R.string.quran);
		setupGuideButton(getActivity(), "AcSureList");
		
		setupMoreButton(new ActionCallback()
		{
			@Override
			public void onAction()
			{
				showMoreMenu();
			}
		});
		
		views.imgActionBarGoTo.setOnClickListener((view) ->
		{
			onGotoClick(view);
		});
		
		views.imgActionBarSearch.setOnClickListener((view) ->
		{
			toggleSearch(view);
		});
		
		// afterTextChanged also runs when toggleSearch calls setText(""). Whitespace-only input
		// such as "  " trims to empty and takes the else branch, which clears the filter.
		views.etSureListSearch.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				if (views.etSureListSearch.getText().toString().trim().length() > 0)
				{
					try
					{
						searchText = views.etSureListSearch.getText().toString().trim();
						loadSures(sortOrder, searchText);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					searchText = "";
					loadSures(sortOrder, searchText);
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
	}
	
	private void setupList()
	{
		// Each callback receives an adapter position and reads items.get(position), so items must
		// match what the adapter is showing.
		viewListener = new ViewEventListener()
		{
			@Override
			public void onViewDrawn(View view, int position)
			{
				DebugLog.print("onInfoClick " + position);
				showSureInfo(items.get(position));
			}
			
			@Override
			public void onItemTouch(View view, int position)
			{
				DebugLog.print("onClick " + position);
				
				Bundle bundle = new Bundle();
				// A row tap puts the item's juz field under "page" and its surah number under
				// "sure".
				bundle.putInt("page", items.get(position).juz);
				bundle.putInt("sure", items.get(position).surah);
				ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
			}
			
			@Override
			public void onViewLongClick(View view, int position)
			{
				DebugLog.print("onFavClick " + position);
				
				// Persists the negated favorite flag through SurahQuery.setFavorite first. It then
				// flips the cached item, which is the same object as sure, so the row redraws
				// without a reload.
				AyahInfo sure = items.get(position);
				SurahQuery.setFavorite(getContext(), sure.surah, !sure.bookmarked);
				
				items.get(position).bookmarked = !sure.bookmarked;
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onItemLongClick(View view, int position)
			{
				DebugLog.print("onLongClick " + position);
				showItemMenu(view, position);
			}
			
			// The more button and a long press both open the same per-row menu.
			@Override
			public void onViewClick(View view, int position)
			{
				DebugLog.print("onMoreClick " + position);
				showItemMenu(view, position);
			}
			
		};
		
		adapter = new SoorehListAdapter(getContext(), items, viewListener);
		views.lstSureList.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
		views.lstSureList.setAdapter(adapter);
	}
	
	/**
	 * Visibility is chosen from the old searchVisible, which is flipped only at the end. Any
	 * active filter is cleared and the list reloaded whether the bar is opening or closing. For
	 * example, hiding with "abc" typed empties the field and shows the unfiltered list.
	 */
	private void toggleSearch(View view)
	{
		//Toggle visible
		views.tlSureListSearch.setVisibility(!searchVisible ? View.VISIBLE : View.GONE);
		
		//Reset selection
		if (!StringUtils.isEmptyOrNull(searchText))
		{
			searchText = "";
			views.etSureListSearch.setText("");
			loadSures(sortOrder, searchText);
		}
		searchVisible = !searchVisible;
	}
	
	/**
	 * Shows both action icons, hides the search layout and zeroes the margins of
	 * llSureListContent.
	 */
	private void hideSearchBar()
	{
		views.imgActionBarSearch.setVisibility(View.VISIBLE);
		views.imgActionBarGoTo.setVisibility(View.VISIBLE);
		views.tlSureListSearch.setVisibility(View.GONE);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) views.llSureListContent.getLayoutParams();
		param.setMargins(0, 0, 0, 0);
		views.llSureListContent.setLayoutParams(param);
	}
	
	/**
	 * The parameters shadow the fields, so a null sortOrder falls back to "id_asc" for this call
	 * only. items is cleared before the query. onListLoaded appends any results and notifies the
	 * adapter, so an empty result leaves an empty list. onError does nothing.
	 */
	private void loadSures(String sortOrder, String searchText)
	{
		items.clear();
		
		if (sortOrder == null) sortOrder = "id_asc";
		SurahQuery.listSurahs(getContext(), sortOrder, searchText, new ListListener()
		{
			@Override
			public void onError(String errorText)
			{
			}
			
			@Override
			public void onListLoaded(ArrayList<AyahInfo> results)
			{
				if (results.size() > 0)
				{
					items.addAll(results);
				}
				//sync data with adapter
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * The indices in onItemClick2 follow the order of the four items added here, and position is
	 * the row that opened the menu.
	 */
	private void showItemMenu(View view, int position)
	{
		ArrayList<PopupSelectMenu.PopupItem> itemList = new ArrayList<>();
		itemList.add(new PopupSelectMenu.PopupItem(getString(R.string.show_quran), null));
		itemList.add(new PopupSelectMenu.PopupItem(getString(R.string.tarjome), null));
		itemList.add(new PopupSelectMenu.PopupItem(getString(R.string.loghat_name), null));
		itemList.add(new PopupSelectMenu.PopupItem(getString(R.string.tafsir), null));
		PopupSelectMenu popupSelectMenu = new PopupSelectMenu(getContext(), view);
		popupSelectMenu.setItems(itemList).setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener()
		{
			@Override
			public void onItemClick2(int which)
			{
				Bundle bundle = new Bundle();
				switch (which)
				{
					case 0: //Show quran
						bundle.putInt("page", items.get(position).juz);
						bundle.putInt("sure", items.get(position).surah);
						ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
						break;
					
					case 1: //Tarjome
						bundle.putInt("page", items.get(position).juz);
						bundle.putInt("sure", items.get(position).surah);
						ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuranTarjomeh.class, bundle, false);
						break;
					
					case 2: //Loghat name
						bundle.putInt("sure", items.get(position).surah);
						ActivityUtils.startActivityWithExtras(getActivity(), ActivityLoghatname.class, bundle, false);
						break;
					
					case 3: //Tafsir
						// The tafsir entry needs a local database file, found at the storage path
						// plus the database name for the preferred tafsir id plus ".neo". If that
						// file is missing, the download prompt is shown instead of the tafsir
						// screen.
						String dbPath = new StoragePaths().getStoragePath(getContext());
						String tafsirname = AppConfig.getInstance().getDatabaseName(getContext(), false, AppPreferences.getTafsirId(getContext()));
						
						if (!FileUtils.fileExists(dbPath + tafsirname + ".neo"))
						{
							showTafsirDownloadDialog();
						}
						else
						{
							bundle.putInt("page", items.get(position).juz);
							bundle.putInt("sure", items.get(position).surah);
							ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuranTafsir.class, bundle, false);
						}
						break;
				}
			}
		}).show();
	}
	
	/**
	 * Built with setCancelable(false). onSuccess opens ActivityDownloadDetail with "type" set to
	 * 2, and onCancel does nothing.
	 */
	private void showTafsirDownloadDialog()
	{
		InfoDialog dialog = new InfoDialog(getActivity());
		dialog.setTitle(getString(R.string.app_name))
				.setCancelable(false)
				.setShowNegative(true)
				.setShowPositive(true)
				.setBottomSheet(true)
				.setMessage(getString(R.string.err_tafsir_select_db))
				.setListener(new InfoDialog.InfoListener()
				{
					@Override
					public void onSuccess()
					{
						Bundle bundle = new Bundle();
						bundle.putInt("type", 2);
						ActivityUtils.startActivityWithExtras(getActivity(), ActivityDownloadDetail.class, bundle, false);
					}
					
					@Override
					public void onCancel()
					{
					}
				})
				.show();
	}
	
	/**
	 * Builds a multi-line message from the item's fields. It lists the text and surah number, then
	 * manzil under the nozol_tartib label. It shows makki when rub equals 1 and madani otherwise,
	 * then getPage() under the ayat_number label. The stored description comes last.
	 */
	private void showSureInfo(AyahInfo sure)
	{
		String msg = getString(R.string.sure) + ": " + sure.getText();
		msg += "\n" + getString(R.string.number) + " " + getString(R.string.sure) + ": " + sure.surah;
		msg += "\n" + getString(R.string.nozol_tartib) + ": " + sure.manzil;
		msg += "\n" + getString(R.string.nozol_location) + ": " + getString((sure.rub == 1) ? R.string.makki : R.string.madani);
		msg += "\n" + getString(R.string.ayat_number) + ": " + sure.getPage();
		msg += "\n" + SurahDescriptionQuery.getSurahDescription(getContext(), sure.surah);
		
		InfoDialog dialog = new InfoDialog(this);
		dialog.setTitle(getString(R.string.description))
				.setCancelable(true)
				.setBottomSheet(true)
				.setMessage(msg)
				.show();
	}
	
	/**
	 * The personal-list entry is added only when not already in personal mode, so which == 3 can
	 * only mean that entry.
	 */
	private void showMoreMenu()
	{
		DebugLog.print("actionBar dialogActionbarMoreAction ");
		ArrayList<PopupSelectMenu.PopupItem> itemList = new ArrayList<>();
		itemList.add(new PopupSelectMenu.PopupItem(getString(R.string.last_view), null));
		itemList.add(new PopupSelectMenu.PopupItem(getString(R.string.play_sound_manage), null));
		itemList.add(new PopupSelectMenu.PopupItem(getString(R.string.sorting), null));
		if (!"personal".equals(sortOrder))
			itemList.add(new PopupSelectMenu.PopupItem(getString(R.string.personal_list), null));
		// When hosted in a parent activity, the more button is in the parent's layout, so the
		// anchor is looked up there.
		View moreAnchor = (getParent() != null) ? getParent().findViewById(R.id.imgActionBarMore) : findViewById(R.id.imgActionBarMore);
		PopupSelectMenu popupSelectMenu = new PopupSelectMenu(getContext(), moreAnchor);
		popupSelectMenu.setItems(itemList)
				.setOnItemClickListener(new PopupSelectMenu.OnPopupItemClickListener()
				{
					@Override
					public void onItemClick2(int which)
					{
						switch (which)
						{
							case 0: //Last view
								// The bookmark's name is used as the ayah id. A missing bookmark
								// and a missing ayah both show the same toast; otherwise
								// ActivityQuran opens with "surAye" set to the ayah's fileName.
								RequestParams bookmark = BookmarkStore.getLatestBookmark(getContext(), 6);
								if (bookmark != null)
								{
									AyahText lastViewed = AyahRepository.getAyahById(getContext(), bookmark.getName());
									if (lastViewed != null)
									{
										Bundle bundle = new Bundle();
										bundle.putInt("page", lastViewed.page);
										bundle.putInt("sure", lastViewed.surah);
										bundle.putString("surAye", lastViewed.fileName);
										ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
									}
									else
										ToastUtils.showToast(getActivity(), R.string.last_view_err_quran);
								}
								else
									ToastUtils.showToast(getActivity(), R.string.last_view_err_quran);
								break;
							
							case 1: //Play sound
								new PlaySoundRangeDialog(getActivity()).setListener(new PlaySoundRangeDialog.OnRangeSelectedListener()
								{
									@Override
									public void onRangeSelected(int source, int from, int to)
									{
										// Non-positive bounds are rejected before any lookup.
										// Source 1 uses page lookups, 2 uses juz lookups, and any
										// other value uses hizb lookups. For example, source 2
										// with from 3 and to 5 starts at the first ayah of juz 3
										// and passes the last ayah of juz 5 as "endSurAye".
										if ((from <= 0) || (to <= 0))
											ToastUtils.showToast(getContext(), R.string.err_geting_data);
										else
										{
											AyahText first, last;
											if (source == 1)
											{
												first = AyahRepository.getFirstAyahOnPage(getContext(), from);
												last = AyahRepository.getLastAyahOnPage(getContext(), to);
											}
											else if (source == 2)
											{
												first = AyahRepository.getFirstAyahOfJuz(getContext(), from);
												last = AyahRepository.getLastAyahOfJuz(getContext(), to);
											}
											else
											{
												first = AyahRepository.getFirstAyahOfHizb(getContext(), from);
												last = AyahRepository.getLastAyahOfHizb(getContext(), to);
											}
											
											if ((first == null) || (last == null))
											{
												ToastUtils.showToast(getContext(), R.string.err_geting_data);
											}
											else
											{
												Bundle bundle = new Bundle();
												bundle.putInt("page", first.page);
												bundle.putInt("sure", first.surah);
												bundle.putString("endSurAye", last.fileName);
												ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
											}
										}
									}
								}).show();
								
								break;
							
							case 2: //Sort
								// custom dialog
								final ArrayList<OptionPickerDialog.OptionItem> list = new ArrayList<>();
								list.add(new OptionPickerDialog.OptionItem(getString(R.string.number_sure), "id"));
								list.add(new OptionPickerDialog.OptionItem(getString(R.string.sure_name), "sureName"));
								list.add(new OptionPickerDialog.OptionItem(getString(R.string.juz), "juz"));
								list.add(new OptionPickerDialog.OptionItem(getString(R.string.hezb), "hezb"));
								list.add(new OptionPickerDialog.OptionItem(getString(R.string.nozol), "nozol"));
								
								// Preselects the previously chosen column and direction.
								new OptionPickerDialog(getActivity()).setSelectedIndex(sortColumnIndex)
										.setDirection(sortDirection)
										.setOptions(list)
										.setListener(new OptionPickerDialog.OnOptionSelectedListener()
										{
											@Override
											public void onOptionSelected(int selected, int direction)
											{
												sortColumnIndex = selected;
												sortDirection = direction;
												// For example, selected 1 with direction 1 gives
												// "sureName_asc", and selected 4 with direction 0
												// gives "nozol_desc". Picking a sort also leaves
												// personal mode.
												sortOrder = list.get(sortColumnIndex).value + "_" + (sortDirection == 1 ? "asc" : "desc");
												loadSures(sortOrder, searchText);
											}
										})
										.show();
								
								break;
							
							case 3: //Personal list
								// Keeps the current searchText; a later back press returns to
								// "id_asc".
								sortOrder = "personal";
								loadSures(sortOrder, searchText);
								break;
						}
						
					}
				})
				.show();
	}
	
	private void onGotoClick(View view)
	{
		showGotoDialog();
	}
	
	/**
	 * The dialog starts at value 1 with unit 0. Unit 0 resolves the first ayah on a page, 1 the
	 * first of a juz and any other value the first of a hizb. A null result shows an error toast;
	 * otherwise ActivityQuran opens at that ayah's page and surah.
	 */
	private void showGotoDialog()
	{
		new PageRangeDialog(getActivity()).setTitle(getString(R.string.goto_all))
				.setValue(1)
				.setUnit(0)
				.setBottomSheet(true)
				.setListener(new PageRangeDialog.OnUnitSelectedListener()
				{
					@Override
					public void onUnitSelected(int page, int unit)
					{
						AyahText startAyah;
						if (unit == 0)
							startAyah = AyahRepository.getFirstAyahOnPage(getContext(), page);
						else if (unit == 1)
							startAyah = AyahRepository.getFirstAyahOfJuz(getContext(), page);
						else
							startAyah = AyahRepository.getFirstAyahOfHizb(getContext(), page);
						if (startAyah == null)
						{
							ToastUtils.showToast(getContext(), R.string.err_geting_data);
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putInt("page", startAyah.page);
						bundle.putInt("sure", startAyah.surah);
						ActivityUtils.startActivityWithExtras(getActivity(), ActivityQuran.class, bundle, false);
					}
				})
				.show();
	}
	
	/**
	 * Closes the QuranDatabaseHelper instance from getInstance, tagged for SqliteHelperCloser,
	 * before super.onDestroy().
	 */
	@Override
	protected void onDestroy()
	{
		//Close our db
		QuranDatabaseHelper quranHelper = QuranDatabaseHelper.getInstance(this);
		SqliteHelperCloser.closeHelper(quranHelper, "ActivitySureList- NDataBaseHelperQuran");
		
		super.onDestroy();
	}
}
