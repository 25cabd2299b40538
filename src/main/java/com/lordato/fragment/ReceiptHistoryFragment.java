/*
 * Lists the logged-in user's receipts in a sticky-header RecyclerView and asks for storage
 * permissions when a receipt is clicked. onCreateView sets up the list and calls getList, which
 * skips the request for guest users; ServicesController reports back through onSuccess or onError.
 * Clicks arrive through the adapter's ReceiptOnClickListener callback, which runs the permission
 * request, and a fully granted result redraws the adapter. onDestroy clears the static
 * bitmap_images field.
 */
package com.lordato.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.adapters.ReceiptHistoryRecyclerAdapter;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.data.SessionHandler;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.listener.ServiceListener;
import com.lordato.model.ReceiptHistoryModel;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.SpacesItemDecoration;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * A simple {@link Fragment} subclass.
 */
public class ReceiptHistoryFragment extends Fragment implements ServiceListener, ReceiptHistoryRecyclerAdapter.ReceiptOnClickListener {


    /**
     * Request code sent with the storage permission request and matched in
     * onRequestPermissionsResult to pick out its result.
     */
    private final int REQUEST_EXTERNAL_PERMISSIONS = 124;

    private RecyclerView recyclerView;
    private MaterialProgressBar materialProgressBar;
    /**
     * Created on the first non-empty result and reused afterwards; it stays null until then.
     */
    private ReceiptHistoryRecyclerAdapter adapter;

    public ReceiptHistoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receipt_history, container, false);
        recyclerView = view.findViewById(R.id.recycle_view);
        materialProgressBar = view.findViewById(R.id.material_progress_bar);
        recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(5, 10, 10, 10);
        recyclerView.addItemDecoration(spacesItemDecoration);
        getList();
        return view;
    }

    public void getList() {
        // Guest users get no request; only the progress bar is hidden, leaving the list empty.
        if (!GuestUserCheckList.getInstance().isGuestUser(getActivity())) {
            ServicesController controller = new ServicesController();
            // The "uId" placeholder is replaced by the logged user id, so id 42 gives
            // "api/receipt/get/userid/42". The lowercase "userid" segment does not match the
            // placeholder.
            String url = "api/receipt/get/userid/uId".replace("uId", SessionHandler.getInstance().getLoggedUserId());
            Log.d("request", "" + url);
            controller.getOffersEvents(getActivity(), this, url);
        }else{
            materialProgressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSuccess(ServicesResponseModel servicesResponseModel) {
        Log.d("response", "" + servicesResponseModel);
        materialProgressBar.setVisibility(View.GONE);
        try {
            ArrayList<ReceiptHistoryModel> mList = servicesResponseModel.getReceipts();
            // A null or empty receipt list leaves the list and adapter as they were; the progress
            // bar is hidden either way.
            if (mList != null && mList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new ReceiptHistoryRecyclerAdapter(getActivity(), getActivity(), this);
                    recyclerView.setAdapter(adapter);
                }
                // The new receipts are handed to the same adapter and the whole list is redrawn.
                adapter.setPeople(mList);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorCode) {
        materialProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void markFavorite(ServicesResponseModel model, int position, boolean isFavorite, boolean flag) {

    }

    @Override
    public void onDestroy() {
        // bitmap_images is a static field, so setting it to null here clears it for all code that
        // reads it once this screen is destroyed.
        Globel_Endorsement.bitmap_images = null;
        super.onDestroy();
    }

    @Override
    public void onClick() {
        // Runs when the adapter reports a receipt click; the method it calls checks and requests
        // the external storage permissions.
        requestForCameraPermission();
    }

    /**
     * Collects the write and read storage permissions that are not yet granted; when none are
     * missing, the adapter is redrawn at once. Missing permissions with no rationale to show are
     * named in a dialog whose button then sends the request. If every missing one has a rationale,
     * the request is sent directly. For two named permissions, the message is the access text, the
     * first name, ", " and then the second name.
     */
    public void requestForCameraPermission() {
        String permission_denied_message = "";
        List<String> deniedPermissionList = new ArrayList<>();
        final List<String> permissionsList = new ArrayList<>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            deniedPermissionList.add(getActivity().getString(R.string.permission_external_storage));
        }
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            deniedPermissionList.add(getActivity().getString(R.string.permission_read_storage));
        }

        if (permissionsList.size() > 0) {
            if (deniedPermissionList.size() > 0) {
                permission_denied_message = getActivity().getString(R.string.permission_access_message) + deniedPermissionList.get(0);

                StringBuilder message = new StringBuilder(permission_denied_message);
                for (int i = 1; i < deniedPermissionList.size(); i++) {
                    message.append(", ").append(deniedPermissionList.get(i));
                }
                UserInfoDialog.createDialog(getActivity(), message.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(),
                                permissionsList.toArray(new String[permissionsList.size()]),REQUEST_EXTERNAL_PERMISSIONS);
                    }
                });
                // Returns here so the request is sent only from the dialog button, not twice.
                return;
            }
            ActivityCompat.requestPermissions(getActivity(),
                    permissionsList.toArray(new String[permissionsList.size()]),REQUEST_EXTERNAL_PERMISSIONS);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it adds the permission to the
     * list and returns shouldShowRequestPermissionRationale. A false return from that call puts
     * the permission into the caller's denied list.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_PERMISSIONS) {
            // Both permissions start as granted, so one missing from the returned arrays does not
            // count as denied; the returned results then overwrite those defaults.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            // The adapter is redrawn only when both map entries equal PERMISSION_GRANTED;
            // otherwise a permission-denied toast is shown.
            if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // All Permissions Granted
                adapter.notifyDataSetChanged();
            } else {
                // Permission Denied
                Toast.makeText(getContext(), R.string.permission_denied_title, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
