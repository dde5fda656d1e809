/*
 * Activity base that returns this same instance from both getActivity and getContext.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Activity;
import android.content.Context;

import info.bramevik.framework.activity.NAppCompatActivity;

public class NFragmentActivity extends NAppCompatActivity
{
    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public Context getContext()
    {
        return this;
    }
}
