package com.evvivan.wifipasswordmaster;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.evvivan.wifipasswordmaster.fragment.CloudFragment;
import com.evvivan.wifipasswordmaster.util.AppRater;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Hosts the cloud list and signs the user in for it.
 */
public class MainActivity extends AppCompatActivity implements CloudFragment.OnSignInListener {

    private CloudFragment cloudFragment;

    /**
     * The signed-in user's uid, or "-1" while signed out.
     */
    public static String getUid() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? "-1" : user.getUid();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cloudFragment = (CloudFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_cloud);
        AppRater.appLaunched(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // Started through the fragment so that request 2001 comes back to it.
            cloudFragment.startActivityForResult(new Intent(this, SettingsActivity.class), 2001);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSignIn() {
        FirebaseAuth.getInstance().signInAnonymously();
        // Detaching and attaching again rebuilds the fragment's view, reference and listener for
        // the new uid (initCloud, then onResume).
        getSupportFragmentManager().beginTransaction().detach(cloudFragment).commitNow();
        getSupportFragmentManager().beginTransaction().attach(cloudFragment).commitNow();
    }
}
