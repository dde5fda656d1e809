/*
 * Shows a form for creating or editing a personal record with a title, a description, two counts
 * and a vibration flag. onCreate builds the layout through ViewInjector into a PersonalAddViews
 * holder and wires the back and save buttons. When the launching intent carries an "id" extra that
 * matches a stored record, onCreate fills the form from that record and keeps it in editingZekr.
 * The save button runs saveZekr, which checks the title and parses both counts. It then updates
 * the kept record or inserts a new one, and closes the screen.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppPreferences;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import app.util2.ToastUtils;

import app.lorrario.PersonalRecord;

public class ActivityZekrPersonalAdd extends NAppCompatActivity
{
    /**
     * Holder handed to the ViewInjector chain as its target; every other method reads widgets
     * through it, so it is created before inject runs.
     */
    private PersonalAddViews views;
    /**
     * Set in onCreate from the "id" extra; non-null makes saveZekr update by id instead of
     * inserting, and it stays null both when the extra is absent and when no record matches.
     */
    private PersonalRecord editingZekr;

    private class PersonalAddViews
    {
        ImageView imgActionBarBack;
        TextView txtActionBarTitle;

        EditText etZekrPersonalTitle;
        EditText etZekrPersonalDesc;
        EditText etZekrPersonalNumber;
        EditText etZekrPersonalNumberRead;
        CheckBox cbZekrPersonalVibration;

        FloatingActionButton fabAdd;
    }

    private void setupActionBar()
    {
        views.txtActionBarTitle.setText(getString(R.string.zekr_add));
        views.imgActionBarBack.setOnClickListener(this::onBackClicked);
    }

    private void saveZekr()
    {
        // The title is checked after trimming: "  a " becomes "a" with length 1, so the error
        // toast shows and nothing is saved or closed.
        if (views.etZekrPersonalTitle.getText().toString().trim().length() < 2)
            ToastUtils.showError(getContext(), getString(R.string.zekr_add_err));
        else
        {
            String title = views.etZekrPersonalTitle.getText().toString().trim();
            String desc = views.etZekrPersonalDesc.getText().toString().trim();

            // Inputs longer than five digits are capped at 99999
            int number = 0;
            // An empty field saves as 0, "12" saves as 12, and "123456" has six characters so it
            // saves as 99999.
            String sNumber = views.etZekrPersonalNumber.getText().toString().trim();
            if (sNumber.length() > 5)
                number = 99999;
            else if (!sNumber.isEmpty())
                number = Integer.parseInt(sNumber);

            int numberRead = 0;
            // The read count follows the same empty and length rules, reusing sNumber.
            sNumber = views.etZekrPersonalNumberRead.getText().toString().trim();
            if (sNumber.length() > 5)
                numberRead = 99999;
            else if (!sNumber.isEmpty())
                numberRead = Integer.parseInt(sNumber);

            Boolean vibration = views.cbZekrPersonalVibration.isChecked();

            // Update keeps the record's id, so it changes the existing entry rather than adding a
            // second one.
            if (editingZekr != null)
                PersonalRecord.update(getContext(), editingZekr.id, title, desc, number, numberRead, vibration);
            else
                PersonalRecord.insert(getContext(), title, desc, number, numberRead, vibration);

            // finish runs only on this branch, so a rejected title leaves the user's input on
            // screen to correct.
            finish();
        }
    }

    private void onBackClicked(View v)
    {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        views = new PersonalAddViews();
        new NAppCompatActivity.ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_zekr_personal_add)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        // setupActionBar reads widgets from views, so it has to follow inject().
        setupActionBar();

        Bundle extras = getIntent().getExtras();
        // Without an "id" extra the form starts empty and saving inserts a new record.
        if ((extras != null) && (extras.containsKey("id")))
        {
            int id = extras.getInt("id");
            editingZekr = PersonalRecord.find(getContext(), id);
            if (editingZekr != null)
            {
                views.etZekrPersonalTitle.setText(editingZekr.title);
                views.etZekrPersonalDesc.setText(editingZekr.desc);
                // Counts are written back as decimal text, which saveZekr parses again on save.
                views.etZekrPersonalNumber.setText(String.valueOf(editingZekr.number));
                views.etZekrPersonalNumberRead.setText(String.valueOf(editingZekr.numRead));
                views.cbZekrPersonalVibration.setChecked(editingZekr.vibration);
            }
        }

        views.fabAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveZekr();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
