package de.quararo.msapp.googleplay.Utilities;

import android.content.Context;
import android.util.AttributeSet;

import com.pkmmte.view.CircularImageView;

/**
 * An image drawn as a circle (avatars of users and experts), used in layouts.
 */
public class RoundedImageView extends CircularImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    /**
     * This is the constructor that layouts inflate through. All circle drawing is in
     * CircularImageView.
     */
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
