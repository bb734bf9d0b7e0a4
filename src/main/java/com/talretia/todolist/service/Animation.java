/*
 * Builds Material transitions with a fixed 300 millisecond duration; each call returns a new
 * instance.
 */
package com.talretia.todolist.service;

import android.graphics.Color;

import com.google.android.material.transition.MaterialContainerTransform;
import com.google.android.material.transition.MaterialElevationScale;
import com.talretia.todolist.R;

public class Animation {

    /**
     * Passing true scales the view up; exitAnimation passes false to scale it down.
     */
    public static MaterialElevationScale enterAnimation(){
        MaterialElevationScale materialElevationScale = new MaterialElevationScale(true);
        materialElevationScale.setDuration(300);
        return materialElevationScale;
    }

    public static MaterialElevationScale exitAnimation(){
        MaterialElevationScale materialElevationScale = new MaterialElevationScale(false);
        materialElevationScale.setDuration(300);
        return materialElevationScale;
    }

    /**
     * The transparent scrim leaves nothing drawn over the background. The transform is drawn in
     * the nav host container, and containerColor fills the container, start and end views'
     * backgrounds.
     */
    public static MaterialContainerTransform containerTransform(int containerColor){
        MaterialContainerTransform materialContainerTransform = new MaterialContainerTransform();
        materialContainerTransform.setDuration(300);
        materialContainerTransform.setScrimColor(Color.TRANSPARENT);
        materialContainerTransform.setDrawingViewId(R.id.navHostFragmentContainerView);
        materialContainerTransform.setAllContainerColors(containerColor);

        return materialContainerTransform;
    }
}
