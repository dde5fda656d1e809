package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;

public class ElevationOverlay {

  /**
   * 255 * 0.02 = 5.1, which rounds to 5, so the accent layer is always drawn at alpha 5 of 255
   * whatever the elevation.
   */
  private static final int OVERLAY_ALPHA = Math.round(255 * 0.02f);

  /** Factor applied to the logarithm of the elevation relative to the display density. */
  private static final float OVERLAY_TRANSPARENCY_MAX_ALPHA = 4.5f;

  /** Offset added to the linear alpha value for any positive elevation. */
  private static final float OVERLAY_MINIMUM_TRANSPARENCY_ALPHA = 2f;

  private final boolean enabled;

  private final int elevationOverlayColor;
  private final int elevationOverlayAccentColor;
  private final int surfaceColor;

  private final float displayDensity;

  /**
   * Missing theme attributes fall back to disabled and 0 colors. A 0 accent color skips the accent
   * layer, and nothing is overlaid while disabled.
   */
  public ElevationOverlay(Context context) {
    this(
        MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
        MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0),
        MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0),
        MaterialColors.getColor(context, R.attr.colorSurface, 0),
        context.getResources().getDisplayMetrics().density);
  }

  /**
   * Constructs a new ElevationOverlay.
   *
   * @param enabled Whether the overlay is drawn when applicable.
   * @param elevationOverlayColor The base color used for the overlay.
   * @param elevationOverlayAccentColor The accent color which is also drawn on top of the overlay
   *     when it is non-zero.
   * @param surfaceColor The background color of the surface this elevation overlay will be drawn
   *     on.
   * @param displayDensity The display density.
   */
  public ElevationOverlay(
      boolean enabled,
      int elevationOverlayColor,
      int elevationOverlayAccentColor,
      int surfaceColor,
      float displayDensity) {
    this.enabled = enabled;
    this.elevationOverlayColor = elevationOverlayColor;
    this.elevationOverlayAccentColor = elevationOverlayAccentColor;
    this.surfaceColor = surfaceColor;
    this.displayDensity = displayDensity;
  }

  /**
   * Returns the overlay alpha fraction (at most 1) for the given elevation, derived
   * logarithmically from the elevation relative to the display density. Returns 0 if the density
   * or the elevation is not positive.
   */
  public float calculateOverlayAlpha(float elevation) {
    // Both checks guard the division and the logarithm in calculateLinearOverlayAlphaValue, so
    // zero or negative input yields no overlay.
    if (displayDensity > 0 && elevation > 0) {
      // The cap at 1 is only hit for very large elevations, because the linear value must reach
      // 100, which needs log1p of the ratio near 21.8.
      return Math.min(calculateLinearOverlayAlphaValue(elevation) / 100f, 1f);
    } else {
      return 0f;
    }
  }

  /**
   * Composites the overlay color on top of the given base (opaque) color based on the given
   * elevation value. The original alpha of the background color is kept.
   *
   * @param backgroundColor The opaque background color to draw the elevation overlay on.
   * @param elevation The elevation.
   * @return The final, composited overlay color.
   */
  public int compositeOverlay(int backgroundColor, float elevation) {
    float overlayAlphaFraction = calculateOverlayAlpha(elevation);
    // The input alpha is kept here and reapplied in the last step, so the result has the same
    // alpha as the input.
    int backgroundAlpha = Color.alpha(backgroundColor);
    int backgroundAlphaRemoved = MaterialColors.layer(ColorUtils.setAlphaComponent(backgroundColor, 255),
        elevationOverlayColor, overlayAlphaFraction);

    // The accent is added only when some overlay is drawn, so a zero fraction never gets an accent
    // tint.
    if (overlayAlphaFraction > 0 && elevationOverlayAccentColor != 0) {
      backgroundAlphaRemoved =
          MaterialColors.layer(
              backgroundAlphaRemoved,
              ColorUtils.setAlphaComponent(elevationOverlayAccentColor, OVERLAY_ALPHA));
    }

    return ColorUtils.setAlphaComponent(backgroundAlphaRemoved, backgroundAlpha);
  }

  /**
   * If {@code maybeOverlayOnColor} is the same as the {@code surfaceColor} and color overlays are
   * enabled, composites the overlay color on top of the given color based on the given elevation
   * value. Otherwise, simply returns {@code maybeOverlayOnColor}.
   *
   * @param maybeOverlayOnColor The background color to draw the elevation overlay on.
   * @param elevation The elevation.
   * @return The final, composited overlay color.
   */
  public int overlayIfApplicable(int maybeOverlayOnColor, float elevation) {
    // Only a color matching the surface color gets the overlay; any other color is returned
    // unchanged even when enabled.
    if (enabled && isSurfaceColor(maybeOverlayOnColor)) {
      return compositeOverlay(maybeOverlayOnColor, elevation);
    } else {
      return maybeOverlayOnColor;
    }
  }

  /** A convenience for calling {@link ElevationOverlay#overlayIfApplicable(int, float)}. */
  public int surfaceColorAtElevation(float elevation) {
    return overlayIfApplicable(surfaceColor, elevation);
  }

  /** Returns whether the elevation overlay is enabled. */
  public boolean isEnabled() {
    return enabled;
  }

  private boolean isSurfaceColor(int color) {
    // The stored surfaceColor is compared as resolved, while the argument is first passed through
    // ColorUtils.k with 255.
    return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
  }

  /**
   * Calculates the linear alpha value for the given elevation and display density.
   *
   * @param elevation The elevation used to calculate the overlay alpha.
   * @return The linear alpha value. The alpha fraction is this divided by 100.
   */
  private float calculateLinearOverlayAlphaValue(float elevation) {
    // Dividing by the density means the result depends on elevation per density unit, not raw
    // pixels. Example: elevation equal to the density gives 4.5 * ln 2 + 2 ≈ 5.12, an alpha
    // fraction of about 0.051. Any positive elevation starts just above 2.
    return (OVERLAY_TRANSPARENCY_MAX_ALPHA * (float) Math.log1p(elevation / displayDensity)
            + OVERLAY_MINIMUM_TRANSPARENCY_ALPHA);
  }
}
