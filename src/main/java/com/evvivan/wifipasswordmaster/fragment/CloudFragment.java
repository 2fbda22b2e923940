/*
 * Lists the Wi-Fi networks stored in Firebase Realtime Database under CLOUDPRIVATEWIFIREF/<uid>
 * for the signed-in user. The uid comes from MainActivity, and "-1" stands for signed out, which
 * shows the sign-in prompt and empties the list. cloudListener rebuilds the shared networks list
 * from each snapshot and refreshes the count and the RecyclerView. It is attached in onResume or
 * by initCloud and detached in onStop. Each row can be deleted from the database or opens a
 * bottom-sheet menu, handled by CloudMenuClickListener, which can show a WIFI: QR code dialog. The
 * sign-in button forwards to the host activity through OnSignInListener.
 */
package com.evvivan.wifipasswordmaster.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.evvivan.wifipasswordmaster.MainActivity;
import com.evvivan.wifipasswordmaster.R;
import com.evvivan.wifipasswordmaster.model.Config;
import com.evvivan.wifipasswordmaster.model.NetworkModel;
import com.evvivan.wifipasswordmaster.util.QRCode.QRCodeEncoder;

import java.util.ArrayList;
import java.util.List;

public class CloudFragment extends Fragment implements View.OnClickListener{

    private RecyclerView recyclerView;
    private NetworkAdapter adapter;
    /**
     * The adapter holds this same list object, and the listener and delete handler clear or edit
     * it in place, so notifyDataSetChanged sees each change.
     */
    private List<NetworkModel> networks = new ArrayList<>();
    private SharedPreferences preferences;
    /**
     * Read from pref_show_password (default true) and reread after a result for request 2001. It
     * decides whether rows show the real password or a mask.
     */
    private boolean showPassword = true;

    private TextView sumText;
    private Resources resources;
    private SignInButton signInButton;
    private OnSignInListener signInListener;
    private View promptSignIn;

    BottomSheetLayout bottomSheet;
    private View emptyLayout;

    private DatabaseReference cloudRef;
    /**
     * "-1" means signed out. It is also used as the child key under CLOUDPRIVATEWIFIREF while
     * signed out.
     */
    private String uid = "-1";

