package com.zenleno.vatrina.ui.polites;

/**
 * This listener only gets offsets and, unlike the zoom listener, has no completion callback.
 */
public interface MoveAnimationListener {
	/***
	 * Called during a move animation's update step (see Animation#update). Consumer
	 * who is interested to track move animations can implement this function
	 * @param xoffset	x component of move 
	 * @param yoffset	y component of move
	 */
	public void onMove(float xoffset, float yoffset);
}
