package com.evvivan.wifipasswordmaster;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evvivan.wifipasswordmaster.fragment.LanguageFragment;

/**
 * First-run intro: the language slide, then Done leads to MainActivity for good.
 */
public class IntroActivity extends AppCompatActivity {

    private LanguageFragment slide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        if (savedInstanceState == null) {
            slide = LanguageFragment.newInstance(R.layout.fragment_language);
            getSupportFragmentManager().beginTransaction().add(R.id.intro_slide, slide).commit();
        } else {
            slide = (LanguageFragment) getSupportFragmentManager().findFragmentById(R.id.intro_slide);
        }
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(IntroActivity.this).edit().putBoolean("pref_intro", false).apply();
                startActivity(new Intent(IntroActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The slide's view exists from here on; paint it in its own colour, as an intro host does.
        slide.setBackgroundColor(slide.getDefaultBackgroundColor());
    }
}
