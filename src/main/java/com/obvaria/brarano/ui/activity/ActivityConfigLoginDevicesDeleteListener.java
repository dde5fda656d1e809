/*
 * Confirmation listener for ActivityConfigLoginDevices that keeps the chosen session and its list
 * position until the dialog answers.
 */
package com.obvaria.brarano.ui.activity;

import com.obvaria.brarano.ui.customview.ConfirmDialog;

import app.model.SessionData;

class ActivityConfigLoginDevicesDeleteListener implements ConfirmDialog.ConfirmListener {
    final ActivityConfigLoginDevices devices;
    final SessionData device;
    final int index;

    ActivityConfigLoginDevicesDeleteListener(ActivityConfigLoginDevices devices, SessionData device, int index) {
        this.devices = devices;
        this.device = device;
        this.index = index;
    }

    @Override
    public void onResult(Boolean answer) {
        // On accept, an active session closes the screen instead of being deleted, and an inactive
        // one is deleted; a cancel does nothing.
        if (answer)
            if (device.isActive()) {
                devices.finish();
            } else {
                devices.deleteDevice(device, index);
            }
    }
}
