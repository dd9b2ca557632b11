/*
 * Shows the service categories available at the user's service location and opens a category's
 * sub-services when one is tapped. After the activity is created, it builds the geocoder and
 * location helpers and requests location settings. Once those succeed, resolveServiceLocation
 * picks coordinates and passes them to fetchServices. The coordinates come either from the saved
 * service address or from the device's last location, which is reverse-geocoded into a new saved
 * address. fetchServices posts the coordinates, stores the returned currency and time zone, and
 * shows the list in a two-column grid. The address picker, a settings resolution or a granted
 * location permission each run resolveServiceLocation again.
 */
package com.selmevik.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selmevik.adapter.ServiceCategoryAdapter;
import com.selmevik.callback.GeocodeCallback;
import com.selmevik.callback.LocationCallback;
import com.selmevik.callback.MenuItemClickListener;
import com.selmevik.helper.CurrencyFormatter;
import com.selmevik.helper.GeocoderHelper;
import com.selmevik.helper.LocationHelper;
import com.selmevik.helper.PermissionHelper;
import com.selmevik.model.datamodal.Service;
import com.selmevik.model.datamodal.ServiceAddress;
import com.selmevik.model.responsemodel.ServicesResponse;
import com.selmevik.model.singletone.SaveData;
import com.selmevik.network.ApiClient;
import com.selmevik.network.ApiService;
import com.selmevik.style.CommonUtils;
import com.selmevik.ui.activity.MainActivity;
import com.selmevik.ui.activity.ServiceLocationActivity;
import com.selmevik.ui.activity.SubServiceActivity;
import com.rubadubecowash.rubadub.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

public final class HomeFragment extends BaseFragment {
   private HashMap _$_findViewCache;
   /**
    * Both helpers are set in onActivityCreated. Any code that reads them before that throws an
    * uninitialized-property exception.
    */
   private GeocoderHelper geocodeHelper;
   private LocationHelper locationHelper;

