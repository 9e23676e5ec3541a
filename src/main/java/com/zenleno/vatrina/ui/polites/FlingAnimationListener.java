/*
 * Receives each step's fling offset, then one completion call at the end.
 */
package com.zenleno.vatrina.ui.polites;

public interface FlingAnimationListener {

	void onMove(float x, float y);

	void onComplete();

}
