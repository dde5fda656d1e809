/*
 * Edits one of two things, chosen by the boolean extra "locationSetting" read in onCreate: the
 * stored location, or the prayer-time calculation options. In location mode the user picks a
 * province and city from bundled lists, or switches to manual entry and types a name and
 * coordinates or fills them from a GPS fix. The pending choice lives in the province, city,
 * longitude and latitude fields until submitLocation checks it and writes it to AppPreferences.
 * Manual entry and GPS need the fine-location permission; a granted result starts and binds
 * GPSTracker, and only after it connects can the coordinate icons start tracking. In options mode
 * each picker saves its choice at once, updates its label and recomputes the preview of the day's
 * times.
 */
package com.obvaria.brarano.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvaria.brarano.service.GPSTracker;
import com.obvaria.brarano.ui.customview.OptionPickerDialog;
import com.negahetazheco.brarano.R;

import action.LocationCallback;

import app.model4.City;
import app.prefs.AppPreferences;
import app.prefs.PrayerSchedule;
import services.GPSTrackerBinder;
import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.PermissionHelper;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

/**
 * Implements PermissionHelper.PermissionCallback so that the helper built in
 * requestLocationPermission can report the location permission result back through
 * onPermissionGranted and onPermissionDenied.
 */
public class ActivityConfigOwghat extends NAppCompatActivity implements PermissionHelper.PermissionCallback
{
  /**
   * Widget holder filled by ViewInjector in onCreate; every setup and update method reads it, so
   * none may run before injection.
   */
  private ConfigViews views;
  /**
   * Pending province, city and coordinates as strings. They come from preferences or from picker
   * choices and are persisted only when submitLocation succeeds. In manual mode province is stored
   * as empty.
   */
  private String province = "";
  private String city = "";
  private String longitude = "";
  private String latitude = "";
  /**
   * True while the province/city lists are the source of the location, false in manual entry mode;
   * loadSavedLocation restores it from preferences.
   */
  private boolean selectFromList = true;
  /**
   * Selects which panel onCreate shows; it stays true unless the launching intent carries a
   * "locationSetting" extra.
   */
  private boolean locationSetting = true;
  /**
   * Recreated on each permission request; onRequestPermissionsResult forwards results to the
   * latest instance.
   */
  private PermissionHelper permissionRequest;
  /**
   * Province names reloaded by loadSavedLocation and used as the items of the province picker.
   */
  private ArrayList<String> provinces;

  /**
   * Created lazily by initLocationListener and reused for every later tracking start.
   */
  private LocationCallback locationCallback;
  /**
   * Set only when the bound service connects, so it stays null until the permission has been
   * granted and binding has finished.
   */
  private GPSTracker gpsTracker;
  private boolean serviceBound = false;

  /**
   * Target of the action bar back icon; behaves exactly like the system back button.
   */
  private void onBackClick3 (View view)
  {
    onBackPressed();
  }
  
