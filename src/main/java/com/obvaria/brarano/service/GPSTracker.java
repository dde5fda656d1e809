/*
 * Bound service that passes location fixes to a LocationCallback, using GPS when it is enabled and
 * the network provider otherwise. startTracking picks the provider, checks the fine-location
 * permission, registers a listener and immediately passes on the most accurate last-known fix. The
 * stopRequested flag gates the listener, so the first fix after a stop request unregisters it.
 * onStartCommand separately promotes the service to the foreground with notification 5, and drops
 * that state again when no tracking has started. context is set in onCreate and must be in place
 * before initProviders runs.
 */
package com.obvaria.brarano.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import services.GPSTrackerBinder;

import app.util2.DebugLog;

import action.LocationCallback;

public class GPSTracker extends Service {

  private final String logTag = "NEO";

  private Context context;

  // flag for GPS status
  boolean gpsEnabled = false;

  // flag for network status
  boolean networkEnabled = false;

  // flag for location availability
  boolean locationAvailable = false;

  // location
  Location location;

  // latitude
  double latitude;

  // longitude
  double longitude;

  // Declaring a Location Manager
  protected LocationManager locationManager;

  /**
   * Name of the chosen provider; it stays null if neither GPS nor network was enabled when
   * initProviders ran.
   */
  private String provider;

  private LocationListener locationListener;
  /**
   * The callback passed to startTracking; used here for failure, stop and start reports.
   */
  private LocationCallback trackingListener;

  public GPSTracker() {
  }

  /**
   * Starts true; startTracking clears it, so live fixes reach the callback until a stop is
   * requested.
   */
  private boolean stopRequested = true;

  private final IBinder binder = new GPSTrackerBinder(this);

  /**
   * Scans every enabled provider's cached fix and keeps the one with the smallest accuracy radius,
   * so a 20 m GPS fix beats a 50 m network fix. Returns null when no provider has a cached fix,
   * and also replaces locationManager with the application context's instance.
   */
  private Location getBestLastLocation() {
    Location bestLastLocation = null;
    // Getting Location Manager
    locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
    // Getting all possible providers
    List<String> providers = locationManager.getProviders(true);
    for (String prov : providers) {
      // Get the last known location
      Location location = locationManager.getLastKnownLocation(prov);
      if (location == null) {
        continue;
      }
      if (bestLastLocation == null || location.getAccuracy() < bestLastLocation.getAccuracy()) {
        bestLastLocation = location;
      }
    }
    return bestLastLocation;
  }

  /**
   * Runs from onDestroy, from onStartCommand when tracking has not started, and from the listener
   * on the first fix after a stop request.
   */
  private void stopTracking() {
    stopRequested = true;
    Log.d(logTag, "stopService() ");

    if (locationManager != null) {
      Log.d(logTag, "locationManager!= null ");
      if (locationListener != null) {
        locationManager.removeUpdates(locationListener);
      }
      locationManager = null;
    }
    stopForeground(true);
  }

  /**
   * When neither provider is enabled, provider and locationAvailable keep their previous values;
   * any exception from the system service is only logged.
   */
  public void initProviders() {
    Log.d(logTag, "Initialize");
    try {
      // Getting LocationManager object from System Service LOCATION_SERVICE
      locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

      // Getting GPS status
      gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

      // Getting network status
      networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

      // Prefer the GPS provider, fall back to the network provider
      if (gpsEnabled) {
        locationAvailable = true;
        Log.d(logTag, "Application use GPS Service");
        provider = LocationManager.GPS_PROVIDER;
      } else if (networkEnabled) {
        locationAvailable = true;
        Log.d(logTag, "Application use Network State to get GPS coordinates");
        provider = LocationManager.NETWORK_PROVIDER;
      }
    } catch (Exception e) {
      Log.e(logTag, "Impossible to connect to LocationManager", e);
    }
  }

  /**
   * Reads the manager field, so initProviders or getBestLastLocation must have set it and
   * stopTracking must not have cleared it.
   */
  public boolean isGpsEnabled() {
    // getting GPS status
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  public boolean isStopRequested() {
    return stopRequested;
  }

  /**
   * Setting this to true does not unregister at once; the listener stops on the next fix it
   * receives.
   */
  public void setStopRequested(boolean stopRequested) {
    this.stopRequested = stopRequested;
  }

  public void startTracking(final LocationCallback callback) {
    Log.d(logTag, "start");
    this.trackingListener = callback;
    stopRequested = false;
    initProviders();
    // With no enabled provider the callback gets onStart and no listener is registered.
    if (locationAvailable) {
      Log.d(logTag, "isGPSTrackingEnabled");
      locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
          if (!stopRequested) {
            Log.d(logTag, "onLocationChanged ");
            if (callback != null) {
              callback.onLocationChanged(location);
            }
          } else {
            stopTracking();
          }
        }

        @Override
        public void onProviderDisabled(String provider) {
          Log.d(logTag, "onProviderDisabled() " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
          Log.d(logTag, "onProviderEnabled() " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
          Log.d(logTag, "onStatusChanged() " + provider);
        }
      };
      if (!provider.isEmpty()) {
        //Check runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
          // Without fine-location permission on Android 6+, tracking ends through onStop before
          // any updates are requested.
          if (trackingListener != null) trackingListener.onStop();
          return;
        }
        if (locationManager != null) {
          locationManager.requestLocationUpdates(
              // Minimum time interval between the GPS readings, in milliseconds.
              provider, 10000,
              // Minimum distance between the GPS readings, in metres (meters).
              0.1f, locationListener);

          // The cached fix goes to the callback right away, so the caller does not have to wait
          // for the first live update.
          location = getBestLastLocation();
          if (location != null) {
            Log.d(logTag, "getLastKnownLocation");
            // Getting latitude of the current location
            latitude = location.getLatitude();
            // Getting longitude of the current location
            longitude = location.getLongitude();

            Log.d(logTag, "latitude " + latitude);
            Log.d(logTag, "longitude " + longitude);
            if (callback != null) {
              callback.onLocationChanged(location);
            }
          } else {
            Log.d(logTag, "location is null");
          }
          if (isGpsEnabled()) {
            // Called with a null provider name; the listener only logs it.
            locationListener.onProviderEnabled(null);
          }
        } else {
          if (trackingListener != null) trackingListener.onFailure("locationManager null");
        }
      } else {
        if (trackingListener != null) trackingListener.onFailure("provider_info isEmpty");
      }
    } else {
      if (trackingListener != null) trackingListener.onStart();
    }
  }


  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    context = this;
  }

  @Override
  public void onDestroy() {
    DebugLog.print("DESTROY Service");
    // Makes sure the listener is unregistered when the service goes away.
    stopTracking();
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    DebugLog.print("GPSTracker onStartCommand");
    context = this;

    // On Android 8+ with a non-null intent, the service is promoted under id 5 on a channel of
    // importance NONE, declaring the location type on Android 10+. A null intent, as on a sticky
    // restart, skips this.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (intent != null) {
        NotificationChannel notificationChannel = new NotificationChannel("BraranoGpsLocation",
            "BraranoGPSLocation", NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(context, "BraranoGpsLocation");
        Notification notification =
            notificationBuilder
                .setOngoing(true)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          startForeground(
              5,
              notification,
              ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
          startForeground(5, notification);
        }
      }
    }

    // stopRequested stays true until startTracking runs, so a start command before tracking begins
    // removes the foreground state at once.
    if (stopRequested) {
      stopTracking();
    }

    return START_STICKY;
  }
}
