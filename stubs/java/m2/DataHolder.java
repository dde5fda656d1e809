/*
 * Stand-in for a type of a chart-drawing library that the Drawer interface (a library fragment) names; no served
 * package holds it under this name. Drawer calls no member.
 */
package m2;

public class DataHolder {
}