    public void initCloud() {
        // If getUid throws, the fragment treats the user as signed out.
        try {
            uid = MainActivity.getUid();
        } catch (Exception ex) {
            uid = "-1";
        }
        try {
            // Wrapped because promptSignIn is null until onCreateView has run.
            if (uid.equalsIgnoreCase("-1")) {
                promptSignIn.setVisibility(View.VISIBLE);
            } else {
                promptSignIn.setVisibility(View.GONE);
            }
        } catch (Exception ex) {;}
        // cloudListener leaves the old user's node; it hears this uid's node from the end of this
        // method when resumed, else from onResume.
        try {
            // On the first call, cloudRef is still null, so this throws and is ignored.
            cloudRef.removeEventListener(cloudListener);
        } catch (Exception ex) {;}
        cloudRef = FirebaseDatabase.getInstance().getReference(Config.CLOUDPRIVATEWIFIREF).child(uid);
        if (uid.equalsIgnoreCase("-1")) {
            // Signing out empties the list at once rather than waiting for a snapshot from the
            // "-1" node.
            if (networks != null) {
                networks.clear();
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {;}
            }
        }
        if (isResumed()) {
            cloudRef.addValueEventListener(cloudListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Must run before the adapter binds rows, because onBindViewHolder reads showPassword.
        showPassword = preferences.getBoolean("pref_show_password", true);
        adapter = new NetworkAdapter(networks);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        signInButton.setOnClickListener(this);
        // The count shows "0" until the first snapshot arrives.
        sumText.setText(String.format(resources.getString(R.string.text_title_backup), "0"));
        initCloud();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 2001:
                showPassword = preferences.getBoolean("pref_show_password", true);
                // Rebinding applies the new mask setting to every visible row.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity a;
        // If the context is not an Activity, null is cast and signInListener becomes null. If the
        // activity does not implement OnSignInListener, the ClassCastException is swallowed and
        // the listener stays unset.
        if (context instanceof Activity) {
            a = (Activity) context;
        } else {
            a = null;
        }
        try {
            signInListener = (OnSignInListener) a;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                signInListener.onSignIn();
                break;
        }
    }

    public interface OnSignInListener {
        public void onSignIn();
    }

    public class NetworkAdapter  extends RecyclerView.Adapter<ItemViewHolder>{

        private List<NetworkModel> networks;

        public NetworkAdapter(List<NetworkModel> networks) {
            this.networks = networks;
        }

        @Override
        public int getItemCount() {
            // RecyclerView calls this often, so the empty placeholder is shown or hidden as a side
            // effect every time the count is read.
            if (networks.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            return networks.size();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final NetworkModel model = networks.get(position);
            // An empty psk marks an open network: it gets the unlocked icon and the NONEEDPASSWORD
            // text instead of a password.
            if (model.getPsk().equalsIgnoreCase("")) {
                holder.ivLock.setImageResource(R.drawable.ic_unlock);
            } else {
                holder.ivLock.setImageResource(R.drawable.ic_lock);
            }
            holder.tvSSID.setText(model.getSsid());
            if (model.getPsk().equalsIgnoreCase("")) {
                holder.tvPSK.setText(Config.NONEEDPASSWORD);
            } else {
                if (showPassword) {
                    holder.tvPSK.setText(model.getPsk());
                } else {
                    // The mask is always ten dots, whatever the password length.
                    holder.tvPSK.setText("\u26ab\u26ab\u26ab\u26ab\u26ab\u26ab\u26ab\u26ab\u26ab\u26ab");
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNetworkMenu(model);
                }
            });
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion works only when signed in. The node is removed by its cloudid key
                    // and the row is dropped locally for an immediate update. The listener's next
                    // snapshot rebuilds the list anyway.
                    if (!uid.equalsIgnoreCase("-1")) {
                        try {
                            cloudRef.child(model.getCloudid()).removeValue();
                            networks.remove(model);
                            adapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), resources.getString(R.string.toast_network_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_network_cloud, parent, false);

            return new ItemViewHolder(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView tvSSID, tvPSK;
        public ImageView ivLock;
        public View ivDelete;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvSSID = itemView.findViewById(R.id.tv_ssid);
            tvPSK = itemView.findViewById(R.id.tv_pass);
            ivLock = itemView.findViewById(R.id.item_lock);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Each snapshot replaces the whole list, and each child's key is kept as cloudid so a delete
     * can target it. For example, a node with two children shows a count of "2".
     */
    private ValueEventListener cloudListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            networks.clear();
            for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                NetworkModel item = snapshot.getValue(NetworkModel.class);
                item.setCloudid(snapshot.getKey());
                networks.add(item);
            }
            sumText.setText(resources.getString(R.string.text_title_backup, "" + networks.size()));
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // When signed out, a cancelled read resets the view to an empty list and a count of 0.
            // Otherwise, the user sees a network-failure toast.
            if (uid.equalsIgnoreCase("-1")) {
                sumText.setText(resources.getString(R.string.text_title_backup, "0"));
                networks.clear();
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getContext(), resources.getString(R.string.toast_network_fail), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cloud, container, false);

        // Cached here because the adapter and cloudListener read strings through it later.
        resources= getResources();
        recyclerView = v.findViewById(R.id.rv_cloud);
        sumText = v.findViewById(R.id.tv_sum_network);
        signInButton = v.findViewById(R.id.btn_sign_in);
        promptSignIn = v.findViewById(R.id.promt_sign_in);
        bottomSheet = v.findViewById(R.id.bottomsheet);
        emptyLayout = v.findViewById(R.id.empty_layout);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Removing first means a listener already added by initCloud is not registered twice.
            // The try also covers cloudRef still being null.
            cloudRef.removeEventListener(cloudListener);
        } catch (Exception ex) {;}

        try {
            cloudRef.addValueEventListener(cloudListener);
        } catch (Exception ex) {;}
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // Once detached, snapshots arriving while the fragment is stopped do not touch its
            // views or list.
            cloudRef.removeEventListener(cloudListener);
        } catch (Exception ex) {;}
    }

    /**
     * Shows the network as a WIFI: QR code sized to the window width. An open network is tagged
     * nopass, any other WPA.
     */
    public void showQRCodeDialog(final NetworkModel networkModel){

        Dialog dialog = new Dialog(getContext());
        // A window feature must be requested before setContentView; the left icon itself is set
        // after show.
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setContentView(R.layout.popup_qrcode);
        dialog.setTitle(networkModel.getSsid());
        dialog.setCanceledOnTouchOutside(true);
        ImageView imageView = dialog.findViewById(R.id.iv_qr_code);

        // The window's pixel width is used as the QR bitmap size.
        int width = getActivity().getWindow().getDecorView().getWidth();
        Bitmap bitmap;

        // An empty psk, or one equal to the text_empty_password string, gives T:nopass with an
        // empty P. For example, ssid "Cafe;1" with psk "a:b" gives WIFI:S:Cafe\;1;T:WPA;P:a\:b;;.
        String qrDataString;

        // To generate barcode value in the form of "WIFI:S:my_ssid;T:WPA;P:my_password;;"
        if (networkModel.getPsk().equalsIgnoreCase("") || networkModel.getPsk().equalsIgnoreCase(getResources().getString(R.string.text_empty_password))) {
            qrDataString = String.format("WIFI:S:%s;T:%s;P:%s;;", escapeQRField(networkModel.getSsid()), "nopass", "");
        } else {
            qrDataString = String.format("WIFI:S:%s;T:%s;P:%s;;", escapeQRField(networkModel.getSsid()), "WPA", escapeQRField(networkModel.getPsk()));
        }

        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrDataString, null,
                "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), width);

        try {
            // If encoding fails, the stack trace is printed and the dialog still opens with an
            // empty image.
            bitmap = qrCodeEncoder.encodeAsBitmap();
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
        dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_tab_recovery_normal);
    }

    /** A backslash escapes each \ ; , : and " in a WIFI: QR field. */
    private static String escapeQRField(String value) {
        // The capture group keeps the matched character after the added backslash, so a"b becomes
        // a\"b.
        return value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    /**
     * The sheet is titled with the SSID. Its item clicks go to a CloudMenuClickListener bound to
     * this fragment and this network.
     */
    private void showNetworkMenu(NetworkModel networkModel) {
        MenuSheetView menuSheetView =
                new MenuSheetView(getActivity(), MenuSheetView.MenuType.LIST, networkModel.getSsid(),
                        new CloudMenuClickListener(this, networkModel));
        menuSheetView.inflateMenu(R.menu.bs_cloud_menu);
        bottomSheet.showWithSheetView(menuSheetView);
    }

}
