package services;

import android.os.Binder;

import com.obvaria.brarano.service.GPSTracker;

/** Hands the bound GPSTracker to the activity that binds it. */
public class GPSTrackerBinder extends Binder {
    public final GPSTracker tracker;

    public GPSTrackerBinder(GPSTracker tracker) {
        this.tracker = tracker;
    }
}