   /**
    * countryCode is sent under "country_code" and countryCode2 under "country_code_2". Both
    * callers pass an empty countryCode and put the ISO code in countryCode2.
    */
   private final void fetchServices(Double latitude, Double longitude, String countryCode, String countryCode2, String countryName) {
      try {
         JSONObject request = new JSONObject();
         // org.json drops a key whose value is null and throws JSONException for non-finite
         // numbers. That exception is the one caught below.
         JSONObject jsonObject = request.put("latitude", latitude).put("longitude", longitude).put("country_code_2", countryCode2).put("country_code", countryCode).put("country_name", countryName);
         CommonUtils.INSTANCE.hideKeyboard(this.getMainActivity());
         ApiService apiService = ApiClient.Companion.getInstance(this.getMainActivity()).getApiService();
         Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonObject");
         // The request runs on an io thread, and both callbacks run on the main thread, where
         // views and the progress dialog are touched.
         Disposable services = apiService.getServiceList(ApiClient.Companion.jsonObjectBody(jsonObject)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ServicesResponse>() {
            @Override
            public final void accept(ServicesResponse response) {
               String cityId = null;
               // Success must be exactly true. False or a missing flag takes the error branch,
               // which still hands the response's list to showServiceList.
               if (Intrinsics.areEqual((Object)(response != null ? response.getSuccess() : null), (Object)true)) {
                  SaveData.INSTANCE.setCurrencyCode(response.getCurrencyCode());
                  SaveData.INSTANCE.setTimeZone(response.getTimezone());
                  // Only an already saved address receives the city id. If no address is saved,
                  // the city id is not kept anywhere.
                  ServiceAddress serviceAddress = SaveData.INSTANCE.getServiceAddress();
                  if (serviceAddress != null) {
                     List serviceList = response.getServiceList();
                     // The city id comes from the first service only. An empty or missing list
                     // sets the saved address's city id to null.
                     if (serviceList != null && !serviceList.isEmpty()) {
                        Service service = (Service)serviceList.get(0);
                        if (service != null) {
                           cityId = service.getCityId();
                        }
                     }

                     serviceAddress.setCityId(cityId);
                  }

                  CurrencyFormatter.Companion.getInstance(HomeFragment.this.getMainActivity()).getCurrencyFormat(SaveData.INSTANCE.getCurrencyCode());
               } else {
                  CommonUtils.INSTANCE.showErrorCodeSnackbar(HomeFragment.this.getCoordinatorLayout(), response.getMessage(), response.getCode());
               }

               // The list is shown on both branches, so an error response displays whatever list
               // it carries, possibly none, before the progress dialog closes.
               HomeFragment.this.showServiceList(response.getServiceList());
               CommonUtils.INSTANCE.dismissProgressDialog();
            }
         }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
               // A failed request closes the dialog, shows the exception and leaves the current
               // list as it is.
               CommonUtils.INSTANCE.dismissProgressDialog();
               CommonUtils.INSTANCE.showExceptionSnackbar(HomeFragment.this.getCoordinatorLayout(), error);
            }
         });
         // Registering the subscription here lets onDestroy clear it through the same ApiClient.
         ApiClient.DisposableManager disposableManager = ApiClient.Companion.getInstance(this.getMainActivity()).new DisposableManager();
         Intrinsics.checkNotNullExpressionValue(services, "services");
         disposableManager.addDisposable(services);
      } catch (JSONException exception) {
         // Writing throw here lets the compiler treat the catch as ending the method. sneakyThrow
         // itself throws the original JSONException.
         throw sneakyThrow(exception);
      }
   }

   // Rethrows a checked exception unchanged without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T)throwable;
   }

   /**
    * The service's id travels as "service_price_id", together with its name, and the screen opens
    * with a scene-transition animation.
    */
   private final void openSubServices(String servicePriceId, String serviceName) {
      Intent intent = new Intent(this.getMainActivity(), SubServiceActivity.class);
      intent.putExtra("service_name", serviceName);
      intent.putExtra("service_price_id", servicePriceId);
      this.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this.getMainActivity()).toBundle());
   }

   private final void openServiceLocationPicker() {
      Intent intent = new Intent(this.getMainActivity(), ServiceLocationActivity.class);
      // Request code 3 is sent both as an extra and as the result code. onActivityResult checks
      // for that code before resolving the location again.
      intent.putExtra("request_code", 3);
      this.startActivityForResult(intent, 3, ActivityOptions.makeSceneTransitionAnimation(this.getMainActivity()).toBundle());
   }

   // Uses the saved service address when it has coordinates, otherwise the device location.
   private final void resolveServiceLocation() {
      // A missing address or missing coordinates read as 0.0. For a saved address at 59.3, 18.0
      // both values are nonzero, so the saved address is used. With latitude 0.0, or with no saved
      // address, the device location is used instead.
      Object value = SaveData.INSTANCE.getServiceAddress();
      double zero = 0.0D;
      double latitude;
      if (value != null) {
         value = ((ServiceAddress)value).getLatitude();
         latitude = zero;
         if (value != null) {
            latitude = ((Number)value).doubleValue();
         }
      } else {
         latitude = 0.0D;
      }

      value = SaveData.INSTANCE.getServiceAddress();
      double longitude = zero;
      if (value != null) {
         value = ((ServiceAddress)value).getLongitude();
         longitude = zero;
         if (value != null) {
            longitude = ((Number)value).doubleValue();
         }
      }

      String countryName = null;
      if (latitude != 0.0D && longitude != 0.0D) {
         ServiceAddress serviceAddress = SaveData.INSTANCE.getServiceAddress();
         Double savedLatitude = serviceAddress != null ? serviceAddress.getLatitude() : null;
         Double savedLongitude = serviceAddress != null ? serviceAddress.getLongitude() : null;
         // country_code is sent empty. The saved ISO2 code and country name fill the other two
         // country keys.
         String countryCode = "";
         String savedCountryCode2 = serviceAddress != null ? serviceAddress.getCountryCodeISO2() : null;
         if (serviceAddress != null) {
            countryName = serviceAddress.getCountry();
         }
         this.fetchServices(savedLatitude, savedLongitude, countryCode, savedCountryCode2, countryName);
      } else {
         LocationHelper helper = this.locationHelper;
         if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationHelper");
         }

         // This fallback path takes the last device location, reverse-geocodes it, and then calls
         // fetchServices with that location.
         helper.requestLastLocation(this.getMainActivity(), this, new LocationCallback() {
            @Override
            public void onLocation(final Location location) {
               Intrinsics.checkNotNullParameter(location, "location");
               GeocoderHelper geocoder = HomeFragment.this.geocodeHelper;
               if (geocoder == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("geocodeHelper");
               }

               geocoder.reverseGeocode(location.getLatitude(), location.getLongitude(), new GeocodeCallback() {
                  @Override
                  public void onAddressResolved(Address address) {
                     SaveData saveData = SaveData.INSTANCE;
                     String locality = null;
                     String addressCountryName;
                     if (address != null) {
                        addressCountryName = address.getCountryName();
                     } else {
                        addressCountryName = null;
                     }

                     Double addressLatitude;
                     if (address != null) {
                        addressLatitude = address.getLatitude();
                     } else {
                        addressLatitude = null;
                     }

                     Double addressLongitude;
                     if (address != null) {
                        addressLongitude = address.getLongitude();
                     } else {
                        addressLongitude = null;
                     }

                     String addressCountryCode;
                     if (address != null) {
                        addressCountryCode = address.getCountryCode();
                     } else {
                        addressCountryCode = null;
                     }

                     String postalCode;
                     if (address != null) {
                        postalCode = address.getPostalCode();
                     } else {
                        postalCode = null;
                     }

                     if (address != null) {
                        locality = address.getLocality();
                     }

                     // The geocoded country name, locality, coordinates, country code and postal
                     // code replace the saved address, with the other arguments null, so later
                     // resolves can reuse it. A null address saves null coordinates, which read as
                     // zero next time and repeat this fallback.
                     saveData.setServiceAddress(new ServiceAddress(addressCountryName, null, null, locality, null, addressLatitude, null, null, addressCountryCode, addressLongitude, null, postalCode, null));
                     // The coordinates come from the device fix, not the geocoded address. A null
                     // address sends no country keys, because null values are dropped from the
                     // JSON.
                     HomeFragment.this.fetchServices(location.getLatitude(), location.getLongitude(), "", address != null ? address.getCountryCode() : null, address != null ? address.getCountryName() : null);
                  }

                  @Override
                  public void onError(Throwable e) {
                     Intrinsics.checkNotNullParameter(e, "e");
                     CommonUtils commonUtils = CommonUtils.INSTANCE;
                     CoordinatorLayout coordinatorLayout = HomeFragment.this.getCoordinatorLayout();
                     String message = HomeFragment.this.getMainActivity().getResources().getString(R.string.text_please_select_service_address);
                     Intrinsics.checkNotNullExpressionValue(message, "activity.resources.getSt…                        )");
                     commonUtils.showErrorSnackbar(coordinatorLayout, message);
                  }
               });
            }
         });
      }
   }

   private final void showServiceList(List<Service> services) {
      ServiceCategoryAdapter adapter = new ServiceCategoryAdapter(this.getMainActivity(), services);
      adapter.getClickSubject().subscribe(new Consumer<Service>() {
         @Override
         public final void accept(Service service) {
            // A tapped category opens its sub-services using the service's id and name. A null
            // service passes nulls.
            HomeFragment.this.openSubServices(service != null ? service.getId() : null, service != null ? service.getName() : null);
         }
      });
      CommonUtils commonUtils = CommonUtils.INSTANCE;
      RecyclerView recyclerView = (RecyclerView)this._$_findCachedViewById(R.id.rcvServiceCategory);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "rcvServiceCategory");
      // The grid has two columns. Each call builds a new adapter and a new click subscription over
      // the given list.
      recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
      RecyclerView adapterView = (RecyclerView)this._$_findCachedViewById(R.id.rcvServiceCategory);
      Intrinsics.checkNotNullExpressionValue(adapterView, "rcvServiceCategory");
      adapterView.setAdapter(adapter);
      recyclerView = (RecyclerView)this._$_findCachedViewById(R.id.rcvServiceCategory);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "rcvServiceCategory");
      LinearLayout emptyView = (LinearLayout)this._$_findCachedViewById(R.id.llEmpty);
      commonUtils.bindEmptyView(recyclerView, emptyView);
   }

   /**
    * This is the same lazy id cache as in the other fragments. A miss or a stored null triggers
    * findViewById on the current root, and with no root the method returns null.
    */
   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View cached = (View)this._$_findViewCache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.getView();
         if (view == null) {
            return null;
         }

         view = view.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void _$_clearFindViewByIdCache() {
      HashMap cache = this._$_findViewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The helpers must exist before the settings request, because every path into
      // resolveServiceLocation reads them.
      this.geocodeHelper = new GeocoderHelper(this.getMainActivity());
      this.locationHelper = new LocationHelper(this.getMainActivity());
      LocationHelper helper = this.locationHelper;
      if (helper == null) {
         Intrinsics.throwUninitializedPropertyAccessException("locationHelper");
      }

      // resolveServiceLocation runs only from this success callback, the permission result or
      // onActivityResult, so locations are resolved only after a settings check or an activity
      // result.
      helper.requestLocationSettings(this.getMainActivity(), this, new OnSuccessListener<LocationSettingsResponse>() {
         @Override
         public final void onSuccess(LocationSettingsResponse response) {
            HomeFragment.this.resolveServiceLocation();
         }
      });
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // && binds tighter than ||. The settings-resolution code therefore re-resolves whatever the
      // result was, while the picker's code 3 needs RESULT_OK. A cancelled picker changes nothing.
      if (requestCode == LocationHelper.Companion.getResolutionRequestCode() || requestCode == 3 && resultCode == Activity.RESULT_OK) {
         this.resolveServiceLocation();
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.getMainActivity().setToolbarTitle(R.string.text_home);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_home, container, false);
   }

   @Override
   public void onDestroy() {
      // Clears disposables through the same ApiClient that fetchServices registered with, and does
      // so before the base class is destroyed.
      ApiClient.DisposableManager disposableManager = ApiClient.Companion.getInstance(this.getMainActivity()).new DisposableManager();
      disposableManager.clearDisposables();
      super.onDestroy();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing the cache stops views of a destroyed hierarchy from being returned after
      // onCreateView inflates a new one.
      this._$_clearFindViewByIdCache();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      Intrinsics.checkNotNullParameter(permissions, "permissions");
      Intrinsics.checkNotNullParameter(grantResults, "grantResults");
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Only a non-empty grant array whose first entry is granted counts. A denial or an empty
      // result leaves the screen without services.
      if (requestCode == PermissionHelper.locationRequestCode && !(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         LocationHelper helper = this.locationHelper;
         if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationHelper");
         }

         helper.requestLocationSettings(this.getMainActivity(), this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public final void onSuccess(LocationSettingsResponse response) {
               HomeFragment.this.resolveServiceLocation();
            }
         });
      }

   }

   @Override
   public void onStart() {
      // The menu action is set on every start, so the toolbar button opens the service-address
      // picker.
      super.onStart();
      MainActivity mainActivity = this.getMainActivity();
      String title = this.getMainActivity().getResources().getString(R.string.text_service_address);
      Intrinsics.checkNotNullExpressionValue(title, "activity.resources.getSt…ing.text_service_address)");
      mainActivity.setMenuItemAction(R.drawable.address, title, new MenuItemClickListener() {
         @Override
         public void onClick() {
            HomeFragment.this.openServiceLocationPicker();
         }
      });
   }
}
