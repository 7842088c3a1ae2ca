/*
 * A screen that shows the activity_glass_navigate_success layout with a menu whose close item
 * leaves the screen.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;

public class GlassNavigateSuccessActivity extends ParentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_navigate_success);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_glass_navigate_success, menu);
        // The menu is inflated first, and the superclass still decides the return value.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only R.id.close is handled, by calling onBackPressed. Every item, handled or not, then
        // goes on to the superclass, whose result is returned.
        switch (item.getItemId()) {
            case R.id.close:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
