/*
 * Mutable pair of channel bounds, read by ColorCorrectionHelper to build a levels filter.
 */
package com.cyravan.store.ui.widget.graphic;

class Interval {
	public int     min;
	public int     max;
}
