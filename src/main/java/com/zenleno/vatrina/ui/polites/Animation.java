package com.zenleno.vatrina.ui.polites;

/**
 * In each animation step, Animation subclass takes current instance of GestureImageView,
 * and passed deltatime which is the elapsed time between current and previous animation steps.
 * Implementations of Animation are responsible to 
 * interpolate animation.
 */
public interface Animation {

    /***
	 * Updates the GestureImageView. Return boolean value, whether there still left an animation
	 * after current iteration.
	 * 
	 * @param view					Instance of GestureImageView on which Animation to take place.
	 * @param deltatime				Elapsed time between current and previous animation steps.
	 * @return						Boolean value, true if there is still an animation left to iterate,
	 * 								false otherwise.
	 */
    public boolean update(GestureImageView view, long deltatime);
}
