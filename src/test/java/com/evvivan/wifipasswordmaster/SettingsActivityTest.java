/*
 * Checks SettingsActivity: its toolbar and Up button, the version and language preferences, the
 * feedback mail and the link to LocalizationActivity. Two static helpers are shared with other
 * test classes: clickPreference taps a preference's row by key, and installAppFor registers a
 * handler activity so intent resolution finds an app.
 */
package com.evvivan.wifipasswordmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Taps the row of the preference with the given key, as the list does. */
    public static void clickPreference(PreferenceActivity activity, String key) {
        // The adapter's items are the preferences in list order; performItemClick with the
        // matching position is what the list reacts to, so no row view is needed and null is
        // passed. An unknown key fails the test instead of clicking nothing.
        ListAdapter adapter = activity.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                activity.getListView().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Installs an app whose one activity handles the action for the scheme. */
    public static void installAppFor(String action, String scheme) {
        // The package and class names are built from the scheme, so each scheme gets its own
        // handler; CATEGORY_DEFAULT is added because implicit activity intents only resolve
        // against filters that declare it.
        ComponentName handler = new ComponentName("org.example." + scheme, "org.example." + scheme + ".Handler");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void theScreenHasItsToolbarOnTopTheVersionAndTheDeviceLanguage() {
        SettingsActivity settings = open();

        // The list sits three parents below the root whose first child is the toolbar; the cast
        // relies on that layout depth.
        ViewGroup root = (ViewGroup) settings.findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) root.getChildAt(0);
        assertEquals("Settings", bar.getTitle().toString());
        assertEquals("Version 1.5.0", settings.findPreference("pref_app_version").getSummary().toString());
        // With nothing stored, the language preference is expected to take the device language, en
        // here, and to save it to the default preferences.
        assertEquals("en", ((ListPreference) settings.findPreference("pref_language")).getValue());
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(settings).getString("pref_language", null));

        // The Up button is the toolbar's ImageButton child; clicking it must finish the screen.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aStoredLanguageIsLeftAlone() {
        // A value stored before the screen opens must be kept rather than replaced by the device
        // language.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_language", "sl").commit();

        assertEquals("sl", ((ListPreference) open().findPreference("pref_language")).getValue());
    }

    @Test
    public void feedbackOpensAChooserForTheMailOnlyWhereAMailAppExists() {
        SettingsActivity settings = open();
        clickPreference(settings, "pref_feed_back");
        // Without an app for mailto the click starts nothing; once one is installed the same click
        // must start a chooser wrapping the SENDTO intent.
        assertNull(shadowOf(settings).getNextStartedActivity());

        installAppFor(Intent.ACTION_SENDTO, "mailto");
        clickPreference(settings, "pref_feed_back");

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@mail.example", email.getDataString());
        // The subject joins the package name, device model, Android release and app version with "
        // - ".
        assertEquals("Feedback com.evvivan.wifipasswordmaster - " + Build.MODEL + " - " + Build.VERSION.RELEASE + " - 1.5.0",
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void translateOpensTheLocalizationScreen() {
        SettingsActivity settings = open();
        clickPreference(settings, "pref_translate");

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LocalizationActivity.class.getName(), next.getComponent().getClassName());
        // Built with the intent the settings screen started, LocalizationActivity must show its
        // help text and finish when the home item is clicked.
        LocalizationActivity localization = Robolectric.buildActivity(LocalizationActivity.class, next).setup().get();
        TextView text = localization.findViewById(R.id.tv_localization);
        assertTrue(text.getText().toString().contains("feedback@mail.example"));
        assertEquals(View.VISIBLE, text.getVisibility());
        shadowOf(localization).clickMenuItem(android.R.id.home);
        assertTrue(localization.isFinishing());
    }
}
