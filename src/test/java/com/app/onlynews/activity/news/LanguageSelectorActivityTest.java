/*
 * Tests the language selector both as the tabs screen opens it and when opened directly. Each
 * language button toggles its code in AppUtils' selected languages, so a second click removes it.
 * Save finishes the screen, and the tabs screen it starts shows a FOR YOU tab named after the
 * first chosen language. That tab's feed, cached under foryou_in, holds only those languages'
 * news. On reopening, earlier choices show as selected, and skip drops the cached FOR YOU page.
 */
package com.app.onlynews.activity.news;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.entity.Label;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectorActivityTest extends AppTestBase {

    @Test
    public void chosenLanguagesMakeTheForYouTabAndItsFeed() {
        // With the country set to in and no languages chosen, opening the tabs screen starts the
        // selector.
        putPref(Constants.LANG_CODE_IN, "in");
        Robolectric.buildActivity(TabsScroll.class).setup();
        Intent ask = nextStarted();
        assertEquals(LanguageSelectorActivity.class.getName(), ask.getComponent().getClassName());
        // Opening the selector is also recorded as yes under LANG_CODE_NO.
        assertEquals("yes", prefs().getString(Constants.LANG_CODE_NO, null));

        LanguageSelectorActivity screen = Robolectric.buildActivity(LanguageSelectorActivity.class, ask).setup().get();
        screen.findViewById(R.id.idtamil).performClick();
        screen.findViewById(R.id.idmarathi).performClick();
        screen.findViewById(R.id.idhindi).performClick();
        // A second click on the same button unselects it, so Marathi drops out. The rest keep the
        // order of first selection: ta, then hi.
        screen.findViewById(R.id.idmarathi).performClick();
        assertEquals(asList("ta", "hi"), selected());
        screen.findViewById(R.id.idsave).performClick();
        // Saving closes the selector, which has queued a start of the tabs screen.
        assertTrue(screen.isFinishing());

        TabsScroll tabs = Robolectric.buildActivity(TabsScroll.class, nextStarted()).setup().get();
        // The tabs screen built from the selector's intent must not start the selector again.
        assertNull(nextStarted());
        TabLayout strip = tabs.findViewById(R.id.tab_layout);
        // Index 1 is the FOR YOU tab. Its title carries the first chosen language and a plus for
        // the rest.
        assertEquals("FOR YOU(Tamil+)", strip.getTabAt(1).getText().toString());
        // the page the FOR YOU tab fetched: the chosen languages' news only
        assertTrue(waitFor(() -> forYouPage() != null));
        // Lowercasing makes the match independent of the case of the escape sequences' hex digits
        // and of the English title.
        String page = forYouPage().toLowerCase();
        assertTrue(page.contains("\\u0b9a\\u0bc6\\u0ba9\\u0bcd") && page.contains("\\u092e\\u093e\\u0928\\u0938\\u0942\\u0928"));
        // A story in a language that was not chosen must be left out of the page.
        assertFalse(page.contains("monsoon reaches kerala"));
    }

    @Test
    public void reopenedSelectorShowsTheChoiceAndSkipDropsTheCachedForYouPage() {
        putPref(Constants.LANG_CODE_IN, "in");
        // Adds two language codes straight through AppUtils and seeds a cached FOR YOU page, so
        // skip has something to drop.
        AppUtils.updateLanguage(context(), "te", "add");
        AppUtils.updateLanguage(context(), "pu", "add");
        cache("foryou_in", "page");

        LanguageSelectorActivity screen = Robolectric.buildActivity(LanguageSelectorActivity.class).setup().get();
        assertTrue(screen.findViewById(R.id.idtelugu).isSelected() && screen.findViewById(R.id.idpunjabi).isSelected());
        assertFalse(screen.findViewById(R.id.idhindi).isSelected());
        screen.findViewById(R.id.idtelugu).performClick();
        // Clicking a selected language removes it, leaving only pu.
        assertEquals(asList("pu"), selected());
        screen.findViewById(R.id.idskip).performClick();
        // Skip removes the cached FOR YOU page and starts the tabs screen.
        assertNull(forYouPage());
        assertEquals(TabsScroll.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Collects the texts of AppUtils' selected languages in stored order; here each text is a code
     * such as ta.
     */
    private static List<String> selected() {
        List<String> codes = new ArrayList<>();
        for (Label label : AppUtils.getSelectedLanguages(context())) {
            codes.add(label.getText());
        }
        return codes;
    }

    /** The FOR YOU page as cached for "in". */
    private static String forYouPage() {
        return cached("foryou_in");
    }
}
