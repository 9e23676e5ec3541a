/*
 * Declares callbacks for position and touch percentages and a scale value.
 */
package com.zenleno.vatrina.ui.polites;

public interface GestureImageViewListener {
	void onPosition(float xPercentage, float yPercentage);
	void onTouch(float xPercentage, float yPercentage);
	void onScale(float scale);
}
