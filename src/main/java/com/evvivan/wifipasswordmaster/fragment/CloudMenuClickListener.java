/*
 * Handles a tap in the bottom-sheet menu of one cloud network. It first closes the sheet, then
 * either opens the fragment's QR dialog for the network or sends its SSID and password as plain
 * text through an ACTION_SEND intent.
 */
package com.evvivan.wifipasswordmaster.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.MenuItem;

import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.evvivan.wifipasswordmaster.R;
import com.evvivan.wifipasswordmaster.model.NetworkModel;

class CloudMenuClickListener implements MenuSheetView.OnMenuItemClickListener{
    final CloudFragment fragment;
    final NetworkModel model;

    CloudMenuClickListener(CloudFragment fragment, NetworkModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Always dismiss the menu on item click.
        if (fragment.bottomSheet.isSheetShowing()) {
            fragment.bottomSheet.dismissSheet();
        }
        switch (item.getItemId()) {
            case R.id.bs_action_qr:
                // Posted with a 1 ms delay, so the dialog opens on a later message-loop pass,
                // after the dismissal has started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.showQRCodeDialog(model);
                    }
                }, 1);
                break;
            case R.id.bs_action_share_via:
                // toast_email_content is formatted with the SSID first and the password second.
                String str = String.format(fragment.getResources().getString(R.string.toast_email_content), model.getSsid(), model.getPsk());
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, str);
                shareIntent.setType("text/plain");
                fragment.getContext().startActivity(shareIntent);
                break;
        }
        // Every item, including ones not listed, is reported as handled.
        return true;
    }
}
