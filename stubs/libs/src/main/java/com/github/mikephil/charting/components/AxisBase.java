// Stand-in for MPAndroidChart 3.0.x (not served by any registry): only the members this app calls.
package com.github.mikephil.charting.components;

/** An axis; axis value formatters are handed it. */
public abstract class AxisBase extends ComponentBase {
}