  /**
   * Shows the location panel, fills it from the saved location, then wires the mode toggles, the
   * pickers, the submit button and the two GPS icons.
   */
  private void setupLocationViews ()
  {
    views.llConfigOwghat.setVisibility(View.GONE);
    views.llConfigLocation.setVisibility(View.VISIBLE);
    loadSavedLocation();

    views.llSelectCityNew.setOnClickListener(new View.OnClickListener()
    { 
      @Override public void onClick (View v)
      {
        // Switching to manual entry happens only from list mode, and only with a network
        // connection and the location permission. Without the permission a request is made and the
        // mode stays unchanged, so the user taps again after granting.
        if(selectFromList)
        {     
          if(NetworkUtil.isNetworkAvailable(getContext()))
          {
            if(locationPermissionGranted)
            {
              selectFromList = false;
              views.ckbSelectCityNew.setChecked(true);
              views.ckbSelectCityFromList.setChecked(false);
              views.tvSelectCity.setText(getString(R.string.inactive));
              views.tvSelectOstan.setText(getString(R.string.inactive));
              views.etCityName.setEnabled(true);
              views.etCityLatitude.setEnabled(true);
              views.etCityLongitude.setEnabled(true);
              
              // Clearing the pending values keeps the list city's coordinates from being submitted
              // as manual input; submitLocation then reads the typed fields instead.
              province = "";
              city = "";
              longitude = "";
              latitude = "";
            }
            else
              requestLocationPermission();
          }
          else
            ToastUtils.showError(getContext(),R.string.err_connect_to_network);
        }
      }
    });
    views.llSelectCityFromList.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick (View v)
      {
        if(!selectFromList)
        {
          // Returning to list mode reloads the saved location, discarding anything typed, and
          // disables the manual fields. The mode is set after the reload, which restores the
          // saved one.
          loadSavedLocation();
          selectFromList = true;
          views.ckbSelectCityFromList.setChecked(true);
          views.ckbSelectCityNew.setChecked(false);
          views.etCityName.setEnabled(false);
          views.etCityLatitude.setEnabled(false);
          views.etCityLongitude.setEnabled(false);
        }
      }
    });
    views.tvSelectOstan.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick (View v)
      {
        showProvinceDialog();
      }
    });
    views.tvSelectCity.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick (View v)
      {
        showCityDialog();
      }
    });

    views.llSubmitLocation.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick (View v)
      {
        submitLocation();
      }
    });
    
    views.imgCityLatitude.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick (View v)
      {
        // GPS filling works only in manual mode. Both coordinate fields are cleared first, so they
        // show a value again only when a fix arrives in onLocationChanged.
        if(!selectFromList)
        {
          ToastUtils.showMessage(getContext(), R.string.loading);
          views.etCityLatitude.setText("");
          views.etCityLongitude.setText("");
          if (gpsTracker != null && locationPermissionGranted)
          {
            initLocationListener();
            // Each tap toggles the tracker. If a stop was requested it starts tracking with the
            // shared callback; otherwise it marks a stop and leaves the foreground state, so a
            // second tap while waiting cancels the search.
            if(gpsTracker.isStopRequested())
              gpsTracker.startTracking(locationCallback);
            else
            {
              gpsTracker.setStopRequested(true);
              gpsTracker.stopForeground(true);
            }

          }
          else
          {
            // A missing permission triggers a new request. A granted permission with a null
            // tracker means the service has not connected yet, and that case is only logged.
            if(!locationPermissionGranted)
              requestLocationPermission();
            else
              DebugLog.print("gpsService is null");
          }
        }
      }
    });
    
    views.imgCityLongitude.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick (View v)
      {
        // Same handling as the latitude icon, so either icon starts or stops the same tracking
        // session.
        if(!selectFromList)
        {
          ToastUtils.showMessage(getContext(), R.string.loading);
          views.etCityLatitude.setText("");
          views.etCityLongitude.setText("");
          if (gpsTracker != null && locationPermissionGranted)
          {
            initLocationListener();
            if(gpsTracker.isStopRequested())
              gpsTracker.startTracking(locationCallback);
            else
            {
              gpsTracker.setStopRequested(true);
              gpsTracker.stopForeground(true);
            }
          }
          else
          {
            if(!locationPermissionGranted)
              requestLocationPermission();
            else
              DebugLog.print("gpsService is null");
          }
        }
      }
    });

  }

  /**
   * Shows the options panel, fills the preview and every option label from preferences, and wires
   * each row to its picker.
   */
  private void setupOwghatViews ()
  {
    views.llConfigOwghat.setVisibility(View.VISIBLE);
    views.llConfigLocation.setVisibility(View.GONE);
    updateCurrentOwghat();
    updateOwghatTypeText();
    updateMidnightTypeText();
    
    views.llOwghatType.setOnClickListener((View v) -> onOwghatTypeClick(v));
    views.llNimeshabType.setOnClickListener((View v) -> onNimeshabTypeClick(v));
    double hour = AppPreferences.getOwghatLocalHour(getContext());
    // The stored offset is formatted through its decimal string. For example, 3.5 becomes "3.5",
    // splits to ["3","5"], gains a plus sign and shows "+3:30"; -4.0 shows "-4:00"; 0.0 shows
    // "0:00" with no sign. Any nonzero fraction is shown as ":30".
    String[] half = (hour+"").split("\\.");
    if(hour>0.0)
      half[0] = "+"+half[0];
    if(!"0".equals(half[1]))
      half[1] = "30";
    else
      half[1] = "00";
    views.tvOwghatLocalHour.setText(half[0]+":"+half[1]);
    views.tvOwghatLocalHour.setOnClickListener((View v) -> onLocalHourClick(v));
    // The Asr setting is stored as a 0-based index: 0 shows the first label and any other value
    // the second.
    views.tvOwghatCalcuAsr.setText(getString(AppPreferences.getOwghatCalcuAsr(getContext())==0?R.string.owghat_calcu_asr_shafii:R.string.owghat_calcu_asr_hanafi));
    views.tvOwghatCalcuAsr.setOnClickListener((View v) -> onAsrClick(v));
    updateGeoRegionText();
    views.tvOwghatArzeJografi.setOnClickListener((View v) -> onGeoRegionClick(v));
  }
  
  /**
   * Truncates toward negative infinity at the given number of decimals. With decimal 8,
   * 35.123456789 becomes floor(3512345678.9) / 1e8 = 35.12345678. The factor is computed as a
   * float; 1e8 is exactly representable there.
   */
  private double roundDown(double value, int decimal) 
  {
    float num = (float) Math.pow(10, decimal);
    return Math.floor(value * num) / num;
  }

  private void updateGeoRegionText ()
  {
    // Stored values 0 to 3 match the four picker items by position, and any other value falls back
    // to the label of item 3.
    switch (AppPreferences.getOwghatArzeJografi(getContext())) 
    {
      case 0:
        views.tvOwghatArzeJografi.setText(getString(R.string.owghat_arze_jografi_0));
        break;
      case 1:
        views.tvOwghatArzeJografi.setText(getString(R.string.owghat_arze_jografi_1));
        break;
      case 2:
        views.tvOwghatArzeJografi.setText(getString(R.string.owghat_arze_jografi_2));
        break;
      case 3:
        views.tvOwghatArzeJografi.setText(getString(R.string.owghat_arze_jografi_3));
        break;
      default:
        views.tvOwghatArzeJografi.setText(getString(R.string.owghat_arze_jografi_3));
        break;
    }
  }

  /**
   * Resets the manual fields, reloads the province list and restores the pending values and mode
   * from the saved location. The saved record is used only when it has exactly four parts:
   * province, city, longitude, latitude.
   */
  private void loadSavedLocation ()
  {
    views.etCityLatitude.setText("");
    views.etCityLongitude.setText("");
    views.etCityName.setText("");
    
    provinces = new City().loadProvinces(getContext());
    String[] strLocInfo = AppPreferences.getLocationInfo(getContext());
    if(strLocInfo!=null && strLocInfo.length==4)
    {
      province = strLocInfo[0]; city = strLocInfo[1]; longitude = strLocInfo[2]; latitude = strLocInfo[3];
      selectFromList = AppPreferences.getLocationFromList(getContext());
      // In list mode the names go to the picker labels; in manual mode the pickers show the
      // inactive label and the city name and coordinates go into the editable fields.
      if (selectFromList)
      {
        views.ckbSelectCityFromList.setChecked(true);
        views.ckbSelectCityNew.setChecked(false);
        views.tvSelectOstan.setText(strLocInfo[0]);
        views.tvSelectCity.setText(strLocInfo[1]);
      }
      else
      {
        views.ckbSelectCityFromList.setChecked(false);
        views.ckbSelectCityNew.setChecked(true);
        views.tvSelectCity.setText(getString(R.string.inactive));
        views.tvSelectOstan.setText(getString(R.string.inactive));
        views.etCityName.setText(strLocInfo[1]);
        views.etCityLongitude.setText(strLocInfo[2]);
        views.etCityLatitude.setText(strLocInfo[3]);
      }
    }
    else
    {
      // With no valid saved record, list mode is used with a fixed default province and city and
      // their built-in coordinates, so submitting at once stores a complete location.
      selectFromList = true;
      province = "تهران";
      city = "تهران";
      longitude = "51.34975815";
      latitude = "35.70290756";
      views.ckbSelectCityFromList.setChecked(true);
      views.ckbSelectCityNew.setChecked(false);
      views.tvSelectOstan.setText("تهران");
      views.tvSelectCity.setText("تهران");
    }
  }

  /**
   * Recomputes the preview with a fresh PrayerSchedule after each settings change. A failure is
   * only printed and leaves the previous times on screen.
   */
  private void updateCurrentOwghat ()
  {
    try
    {
        PrayerSchedule prayerScheduleDemoApp = new PrayerSchedule(getContext(), "");
        prayerScheduleDemoApp.update();
        views.tvCurrentOwqhat1.setText(prayerScheduleDemoApp.getFajr());
        views.tvCurrentOwqhat2.setText(prayerScheduleDemoApp.getSunrise());
        views.tvCurrentOwqhat3.setText(prayerScheduleDemoApp.getDhuhr());
        views.tvCurrentOwqhat4.setText(prayerScheduleDemoApp.getAsr());
        views.tvCurrentOwqhat5.setText(prayerScheduleDemoApp.getMaghrib());
        views.tvCurrentOwqhat6.setText(prayerScheduleDemoApp.getIsha());
        views.tvCurrentOwqhat7.setText(prayerScheduleDemoApp.getMidnight());
        views.tvCurrentOwqhat8.setText(prayerScheduleDemoApp.getLastThird());
        views.tvCurrentLocation.setText(prayerScheduleDemoApp.getCurrentLabel());
    }
    catch(Exception e)
    {
        e.printStackTrace();
    } 
  }

  private void updateMidnightTypeText ()
  {
    // Stored values are 1-based (1 or 2); any other value leaves the label unchanged.
    switch (AppPreferences.getOwghatNimeshabType(getContext()))
    {
      case 1:
        views.tvNimeshabType.setText(getString(R.string.owghat_midnight_type_1));
        break;
      case 2:
        views.tvNimeshabType.setText(getString(R.string.owghat_midnight_type_2));
        break;
    }
  }

  private void updateOwghatTypeText ()
  {    
    // Calculation types are stored 1-based from 1 to 7, one per picker item; other values leave
    // the label unchanged.
    switch (AppPreferences.getOwghatMohasebeType(getContext()))
    {
      case 1:
        views.tvOwghatType.setText(getString(R.string.owghat_type_1));
        break;
      case 2:
        views.tvOwghatType.setText(getString(R.string.owghat_type_2));
        break;
      case 3:
        views.tvOwghatType.setText(getString(R.string.owghat_type_3));
        break;
      case 4:
        views.tvOwghatType.setText(getString(R.string.owghat_type_4));
        break;
      case 5:
        views.tvOwghatType.setText(getString(R.string.owghat_type_5));
        break;
      case 6:
        views.tvOwghatType.setText(getString(R.string.owghat_type_6));
        break;
      case 7:
        views.tvOwghatType.setText(getString(R.string.owghat_type_7));
        break;
    }
  }
  
  /**
   * Validates and persists the pending location, then closes the screen; on any failed check it
   * shows one error and stays open.
   */
  private void submitLocation ()
  {
    if (selectFromList)
    {
      // List mode checks that city and both coordinates are present; the province is not checked.
      if(StringUtils.isEmptyOrNull(latitude) || StringUtils.isEmptyOrNull(longitude) || StringUtils.isEmptyOrNull(city))
        ToastUtils.showError(getContext(),R.string.err_select_location_list_city);
      else
      {
        AppPreferences.setLocationFromList(getContext(), true);
        AppPreferences.setLocationInfo(getContext(), province, city, longitude, latitude);
        ToastUtils.showMessage(getContext(),R.string.msg_submit_location);
        finish();
      }
    }
    else
    {
      // Manual mode takes the trimmed typed values into the pending fields. The first empty one
      // among name, longitude and latitude decides the error shown. The values are stored as
      // typed, without numeric parsing.
      city = views.etCityName.getText().toString().trim();
      latitude = views.etCityLatitude.getText().toString().trim();
      longitude = views.etCityLongitude.getText().toString().trim();
      if(StringUtils.isEmptyOrNull(city))
        ToastUtils.showError(getContext(),R.string.err_select_location_new_city_name);
      else if(StringUtils.isEmptyOrNull(longitude))
        ToastUtils.showError(getContext(),R.string.err_select_location_new_city_longitude);
      else if(StringUtils.isEmptyOrNull(latitude))
        ToastUtils.showError(getContext(),R.string.err_select_location_new_city_latitude);
      else
      {
        AppPreferences.setLocationFromList(getContext(), false);
        AppPreferences.setLocationInfo(getContext(), "", city, longitude, latitude);
        ToastUtils.showMessage(getContext(),R.string.msg_submit_location);
        finish();
      }
    }
  }
  
  /**
   * Request code 24 is the one both permission callbacks check; the result arrives through
   * onRequestPermissionsResult.
   */
  private void requestLocationPermission ()
  {
    permissionRequest = new PermissionHelper(getActivity(), this);
    permissionRequest.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 24, 23);
  }

  /**
   * Region index 0 to 3 is saved the moment an item is picked. The label and the preview are
   * refreshed right away, so the screen never needs a separate save.
   */
  private void showGeoRegionDialog ()
  {
    new OptionPickerDialog(getActivity())
      .setTitle(getString(R.string.options))
      .setItems(new ArrayList<OptionPickerDialog.OptionItem>()
      {{
        add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_arze_jografi_0), null));
        add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_arze_jografi_1), null));
        add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_arze_jografi_2), null));
        add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_arze_jografi_3), null));
      }})
      .setSelectedIndex(AppPreferences.getOwghatArzeJografi(getContext()))
      .setTextColor(R.color.text_primary)
      .setShowRadio(true)
      .setShowIcons(false)
      .setInstantSelect(true)
      .setBottomSheet(true)
      .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener()
      {
        @Override public void onSelect (int position)
        {
          AppPreferences.setOwghatArzeJografi(getContext(), position);
          updateGeoRegionText();
          updateCurrentOwghat();
        }
      })
      .show();
  }

  /**
   * The chosen position, 0 or 1, is stored directly as the Asr setting, matching the label choice
   * in setupOwghatViews.
   */
  private void showAsrDialog ()
  {
    new OptionPickerDialog(getActivity())
      .setTitle(getString(R.string.options))
      .setItems(new ArrayList<OptionPickerDialog.OptionItem>()
      {{
      add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_calcu_asr_shafii), null));
      add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_calcu_asr_hanafi), null));
      }})
      .setSelectedIndex(AppPreferences.getOwghatCalcuAsr(getContext()))
      .setBottomSheet(true)
      .setTextColor(R.color.text_primary)
      .setShowRadio(true)
      .setInstantSelect(true)
      .setShowIcons(false)
      .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener()
      {
        @Override public void onSelect (int position)
        {
          AppPreferences.setOwghatCalcuAsr(getContext(), position);
          views.tvOwghatCalcuAsr.setText(getString(position==0?R.string.owghat_calcu_asr_shafii:R.string.owghat_calcu_asr_hanafi));    
          updateCurrentOwghat();
        }
      }) 
      .show();
  }

  /**
   * Lists the cities of the pending province and preselects the one whose name equals the pending
   * city, or the first if none matches. Picking a city replaces all four pending values with that
   * city's data.
   */
  private void showCityDialog ()
  {
    final ArrayList<City> cities = new City().loadCities(getContext(), province);
    if(cities!=null && cities.size()>0)
    {
      ArrayList<OptionPickerDialog.OptionItem> strCities = new ArrayList<>();
      int selectedIndex = 0;
      for(int i=0;i<cities.size();i++) 
      {
        strCities.add(new OptionPickerDialog.OptionItem(cities.get(i).getCity(), null));
        if(city.equals(cities.get(i).getCity()))
          selectedIndex = i;
      }
      new OptionPickerDialog(getActivity())
        .setTitle(getString(R.string.options))
        .setItems(strCities)
        .setSelectedIndex(selectedIndex)
        .setTextColor(R.color.text_primary)
        .setShowRadio(true)
        .setShowIcons(false)
        .setInstantSelect(true)
        .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener()
        {
          @Override public void onSelect (int position)
          {  
            views.tvSelectCity.setText(cities.get(position).getCity());
            province = cities.get(position).getProvince(); 
            city = cities.get(position).getCity();
            longitude = cities.get(position).getLongitude();
            latitude = cities.get(position).getLatitude();
          }
        })
        .show();
    }
    else 
      ToastUtils.showError(getContext(),R.string.err_geting_data);
  }

  /**
   * Offers UTC-style offsets from +12:00 down to -12:00 in half-hour steps. Each i from 0 to 23
   * adds 12-i and 11.5-i, and i = 24 adds only -12.0, giving 49 entries. Halves are exact doubles,
   * so the saved offset is found by plain equality; a value not in the list preselects index 0,
   * which is +12:00.
   */
  private void showLocalHourDialog ()
  {
    ArrayList<OptionPickerDialog.OptionItem> strCities = new ArrayList<>();
    double currentHour = AppPreferences.getOwghatLocalHour(getContext());
    int selectedIndex = 0;
    final ArrayList<Double> hours = new ArrayList<>();
    for(int i=0;i<=24;i++) 
    {
      double decHour = 12.0 - i;
      hours.add(decHour);
      if(i<24)
        hours.add(decHour-=0.5);
    }
    
    for(int i=0;i<hours.size();i++) 
    { 
      // Same formatting as in setupOwghatViews: 11.5 becomes "+11:30", -0.5 becomes "-0:30".
      String[] half = (hours.get(i)+"").split("\\.");
      if(hours.get(i)>0.0)
        half[0] = "+"+half[0];
      if(!"0".equals(half[1]))
        half[1] = "30";
      else
        half[1] = "00";
      strCities.add(new OptionPickerDialog.OptionItem(half[0]+":"+half[1], null));
      if(currentHour==hours.get(i))
        selectedIndex = i;
    }
    
    new OptionPickerDialog(getActivity())
      .setTitle(getString(R.string.options))
      .setItems(strCities)
      .setSelectedIndex(selectedIndex)
      .setTextColor(R.color.text_primary)
      .setTextSize((int)getContext().getResources().getDimension(R.dimen.public_size_16))
      .setShowRadio(true)
      .setInstantSelect(true)
      .setShowIcons(false)
      .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener()
      {
        @Override public void onSelect (int position)
        {
          AppPreferences.setOwghatLocalHour(getContext(),hours.get(position));
          String[] half = (hours.get(position)+"").split("\\.");
          if(hours.get(position)>0.0)
            half[0] = "+"+half[0];
          if(!"0".equals(half[1]))
            half[1] = "30";
          else
            half[1] = "00";
          views.tvOwghatLocalHour.setText(half[0]+":"+half[1]);
          updateCurrentOwghat();
        }
      })
      .show();
  }

  /**
   * Lists the province names loaded by loadSavedLocation and preselects the pending province, or
   * the first if none matches.
   */
  private void showProvinceDialog ()
  {      
    if (provinces != null && provinces.size() > 0)
    {
      ArrayList<OptionPickerDialog.OptionItem> strProvinces = new ArrayList<>();
      int selectedIndex = 0;
      for(int i=0;i<provinces.size();i++) 
      {
        strProvinces.add(new OptionPickerDialog.OptionItem(provinces.get(i), null));
        if(province.equals(provinces.get(i)))
          selectedIndex = i;
      }
      new OptionPickerDialog(getActivity())
        .setTitle(getString(R.string.options))
        .setItems(strProvinces)
        .setSelectedIndex(selectedIndex)
        .setInstantSelect(true)
        .setTextColor(R.color.text_primary)
        .setShowRadio(true)
        .setShowIcons(false)
        .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener()
        {
          @Override public void onSelect (int position)
          {          
            province = provinces.get(position);   
            views.tvSelectOstan.setText(provinces.get(position));
            // Choosing a province also takes its first city as the pending selection, so the city
            // label and coordinates always belong to the shown province.
            ArrayList<City> cities = new City().loadCities(getContext(), provinces.get(position));
            if(cities!=null)
            {
              views.tvSelectCity.setText(cities.get(0).getCity());
              province = cities.get(0).getProvince(); 
              city = cities.get(0).getCity();
              longitude = cities.get(0).getLongitude();
              latitude = cities.get(0).getLatitude();
            }
          }
        })
        .show();
    }
    else 
      ToastUtils.showError(getContext(),R.string.err_geting_data);
  }

  /**
   * Stored midnight types are 1-based, so the preselected index is the stored value minus one, and
   * a pick at position p saves p+1.
   */
  private void showMidnightDialog ()
  {
    new OptionPickerDialog(getActivity())
      .setTitle(getString(R.string.options))
      .setItems(new ArrayList<OptionPickerDialog.OptionItem>()
      {{
          add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_midnight_type_1), null));
          add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_midnight_type_2), null));
      }})
      .setSelectedIndex(AppPreferences.getOwghatNimeshabType(getContext())-1)
      .setTextColor(R.color.text_primary)
      .setShowRadio(true)
      .setShowIcons(false)
      .setBottomSheet(true)
      .setInstantSelect(true)
      .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener()
      {
        @Override public void onSelect (int position)
        {   
            AppPreferences.setOwghatNimeshabType(getContext(), position+1);  
            updateMidnightTypeText();
            updateCurrentOwghat();
        }
      })
      .show(); 
  }

  /**
   * Same 1-based mapping as the midnight picker, for the seven calculation types.
   */
  private void showOwghatTypeDialog ()
  { 
    new OptionPickerDialog(getActivity())
      .setTitle(getString(R.string.options))
      .setItems(new ArrayList<OptionPickerDialog.OptionItem>()
      {{
          add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_type_1), null));
          add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_type_2), null));
          add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_type_3), null));
          add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_type_4), null));
          add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_type_5), null));
          add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_type_6), null));
          add(new OptionPickerDialog.OptionItem(getString(R.string.owghat_type_7), null));
      }})
      .setSelectedIndex(AppPreferences.getOwghatMohasebeType(getContext()) - 1)
      .setTextColor(R.color.text_primary)
      .setShowRadio(true)
      .setShowIcons(false)
      .setInstantSelect(true)
      .setBottomSheet(true)
      .setOnSelectListener(new OptionPickerDialog.OnItemSelectListener()
      {
        @Override public void onSelect (int position)
        {   
          AppPreferences.setOwghatMohasebeType(getContext(), position+1);
          updateOwghatTypeText();
          updateCurrentOwghat();
        }
      })
      .show();
  }

  private void onOwghatTypeClick(View v) 
  {
    showOwghatTypeDialog();
  }

  private void onNimeshabTypeClick(View v) 
  {
    showMidnightDialog();
  }

  private void onLocalHourClick(View v) 
  {
    showLocalHourDialog();
  }

  private void onAsrClick(View v) 
  {
    showAsrDialog();
  }

  private void onGeoRegionClick(View v) {
    showGeoRegionDialog();
  }

  /**
   * Builds the tracker callback once and keeps it in the field. Its handlers turn tracker events
   * into UI actions: a settings prompt on start, an error toast on failure and a new permission
   * request on stop.
   */
  public void initLocationListener ()
  {
      if (locationCallback == null)
      {
          locationCallback = new LocationCallback()
          {
              @Override
              public void onStart ()
              {
                  showGpsSettingsDialog();
              }
  
              @Override
              public void onFailure (String msg)
              {
                  DebugLog.print(" onFail "+msg);
                  ToastUtils.showError(getContext(),R.string.err_geting_data);
              }
               
              @Override
              public void onStop ()
              {
                  requestLocationPermission();
              }
  
              @Override
              public void onLocationChanged (Location location)
              {
                  DebugLog.print("onLocationChanged");
                  // A fix is ignored when it is null or has a latitude of exactly zero. An
                  // accepted fix fills both fields with coordinates truncated to 8 decimals, then
                  // stops the tracker, so one fix ends the session.
                  if (location != null && !longitude.equals(String.valueOf(roundDown(location.getLatitude(),8))) && location.getLatitude()!=0)
                  {
                      views.etCityLatitude.setText(String.valueOf(roundDown(location.getLatitude(),8)));
                      views.etCityLongitude.setText(String.valueOf(roundDown(location.getLongitude(),8)));
                      gpsTracker.setStopRequested(true);
                      gpsTracker.stopForeground(true);
                  }
              }
          };
      }
  }
  /**
   * Prompts the user to open the system location source settings; cancel just closes the prompt.
   */
  public void showGpsSettingsDialog()
  {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
    alertDialog.setTitle(R.string.GPSAlertDialogTitle);
    alertDialog.setMessage(R.string.GPSAlertDialogMessage);
    alertDialog.setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener()
    {
        public void onClick (DialogInterface dialog, int which)
        {
          Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          getContext().startActivity(intent);
        }
    });
    alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
    {
        public void onClick (DialogInterface dialog, int which)
        {
            dialog.cancel();
        }
    });
    alertDialog.show();
  }

  /**
   * Starts false on each new instance and changes only in the permission callbacks, so manual mode
   * and GPS use need a granted result in this instance first.
   */
  private boolean locationPermissionGranted = false;

  @Override
  public void onPermissionDenied(int requestCode) 
  {
    // Only request code 24, the location request, is handled; other codes are ignored.
    if(requestCode==24) 
    {
      locationPermissionGranted = false;
      ToastUtils.showError(getContext(), R.string.err_primition_location);
    }
  }

  @Override
  public void onPermissionGranted(int requestCode) 
  {
    if(requestCode==24) 
    {
      locationPermissionGranted = true;
      Intent intent = new Intent(getActivity(), GPSTracker.class);
      // Android O and later require startForegroundService for a service started from here.
      // Starting it before binding keeps it running after unbinding until stopService is called.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
        DebugLog.print("startForegroundService");
        getContext().startForegroundService(intent);
      }
      else
      {
        DebugLog.print("startService");
        getContext().startService(intent);
      }
      bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }
  }

  @Override
  public void onCreate (Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    views = new ConfigViews();
    // Inflation and widget lookup must finish before the extras are read and either panel is set
    // up, because both setup paths use the injected views.
    new ViewInjector(this).setFeatures().setLayoutRes(R.layout.activity_config_owghat)
      .setFullscreen(AppPreferences.getFullScreen(getContext()))
      .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
      .setTarget(views)
      .inject();
    
    Bundle extras = getIntent().getExtras();// recive Extras data
    if (extras != null && extras.containsKey("locationSetting")) {
        locationSetting = extras.getBoolean("locationSetting");
    }

    if (locationSetting)
    {
      views.llConfigLocation.setVisibility(View.VISIBLE);
      views.txtActionBarTitle.setText(getString(R.string.config_app_location_setting));
      setupLocationViews();
    }
    else
    {
      views.llConfigLocation.setVisibility(View.GONE);
      views.txtActionBarTitle.setText(getString(R.string.config_app_owghat_setting));
      setupOwghatViews();
    }
    views.imgActionBarBack.setOnClickListener((View v) -> onBackClick3(v));
  }

  /**
   * Widgets of the screen's layout, assigned by ViewInjector; every field is null until inject
   * runs.
   */
  private class ConfigViews
  {
    LinearLayout llConfigLocation;
    LinearLayout llConfigOwghat;
    LinearLayout llCurrentLocation;
    TextView tvCurrentLocation;
    TextView tvCurrentOwqhat1;
    TextView tvCurrentOwqhat2;
    TextView tvCurrentOwqhat3;
    TextView tvCurrentOwqhat4;
    TextView tvCurrentOwqhat5;
    TextView tvCurrentOwqhat6;
    TextView tvCurrentOwqhat7;
    TextView tvCurrentOwqhat8;
    LinearLayout llOwghat;
    LinearLayout llOwghatType;
    LinearLayout llNimeshabType;
    TextView tvOwghatLocalHour;
    TextView tvOwghatCalcuAsr;
    TextView tvOwghatArzeJografi;
    TextView tvOwghatType;
    TextView tvNimeshabType;
    LinearLayout llSelectCityFromList;
    LinearLayout llSelectCityNew;
    LinearLayout llSubmitLocation;
    TextView tvSelectCity;
    TextView tvSelectOstan;
    CheckBox ckbSelectCityNew;
    CheckBox ckbSelectCityFromList;
    EditText etCityName;
    EditText etCityLongitude;
    EditText etCityLatitude;
    ImageView imgActionBarBack;
    TextView txtActionBarTitle;
    ImageView imgCityLatitude;
    ImageView imgCityLongitude;
  }

  /**
   * Takes the tracker instance from the service's binder on connection. On disconnection only the
   * bound flag is cleared and gpsTracker keeps its last value.
   */
  private ServiceConnection serviceConnection = new ServiceConnection()
  {
    @Override
    public final void onServiceConnected(ComponentName arg0, IBinder service)
    {
      DebugLog.print("onServiceConnected");
      gpsTracker = ((GPSTrackerBinder) service).tracker;
      serviceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0)
    {
        serviceBound = false;
        DebugLog.print("onServiceDisconnected");
    }
  };

  /**
   * The service is stopped only when it is bound and idle, with a stop requested. Otherwise the
   * activity only unbinds, and a started service that is still tracking keeps running.
   * unbindService throws if binding never happened, which the catch blocks absorb.
   */
  @Override
  protected void onDestroy ()
  {
      super.onDestroy();
      if (serviceBound && gpsTracker != null && gpsTracker.isStopRequested())
      {
          DebugLog.print("onDestroy() ");

          try {
              unbindService(serviceConnection);
          } catch (Exception e) {
              e.printStackTrace();
          }

          Intent intent = new Intent(getContext(), GPSTracker.class);
          stopService(intent); // service Destroy
          serviceBound = false;
      }
      else
      {
          try {
              unbindService(serviceConnection);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }

  /**
   * Forwards the system result to the helper from the latest requestLocationPermission call, so it
   * can report back through the callbacks this activity implements.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] permissionsResult)
  {
    super.onRequestPermissionsResult(requestCode, permissions, permissionsResult);
    permissionRequest.onRequestPermissionsResult(requestCode, permissionsResult);
  }
}
