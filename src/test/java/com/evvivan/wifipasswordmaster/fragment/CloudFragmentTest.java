/*
 * Drives MainActivity's cloud list against Firebase Auth and the Realtime Database: every test
 * starts signed out, signs in through the list's button, writes networks under wifiprivate and the
 * user's uid, and then reads the RecyclerView rows, the network count and the bottom-sheet menu.
 * Views are read only after idling the main looper so posted updates have run. storedKeys reads
 * the store back independently of the list, so deletes can be checked in both places.
 */
package com.evvivan.wifipasswordmaster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivan.wifipasswordmaster.MainActivity;
import com.evvivan.wifipasswordmaster.R;
import com.evvivan.wifipasswordmaster.SettingsActivity;
import com.evvivan.wifipasswordmaster.SettingsActivityTest;
import com.evvivan.wifipasswordmaster.model.NetworkModel;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudFragmentTest {
    /**
     * The SSID and password hold characters outside ISO-8859-1, so sharing and the QR code must
     * carry them intact; QRCodeEncoder switches to UTF-8 for such content.
     */
    private static final String SSID = "Café Ж";
    /**
     * The text expected in place of a password once showing passwords is turned off.
     */
    private static final String DOTS = "\u26ab\u26ab\u26ab\u26ab\u26ab\u26ab\u26ab\u26ab\u26ab\u26ab";

    private MainActivity activity;

    @Before
    public void startSignedOut() {
        // Signing out first makes getUid return "-1", so each test starts from the signed-out list
        // whatever an earlier test left.
        FirebaseAuth.getInstance().signOut();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static NetworkModel network(String ssid, String psk) {
        NetworkModel model = new NetworkModel();
        model.setSsid(ssid);
        model.setPsk(psk);
        return model;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Signs in from the list's button and puts two networks under the new user. */
    private DatabaseReference signInWithTwoNetworks() {
        ((ViewGroup) activity.findViewById(R.id.btn_sign_in)).getChildAt(0).performClick();
        // The uid is read after the sign-in click, so both networks go under the node of the user
        // who was just signed in.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("wifiprivate").child(MainActivity.getUid());
        ref.child("a").setValue(network(SSID, "pässwörd"));
        ref.child("b").setValue(network("Open", ""));
        idle();
        return ref;
    }

    /**
     * Returns only the rows the RecyclerView has laid out, in display order; the looper is idled
     * first so pending adapter updates are applied.
     */
    private List<View> rows() {
        idle();
        RecyclerView list = activity.findViewById(R.id.rv_cloud);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A value listener reads the node's child keys straight from the database, apart from the
     * list; it is removed after one idle so later writes don't add keys.
     */
    private static List<String> storedKeys(DatabaseReference ref) {
        final List<String> keys = new ArrayList<>();
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    keys.add(child.getKey());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        ref.addValueEventListener(listener);
        idle();
        ref.removeEventListener(listener);
        return keys;
    }

    /**
     * The menu is searched in the sheet's last child and the first view whose text matches is
     * returned; a title not found throws IndexOutOfBoundsException.
     */
    private View menuItem(String title) {
        BottomSheetLayout sheet = activity.findViewById(R.id.bottomsheet);
        ArrayList<View> found = new ArrayList<>();
        sheet.getChildAt(sheet.getChildCount() - 1).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void signedOutTheListPromptsForSignIn() {
        // Signed out, the count must read 0 and both the sign-in prompt and the empty view must
        // show.
        assertEquals("Networks backed up: 0", text(activity.findViewById(android.R.id.content), R.id.tv_sum_network));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promt_sign_in).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void signingInShowsTheUsersNetworks() {
        DatabaseReference ref = signInWithTwoNetworks();

        assertEquals(View.GONE, activity.findViewById(R.id.promt_sign_in).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertEquals("Networks backed up: 2", text(activity.findViewById(android.R.id.content), R.id.tv_sum_network));
        List<View> rows = rows();
        assertEquals(SSID, text(rows.get(0), R.id.tv_ssid));
        assertEquals("pässwörd", text(rows.get(0), R.id.tv_pass));
        assertEquals(R.drawable.ic_lock, shadowOf(((ImageView) rows.get(0).findViewById(R.id.item_lock)).getDrawable()).getCreatedFromResId());
        assertEquals("Open", text(rows.get(1), R.id.tv_ssid));
        assertEquals("No need password", text(rows.get(1), R.id.tv_pass));
        assertEquals(R.drawable.ic_unlock, shadowOf(((ImageView) rows.get(1).findViewById(R.id.item_lock)).getDrawable()).getCreatedFromResId());

        // Signed out while the list shows, the old user's node is no longer heard.
        FirebaseAuth.getInstance().signOut();
        ((CloudFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_cloud)).initCloud();
        // initCloud has just run for uid "-1", so a write to the old user's node must not reach
        // the list or the count.
        ref.child("c").setValue(network("Later", "x"));
        assertEquals(0, rows().size());
        assertEquals("Networks backed up: 0", text(activity.findViewById(android.R.id.content), R.id.tv_sum_network));
    }

    @Test
    public void turningShowPasswordOffInSettingsMasksThePasswordsOnReturn() {
        signInWithTwoNetworks();
        ShadowActivity shadow = shadowOf(activity);
        // The loop toggles show-password twice: the first pass turns it off and the first row
        // shows the mask, the second turns it back on and the password returns; the open network
        // reads the same both times.
        for (String expected : new String[] {DOTS, "pässwörd"}) {
            shadow.clickMenuItem(R.id.action_settings);
            Intent request = shadow.getNextStartedActivityForResult().intent;
            assertEquals(SettingsActivity.class.getName(), request.getComponent().getClassName());
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
            SettingsActivityTest.clickPreference(settings, "pref_show_password");
            // The result comes back as RESULT_CANCELED with no data, and the rows must still
            // reflect the new setting, so the list may not depend on the result code.
            shadow.receiveResult(request, Activity.RESULT_CANCELED, null);

            assertEquals(expected, text(rows().get(0), R.id.tv_pass));
            assertEquals("No need password", text(rows().get(1), R.id.tv_pass));
        }
    }

    @Test
    public void aRowsMenuSharesTheNetworkAndShowsItsQrCode() throws Exception {
        signInWithTwoNetworks();
        BottomSheetLayout sheet = activity.findViewById(R.id.bottomsheet);
        // Expected payloads use the WIFI: format: S for the SSID, T for the security (WPA with a
        // password, nopass without) and P for the password, ended by two semicolons.
        String[] expected = {"WIFI:S:" + SSID + ";T:WPA;P:pässwörd;;", "WIFI:S:Open;T:nopass;P:;;"};
        for (int i = 0; i < 2; i++) {
            String ssid = text(rows().get(i), R.id.tv_ssid);
            rows().get(i).performClick();
            assertTrue(sheet.isSheetShowing());
            // The sheet's header is expected to carry the tapped row's SSID.
            assertEquals(ssid, ((TextView) menuItem(ssid)).getText().toString());
            menuItem("QR code").performClick();
            assertFalse(sheet.isSheetShowing());
            idle();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(ssid, shadowOf(dialog).getTitle().toString());
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
            // The QR bitmap must be as wide as the window's decor view, and it is decoded with
            // ZXing's QRCodeReader to prove the text, non-ASCII characters included, comes back
            // unchanged.
            assertEquals(activity.getWindow().getDecorView().getWidth(), bitmap.getWidth());
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
            assertEquals(expected[i], new QRCodeReader().decode(binary).getText());
            dialog.dismiss();
        }

        // Share via must send plain text with the SSID and the password on two lines.
        rows().get(0).performClick();
        menuItem("Share via").performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Wi-Fi: " + SSID + "\nPassword: pässwörd", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deletingARowRemovesItFromTheStoreAndTheList() {
        DatabaseReference ref = signInWithTwoNetworks();

        rows().get(0).findViewById(R.id.iv_delete).performClick();

        // The keys are read back from the database, so this proves the delete reached the store
        // and not just the list: only b remains.
        assertEquals(List.of("b"), storedKeys(ref));
        assertEquals(1, rows().size());
        assertEquals("Open", text(rows().get(0), R.id.tv_ssid));
        assertEquals("Networks backed up: 1", text(activity.findViewById(android.R.id.content), R.id.tv_sum_network));
    }

    @Test
    public void signedOutDeleteRemovesNothing() {
        // Data under "-1", the uid returned while signed out, shows as a row in the signed-out
        // list, yet its delete button must leave it stored; the finally block removes it so other
        // tests start empty.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("wifiprivate").child("-1");
        ref.child("x").setValue(network("Somebody's", "secret"));
        try {
            rows().get(0).findViewById(R.id.iv_delete).performClick();

            assertEquals(List.of("x"), storedKeys(ref));
            assertEquals(1, rows().size());
        } finally {
            ref.removeValue();
        }
    }
}
