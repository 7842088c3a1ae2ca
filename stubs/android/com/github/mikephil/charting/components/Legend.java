// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting.components.Legend), which no
// registry serves here: the colour square and label of each data set under a LineChart.
package com.github.mikephil.charting.components;

import android.content.res.Resources;

public class Legend {

    /** In pixels; 8 dp. 0 hides the colour squares. */
    private float mFormSize = 8f * Resources.getSystem().getDisplayMetrics().density;

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }
}
