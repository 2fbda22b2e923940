/*
 * Builds the settings screen from the preference XML and wires up its entries. The feedback entry
 * opens a mail composer with a subject naming the package, device model, OS release and app
 * version. The translate entry opens LocalizationActivity. The version entry shows the app version
 * in its summary. When no language is stored, the language list is seeded with the device
 * language. Once created, a toolbar is inserted above the preference list, and its navigation
 * button finishes the activity.
 */
package com.evvivan.wifipasswordmaster;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        findPreference("pref_feed_back").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                String model = Build.MODEL;
                String version = Build.VERSION.RELEASE;

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");
                // For example, the subject becomes "Feedback <package> - <model> - <release> -
                // 1.5.0".
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("Feedback %s - %s - %s - %s", getPackageName(), model, version, "1.5.0"));
                // With no app able to handle mailto, nothing is started, but the click is still
                // reported as handled.
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(emailIntent, "Send feedback"));
                }
                return true;
            }
        });

        findPreference("pref_translate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                Intent localizationIntent = new Intent(SettingsActivity.this, LocalizationActivity.class);
                startActivity(localizationIntent);
                return true;
            }
        });

        findPreference("pref_app_version").setSummary(String.format(getResources().getString(R.string.pref_app_version_summary), "1.5.0"));

        final ListPreference listPreference = (ListPreference) findPreference("pref_language");
        String lang = pref.getString("pref_language", "");
        // This runs only when pref_language has never been stored. ListPreference.setValue
        // persists the device language code as the stored value.
        if (lang.equalsIgnoreCase("")) {
            try {
                listPreference.setValue(Locale.getDefault().getLanguage());
            } catch (Exception ex) {
                ;
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Climbs three parents from the preference list to reach the activity's LinearLayout. The
        // cast depends on the framework's PreferenceActivity view nesting.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        // The toolbar is inflated without attaching so that addView can place it at index 0, above
        // the list.
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
        root.addView(bar, 0); // insert at top
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
