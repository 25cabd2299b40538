/*
 * Shows one order's tickets in a swipeable pager with a "current/total" counter. The tickets come
 * either from a TicketListingModel passed in the launching intent, or from an order-details
 * request built from an order id taken from an intent extra or from the last segment of a VIEW
 * link. Control runs from processIntent through fetchTicketData to the ServiceListener callbacks,
 * and onSuccess then calls createViewPager. The adapter, the counter and the local-message handler
 * all read the shared ticketListingModel, so createViewPager must run only after that field is
 * set. Sharing first checks storage permissions and then hands off to the visible page's fragment,
 * and every exit goes through the overridden finish.
 */
package com.lordato.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordato.analytics.ServicesTrackingManager;
import com.lordato.animation.MaterialProgressBar;
import com.lordato.application.SharedInstance;
import com.lordato.data.controller.ServicesController;
import com.lordato.data.remote.response.ServicesResponseModel;
import com.lordato.dialog.UserInfoDialog;
import com.lordato.fragment.TicketPopupFragment;
import com.lordato.listener.ServiceListener;
import com.lordato.model.TicketListingModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.lordato.utils.Log;
import com.lordato.view.base.BaseActivity;

import eu.inloop.localmessagemanager.LocalMessage;
import eu.inloop.localmessagemanager.LocalMessageCallback;
import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketPopupActivity extends BaseActivity implements ServiceListener, LocalMessageCallback, View.OnClickListener {


   private ViewPager viewPager;
   private TextView positionTextView;
   /**
    * Index of the page on screen; starts at the first page, is updated by the page listener and is
    * read by shareTicket to find the fragment to share.
    */
   private int selectedPosition = 0;
   private TicketPopupPagerAdapter adapter;
   /**
    * Set from the intent extra or from a successful response; it is read by the adapter, the
    * counter and handleMessage, so none of them may run while it is null.
    */
   private TicketListingModel ticketListingModel;
   private MaterialProgressBar materialProgressBar;

   private TextView titleTextView;
   private ImageButton crossImageBtn;
   private ImageButton shareImageBtn;
   /**
    * Request code that ties onRequestPermissionsResult back to the storage request made in
    * requestForCameraPermission.
    */
   private final int REQUEST_EXTERNAL_PERMISSIONS = 124;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_ticket_popup);
      initView();
      // Views must be bound before processIntent, because every branch touches them: the progress
      // bar, the share button or the pager.
      processIntent();
   }

   private void initView() {
      viewPager = (ViewPager) findViewById(R.id.view_pager);

      positionTextView = (TextView) findViewById(R.id.tab_pos_text_view);
      materialProgressBar = (MaterialProgressBar) findViewById(R.id.material_progress_bar);

      titleTextView = (TextView) findViewById(R.id.textview);
      crossImageBtn = (ImageButton) findViewById(R.id.left_button_header);
      shareImageBtn = (ImageButton) findViewById(R.id.right_button_header);

      crossImageBtn.setImageResource(R.drawable.cross_black_icon);

      crossImageBtn.setOnClickListener(this);
      titleTextView.setText(R.string.ticket_title_text);
   }

   /**
    * The branches are checked in order: a missing user token goes to deepLinkRoute, then a ready
    * ticket list, then an order-id extra, then a VIEW link. If none matches, the activity stays
    * open with an empty pager.
    */
   private void processIntent() {
      if (TextUtils.isEmpty(SharedPreferenceUserProfile.getUserToken(getBaseContext()))) {
         deepLinkRoute(getString(R.string.ORDER_DETAIL_DEEP_LINK_URL), getString(R.string.ORDER_DETAIL_DEEP_LINK_URL));
      } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Intent_TICKET_LIST")) {
         ticketListingModel = (TicketListingModel) getIntent().getExtras().get("Intent_TICKET_LIST");
         createViewPager();
      } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Intent_Order_Id")) {
         String mainOrderId = null;
         String orderId = getIntent().getExtras().getString("Intent_Order_Id");
         if (!TextUtils.isEmpty(orderId)) {
            // An id such as "123||456" is split into order id "123" and main order id "456"; an id
            // without "||" is used whole, with no main order id.
            if (orderId.contains("||")) {
               mainOrderId = orderId.split("\\|\\|")[1];
               orderId = orderId.split("\\|\\|")[0];
            }
            fetchTicketData(orderId, mainOrderId);
         } else {
            // An empty order id cannot be fetched, so the activity closes instead of showing an
            // empty pager.
            finish();
         }
      } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
         Intent intent = getIntent();
         String action = intent.getAction();
         Uri data = intent.getData();

         if (data != null) {
            Log.d("APP Link:", action + "::" + data);
            // The order id is the last path segment of the link and may carry the same "||" suffix
            // as the extra.
            String orderId = data.getLastPathSegment();
            Log.d("APP Link newsId:", action + "::" + orderId);
            String mainOrderId = null;
            if (!TextUtils.isEmpty(orderId)) {
               if (orderId.contains("||")) {
                  mainOrderId = orderId.split("\\|\\|")[1];
                  orderId = orderId.split("\\|\\|")[0];
               }
               fetchTicketData(orderId, mainOrderId);
            }
         } else {
            finish();
         }
      }
   }

   /**
    * Runs only once ticketListingModel is non-null. A later refetch from handleMessage runs it
    * again, which replaces the adapter and registers the message listener again.
    */
   private void createViewPager() {
      shareImageBtn.setImageResource(R.drawable.ticket_share_btn_selector);
      shareImageBtn.setVisibility(View.VISIBLE);
      shareImageBtn.setOnClickListener(this);

      adapter = new TicketPopupPagerAdapter(getSupportFragmentManager());
      viewPager.setAdapter(adapter);
      viewPager.setClipToPadding(false);
      // selectedPosition is 0 on the first build, so this opens on the first ticket.
      viewPager.setCurrentItem(selectedPosition, true);
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int i, float v, int i1) {

         }

         @Override
         public void onPageSelected(int i) {
            selectedPosition = i;
            // Shows a one-based position; page index 1 of 5 tickets reads "2/5".
            positionTextView.setText(String.format("%d/%d", i + 1, ticketListingModel.getTickets().size()));
         }

         @Override
         public void onPageScrollStateChanged(int i) {

         }
      });

      positionTextView.setText(String.format("%d/%d", selectedPosition + 1, ticketListingModel.getTickets().size()));

      // Subscribes only after data exists, because handleMessage compares against
      // ticketListingModel's order id.
      LocalMessageManager.getInstance().addListener(58, this);
   }

   @Override
   protected void onDestroy() {
      // Removes the subscription so the manager no longer calls back into a destroyed activity.
      LocalMessageManager.getInstance().removeListener(58, this);
      super.onDestroy();
   }

   /**
    * Builds the request path and starts the call; the result arrives through onSuccess or onError
    * on this activity.
    */
   private void fetchTicketData(String orderId, String mainOrderId) {

      try {
         materialProgressBar.setVisibility(View.VISIBLE);

         ServicesController controller = new ServicesController();

         String request = "api/order/details/" + orderId;

         if (!TextUtils.isEmpty(mainOrderId)) {
            // With order "123" and main order "456", the path becomes "api/order/details/123/456".
            request = request + "/" + mainOrderId;
         }
         Log.e("TAG", "request:" + request + ":" + request);
         controller.getOrderDetailApi(getBaseContext(), this, request);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   @Override
   public void onBackPressed() {
      // Goes through the overridden finish, so back presses get the same dashboard handling as the
      // close button.
      finish();
   }

   @Override
   public void onSuccess(ServicesResponseModel servicesResponseModel) {

      try {
         materialProgressBar.setVisibility(View.GONE);

         // A null response or a response without ticket data tells the user there is no data and
         // closes the activity.
         if (servicesResponseModel != null) {
            ticketListingModel = servicesResponseModel.getTicketData();
            if (ticketListingModel != null) {
               createViewPager();
            } else {
               Toast.makeText(getBaseContext(), R.string.no_data_available_text, Toast.LENGTH_SHORT).show();
               finish();
            }

         } else {
            Toast.makeText(getBaseContext(), R.string.no_data_available_text, Toast.LENGTH_SHORT).show();
            finish();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   @Override
   public void onError(String message) {

      // Any failure hides the spinner and closes the activity; a message is shown only when one
      // was given.
      materialProgressBar.setVisibility(View.GONE);

      if (!TextUtils.isEmpty(message)) {
         Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
      }
      finish();
   }

   @Override
   public void markFavorite(ServicesResponseModel markFavorites, int parentPosition, boolean adapterListener, boolean isCountUpdate) {

   }

   @Override
   public void onClick(View v) {

      if (crossImageBtn.getId() == v.getId()) {
         ServicesTrackingManager.getInstance(getApplicationContext()).logEvent("EVNT_DTL_CLOSE", "EVNT_DTL_CLOSE");
         finish();
      } else if (shareImageBtn.getId() == v.getId()) {
         requestForCameraPermission();
      }
   }

   /**
    * Collects the storage permissions not yet granted. If every permission is already granted and
    * the pager exists, it shares straight away; otherwise it asks for the missing ones and shares
    * from onRequestPermissionsResult.
    */
   public void requestForCameraPermission() {

      List<String> permissionsNeeded = new ArrayList<>();
      final List<String> permissionsList = new ArrayList<>();

      if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
         permissionsNeeded.add(getString(R.string.permission_external_storage));
      }
      if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
         permissionsNeeded.add(getString(R.string.permission_read_storage));
      }

      if (permissionsList.size() > 0) {
         // permissionsNeeded holds a label only for a permission that is missing and for which
         // shouldShowRequestPermissionRationale returned false. Those labels are joined into one
         // dialog message, such as "prefix + label1, label2".
         if (permissionsNeeded.size() > 0) {

            StringBuilder message = new StringBuilder(getString(R.string.permission_access_message) + permissionsNeeded.get(0));
            for (int i = 1; i < permissionsNeeded.size(); i++)
               message.append(", ").append(permissionsNeeded.get(i));

            UserInfoDialog.createDialog(this, message.toString(), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  ActivityCompat.requestPermissions(TicketPopupActivity.this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_EXTERNAL_PERMISSIONS);
               }
            });
         }
         ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_EXTERNAL_PERMISSIONS);
      } else {

         // The adapter exists only after tickets have loaded, so a share before then does nothing.
         if (null != adapter) {
            shareTicket();
         }
      }
   }


   /**
    * Returns true when the permission is already granted. Otherwise it adds the permission to the
    * list and returns whether a rationale should be shown.
    */
   private boolean addPermission(List<String> permissionsList, String permission) {
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
         permissionsList.add(permission);
         return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);

      }
      return true;
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);

      if (requestCode == REQUEST_EXTERNAL_PERMISSIONS) {
         Map<String, Integer> results = new HashMap<>();
         // Initial.
         results.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
         results.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

         // Fill with actual results from user.
         for (int i = 0; i < permissions.length; i++) {
            // Only the permissions in this request overwrite the defaults. Asking for WRITE alone
            // and being denied sets WRITE to denied, and the toast appears.
            results.put(permissions[i], grantResults[i]);
         }
         // deny or provided
         if (results.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && results.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (null != adapter) {
               shareTicket();
            }
         } else {
            Toast.makeText(getBaseContext(), R.string.permission_denied_title, Toast.LENGTH_SHORT).show();
         }
      }
   }

   /**
    * Creates one TicketPopupFragment per ticket from the shared model and position, and takes its
    * count from the model's ticket list.
    */
   public class TicketPopupPagerAdapter extends FragmentStatePagerAdapter {

      public TicketPopupPagerAdapter(FragmentManager fm) {
         super(fm);
      }

      @Override
      public Fragment getItem(int position) {
         return TicketPopupFragment.newInstance(ticketListingModel, position);
      }

      @Override
      public int getCount() {
         return ticketListingModel.getTickets().size();
      }
   }

   private void shareTicket() {
      // instantiateItem returns the fragment the adapter already holds for that position, or
      // creates one. Sharing runs only if that fragment has a view, meaning it has been laid out.
      TicketPopupFragment ticketPopupFragment = (TicketPopupFragment) adapter.instantiateItem(viewPager, selectedPosition);
      if (null != ticketPopupFragment.getView()) {
         ticketPopupFragment.shareTicket();
      }
   }

   @Override
   public void finish() {
      // When the shared map holds the deep-link marker, the marker is removed so this happens only
      // once, and the dashboard is brought forward with clear-top and single-top flags before this
      // activity closes.
      if (SharedInstance.getInstance().getSharedHashMap().containsKey(getString(R.string.ORDER_DETAIL_DEEP_LINK_URL))) {
         SharedInstance.getInstance().getSharedHashMap().remove(getString(R.string.ORDER_DETAIL_DEEP_LINK_URL));
         Intent intent = new Intent(this, DashboardTabFragmentActivity.class);
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
         startActivity(intent);
         overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
      }
      super.finish();
   }

   @Override
   public void handleMessage(LocalMessage localMessage) {
      try {
         if (localMessage.getId() == 58) {
            // Unsubscribes first, so each subscription handles at most one message. A matching
            // refetch subscribes again through createViewPager.
            LocalMessageManager.getInstance().removeListener(58, this);
            String deepLinkValue = (String) localMessage.getObject();
            String orderId = deepLinkValue;
            String orderType = null;
            if (!TextUtils.isEmpty(deepLinkValue)) {
               if (deepLinkValue.contains("||")) {
                  // The part after "||" is passed to fetchTicketData as the main order id, just as
                  // in processIntent.
                  orderType = deepLinkValue.split("\\|\\|")[1];
                  orderId = deepLinkValue.split("\\|\\|")[0];
               }
            }
            if (!TextUtils.isEmpty(orderId)) {
               // Refetches only when the message refers to the order currently shown; messages for
               // other orders are dropped.
               if (orderId.equals(ticketListingModel.getOrderId())) {
                  fetchTicketData(orderId, orderType);
               }
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }
}
