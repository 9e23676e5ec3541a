package com.zenleno.vatrina.ui.polites;

/**
 * onZoom gives the current zoom and its center on each step, and onComplete is called at the last
 * step.
 */
public interface ZoomAnimationListener {
	/***
	 * Called during a zoom animation's update step (see Animation#update). Consumer
	 * who is interested to track zoom animations can implement this function
	 * @param zoom	Current Zoom
	 * @param zoomX x component of zoom center coordinates
	 * @param zoomY y component of zoom center coordinates
	 * 
	 */
	public void onZoom(float zoom, float zoomX, float zoomY);
	
	/***
	 * Called when a zoom animation reaches its last step (see Animation#update).
	 * Consumer who is interested to track zoom animations can implement this function
	 */
	public void onComplete();
}
