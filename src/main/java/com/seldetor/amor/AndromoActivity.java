package com.seldetor.amor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * The base of the app's screens. Each screen gives its layout and its parents; the layout's
 * Toolbar becomes the action bar, with an up arrow that leads to the first parent that loads.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isToolbarEnabled();

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    /** The class names of the screens that up may lead to, nearest first. */
    public abstract String[] getParentClassNamesArray();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // the ad loads once the content is up
        getWindow().getDecorView().post(new Runnable() {
            @Override public void run() {
                onDelayedAdLoad();
            }
        });
    }

    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = NavigationHelper.findParent(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavigationUtils.startActivity(this, intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class NavigationHelper {

        /** Whether the activity names a parent, other than itself, that loads. */
        public boolean isParentReachable(AndromoActivity activity, String navigationType) {
            return findParent(activity) != null;
        }

        static Class<?> findParent(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                if (className.equals(activity.getClass().getName())) {
                    continue;
                }
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // try the next one
                }
            }
            return null;
        }
    }
}
