package org.lanvalix.places.pagecontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Just a fragment to hold an image.
 */
public class ImageFragment extends Fragment {

    /**
     * Set by setImage before the fragment is shown. If it was never set, onCreateView returns null
     * and no view is shown.
     */
    private ImageView iv;

    /**
     * Set the image
     * @param iv   image to set
     */
    public void setImage(ImageView iv) {
        this.iv = iv;
    }

    /**
     * Return the held image view
     * @return the image view
     */
    @Override
    public View onCreateView(LayoutInflater li, ViewGroup vg, Bundle b) {
        // The same view instance is returned on every call.
        return iv;
    }

}
