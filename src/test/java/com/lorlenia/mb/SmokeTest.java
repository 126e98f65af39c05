package com.lorlenia.mb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lorlenia.mb.view.main.MainActivity;
import com.lorlenia.mb.welcome.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends TestSupport {
    @Test
    public void splashToList() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.jump).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.see);
        waitFor(() -> list.getAdapter().getCount() > 3);
        assertTrue(list.getAdapter().getCount() > 3);
    }
}
