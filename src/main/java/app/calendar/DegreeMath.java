/*
 * Trigonometry in degrees: each function first converts with d·π/180, so sinDeg(90) computes
 * sin(π/2) = 1.
 */
package app.calendar;

public class DegreeMath {

	public static double toRadians(double d) {
		return d * Math.PI / 180.0;
		}

	public static double cosDeg(double d) { 
		return Math.cos(toRadians(d));
		}

	public static double sinDeg(double d) { 
		return Math.sin(toRadians(d));
		}

	public static double tanDeg(double d) { 
		return Math.tan(toRadians(d));
		}
	
}
