/*
 * Confirmation listener for ActivityConfigDevices that keeps the chosen session and its list
 * position until the dialog answers.
 */
package com.obvaria.brarano.ui.activity;

import com.obvaria.brarano.ui.customview.ConfirmDialog;

import app.model.SessionData;

class ActivityConfigDevicesDeleteListener implements ConfirmDialog.ConfirmListener {
    final ActivityConfigDevices devices;
    final SessionData device;
    final int index;

    ActivityConfigDevicesDeleteListener(ActivityConfigDevices devices, SessionData device, int index) {
        this.devices = devices;
        this.device = device;
        this.index = index;
    }

    @Override
    public void onResult(Boolean answer) {
        // A delete runs only when the dialog is accepted and the session is inactive; otherwise
        // nothing happens.
        if (answer && !device.isActive()) {
            devices.deleteDevice(device, index);
        }
    }
}
