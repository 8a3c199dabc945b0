package com.app.onlynews.activity.tabs;

import static org.junit.Assert.assertTrue;

import com.app.onlynews.AppTestBase;
import com.app.onlynews.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabsScrollTest extends AppTestBase {

    @Test
    public void latestNewsTabListsTheCountrysHeadlinesFromTheBackend() {
        putPref(Constants.LANG_CODE_IN, "in");
        putPref(Constants.LANG_CODE_NO, "yes");
        TabsScroll activity = Robolectric.buildActivity(TabsScroll.class).setup().get();
        assertTrue(waitFor(() -> showsText(activity, "Monsoon reaches Kerala on schedule, relief for farmers")));
    }
}
