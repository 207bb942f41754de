package com.zeus.gamecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A star rating that shows the value given to setRating.
 */
public class SimpleRatingBar extends RatingBar {
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        // Small, read-only style. A step of 0.1 keeps a value like 4.5 as given instead of
        // snapping to a coarser step.
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
        setStepSize(0.1f);
    }
}
