/*
 * Checks the first-run intro: the language slide's rows, which row starts highlighted for the
 * device locale, what a tap stores, and that Done records the intro as seen and moves on to
 * MainActivity. Each test sets the default Locale before building IntroActivity, and the After
 * method puts back the locale captured when the class loaded, so other tests keep the device
 * default.
 */
package com.evvivan.wifipasswordmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private static final Locale DEVICE_LOCALE = Locale.getDefault();

    /**
     * Both tests read the default shared preferences of the Robolectric application, the same
     * store IntroActivity writes pref_intro to.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void restoreLocale() {
        Locale.setDefault(DEVICE_LOCALE);
    }

    /**
     * Measuring and laying out the list at a fixed 480 by 1600 size makes the ListView create its
     * row views, so getChildAt returns rows; it is called again after a tap so the rows are bound
     * anew.
     */
    private static ListView languageList(IntroActivity intro) {
        ListView list = intro.findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * A row's highlight is read as the colour of its ColorDrawable background; a row with another
     * kind of background makes the cast fail.
     */
    private static int highlight(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void theSlideListsTheLanguagesWithTheDeviceOnePreselectedAndDoneLeavesForGood() {
        // With uk_UA the device language sits at index 3 of the list (English, Russian, Slovenian,
        // Ukrainian, Vietnamese, Chinese, by the flags array), so only row 3 may carry the pressed
        // colour and pref_language must become uk.
        Locale.setDefault(new Locale("uk", "UA"));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ListView list = languageList(intro);
        int pressed = intro.getColor(R.color.colorItemPressed);
        int[] flags = {R.drawable.flags_english_en, R.drawable.flags_russian_ru, R.drawable.flags_slovenian_sl,
                R.drawable.flags_ukraine_uk, R.drawable.flags_vietnamese_vi, R.drawable.flags_chinese_zh};
        String[] names = intro.getResources().getStringArray(R.array.language);

        assertEquals(6, list.getChildCount());
        for (int i = 0; i < 6; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_country_name)).getText().toString());
            ImageView flag = row.findViewById(R.id.iv_flag);
            assertEquals(flags[i], shadowOf(flag.getDrawable()).getCreatedFromResId());
            assertEquals(i == 3, highlight(row) == pressed);
        }
        assertEquals("uk", prefs.getString("pref_language", null));
        assertEquals(intro.getColor(R.color.colorIntro4bg), ((ColorDrawable) list.getBackground()).getColor());

        intro.findViewById(R.id.btn_done).performClick();
        assertFalse(prefs.getBoolean("pref_intro", true));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The next start leaves the intro out.
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void aDeviceLanguageOutsideTheListHighlightsTheFirstRowAndATapMovesTheChoice() {
        // German is not among the six languages, so the first row (English) is expected
        // highlighted and en stored; tapping row 4 must then move both the highlight and the
        // stored code to vi.
        Locale.setDefault(Locale.GERMANY);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ListView list = languageList(intro);
        int pressed = intro.getColor(R.color.colorItemPressed);

        assertEquals(pressed, highlight(list.getChildAt(0)));
        assertEquals("en", prefs.getString("pref_language", null));

        list.getChildAt(4).performClick();
        list = languageList(intro);
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 4, highlight(list.getChildAt(i)) == pressed);
        }
        assertEquals("vi", prefs.getString("pref_language", null));
    }
}
