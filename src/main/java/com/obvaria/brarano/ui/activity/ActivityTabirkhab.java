/*
 * Shows a horizontal list of letter ranges from LetterRangeQuery above a ListView of StringPair
 * entries from EntryQuery. loadResults refills the shared results list, either by name search or
 * from the selected range, and never notifies the adapter itself, so each caller decides when
 * TabirkhabAdapter redraws. Tapping an entry opens an InfoDialog with the pair's first value as
 * the title and its cleaned second value as the message. An icon toggles the search box, and two
 * or more trimmed characters switch from range listing to name search.
 */
package com.obvaria.brarano.ui.activity;

import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;
import app.util2.DebugLog;
import app.util2.StringUtils;
import search.EntryQuery;
import search.LetterRangeQuery;
import app.model2.LabeledCounter;
import app.model2.StringPair;
import app.database2.QuranDataDatabaseHelper;
import database.SqliteHelperCloser;
import entryadapters.CategoryAdapter;
import entryadapters.TabirkhabAdapter;
import action.OnIndexChangeListener;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

public class ActivityTabirkhab extends NAppCompatActivity
{
	private class Views
	{
		ImageView imgActionBarBack;
		TextView txtActionBarTitle;
		EditText etTabirkhabSearch;
		ImageView imgTabirkhabSearch;
		ListView lstTabirkhab;
		RecyclerView lstTabirkhabCat;
	}
	private Views views;
	
	private CategoryAdapter categoryAdapter = null;
	/**
	 * Declared as a raw ArrayAdapter but holds the TabirkhabAdapter built in onCreate.
	 */
	private ArrayAdapter adapter = null;
	
	//variables
	private int selectedIndex = 0;
	private Boolean searchVisible = false;
	
	//List data
	private ArrayList<LabeledCounter> letterRanges = new ArrayList<>();
	/**
	 * Handed to TabirkhabAdapter and only cleared and refilled, never reassigned.
	 */
	private ArrayList<StringPair> results = new ArrayList<>();
	
	private void setupActionBar()
	{
		//Set title
		views.txtActionBarTitle.setText(getString(R.string.tabir_khab));
		
		//---OnBackClick---//
		views.imgActionBarBack.setOnClickListener((view) ->
		{
			onBackClick(view);
		});
	}
	
	private void onBackClick(View view)
	{
		this.onBackPressed();
	}
	
	/**
	 * The list is cleared first, so a query that throws or returns null leaves it empty. Range
	 * mode passes the selected range's getTotal() and getCount() to getEntriesInRange, which needs
	 * letterRanges to hold selectedIndex.
	 */
	private void loadResults(String searchParam)
	{
		if (results != null) results.clear();
		
		//handle search param
		ArrayList<StringPair> tempList;
		if (!StringUtils.isEmptyOrNull(searchParam))
			tempList = EntryQuery.searchEntriesByName(getContext(), searchParam);
		else
			tempList = EntryQuery.getEntriesInRange(getContext(), letterRanges.get(selectedIndex).getTotal(), letterRanges.get(selectedIndex).getCount());
		
		if (tempList != null) results.addAll(tempList);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		views = new Views();
		
		//Handle our view
		ViewInjector injector = new ViewInjector(this);
		injector.setNoTitle()
				.setLayoutRes(R.layout.activity_tabirkhab)
				.setFullscreen(AppPreferences.getFullScreen(getContext()))
				.setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
				.setTarget(views)
				.inject();
		
		//Create our actionBar
		setupActionBar();
		
		//setup our 'categories' list
		LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		//get all letter ranges
		letterRanges = LetterRangeQuery.getAllLetterRanges(getContext());
		if (!letterRanges.isEmpty()) selectedIndex = letterRanges.size() - 1;
		
		final CategoryAdapter.CategoryListener catListener = new CategoryAdapter.CategoryListener()
		{
			@Override
			public void onCategoryClick(View view, int index)
			{
				// selectedIndex changes at once. Hiding the search box, reloading that range and
				// notifying the adapter run 400 ms later on ApplicationLoader's handler.
				selectedIndex = index;
				
				//hide search dialog with delay
				ApplicationLoader.getHandler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						searchVisible = false;
						views.etTabirkhabSearch.setVisibility(View.GONE);
						loadResults("");
						adapter.notifyDataSetChanged();
					}
				}, 400);
			}
			
			@Override
			public void onCategoryLongClick(View view, int position)
			{
			}
		};
		
		categoryAdapter = new CategoryAdapter(getContext(), letterRanges, catListener);
		views.lstTabirkhabCat.setLayoutManager(layout);
		views.lstTabirkhabCat.setAdapter(categoryAdapter);
		
		//Get tabirkhab results from db
		loadResults("");
		
		adapter = new TabirkhabAdapter(getContext(), results, new OnIndexChangeListener()
		{
			@Override
			public void onIndexChange(int position)
			{
				// Positions outside results are ignored.
				if ((position >= 0) && (position < results.size()))
				{
					StringPair current = results.get(position);
					
					InfoDialog dialog = new InfoDialog(ActivityTabirkhab.this);
					dialog.setTitle(current.getFirst())
							.setCancelable(true)
							.setMessage(current.getSecond()
									.replace("\\*#", "")
									.replace("*\\#", "")
									.replace("#\\*", "")
									.replace("\\#*", ""))
							.show();
				}
			}
		});
		views.lstTabirkhab.setAdapter(adapter);
		
		views.imgTabirkhabSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Closing clears the field, which also reaches the TextWatcher below, and reloads
				// the selected range. Opening reuses any leftover text of two or more trimmed
				// characters.
				searchVisible = !searchVisible;
				views.etTabirkhabSearch.setVisibility(searchVisible ? View.VISIBLE : View.GONE);
				if (!searchVisible)
				{
					views.etTabirkhabSearch.setText("");
					loadResults("");
				}
				else
				{
					if (views.etTabirkhabSearch.getText().toString().trim().length() > 1)
					{
						try
						{
							loadResults(views.etTabirkhabSearch.getText().toString().trim());
						}
						catch (SQLException sqlE)
						{
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						loadResults("");
					}
				}
			}
		});
		
		views.etTabirkhabSearch.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				// "a" lists the selected range, while "ab" searches by name. A swallowed
				// SQLException leaves results empty, because loadResults cleared them first.
				if (views.etTabirkhabSearch.getText().toString().trim().length() > 1)
				{
					try
					{
						loadResults(views.etTabirkhabSearch.getText().toString().trim());
					}
					catch (SQLException sqlE)
					{
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else loadResults("");
				
				adapter.notifyDataSetChanged();
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
	}
	
	/**
	 * Closes the QuranDataDatabaseHelper instance from getInstance before super.onDestroy().
	 */
	@Override
	protected void onDestroy()
	{
		DebugLog.print("onDestroy ActivityTabirkhab ");
		
		//Close the db
		QuranDataDatabaseHelper helper = QuranDataDatabaseHelper.getInstance(this);
		SqliteHelperCloser.closeHelper(helper, "ActivityTabirkhab- NDataBaseHelperQuranData");
		
		super.onDestroy();
	}
}
