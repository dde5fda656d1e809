/*
 * Declares an empty final class with no fields or methods.
 */
package com.obvaria.brarano.ui.activity;

public final class ActivitySupport
{
}
