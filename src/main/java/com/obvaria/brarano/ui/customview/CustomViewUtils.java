/*
 * Declares an empty final class with no fields or methods.
 */
package com.obvaria.brarano.ui.customview;

public final class CustomViewUtils {
}
