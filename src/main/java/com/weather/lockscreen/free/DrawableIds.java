/*
 * Two fixed tables of fourteen drawable resource ids each, one for lock icons and one for clock
 * icons, shared as public static arrays.
 */
package com.weather.lockscreen.free;

// Drawable resource ids
public class DrawableIds {
	public static int[] lockIconIds={2130837572,2130837573,2130837578,
		                      2130837579,2130837580,2130837581,
		                      2130837582,2130837583,2130837584,
		                      2130837585,2130837574,2130837575,
		                      2130837576,2130837577
		                       };
	/**
	 * This table is the same length as lockIconIds, so an index that is valid for one table is
	 * valid for the other.
	 */
	public static int[] clockIconIds={2130837558,2130837559,2130837564,
                                2130837565,2130837566,2130837567,
                                2130837568,2130837569,2130837570,
                                2130837571,2130837560,2130837561,
                                2130837562,2130837563
                                 };
}
