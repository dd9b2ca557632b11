/*
 * Fetches the sub-services of one service and lists them. The user can select sub-services, and
 * can pick extra hours for one in a bottom sheet that shows a live price, before going on to
 * scheduling. onCreate reads "service_name" and "service_price_id" from the intent.
 * fetchSubServices posts the id, stores the service detail and calls bindSubServices, which routes
 * the adapter's select stream to selectSubService and its choose stream to showHourPicker.
 * selectedServices is the shared state: selectSubService keeps it in step with each item's
 * selected flag. openSchedule runs only from the Next button when that list is non-empty, and
 * packs the list into a CreateServiceRequest on SaveData before starting ScheduleActivity.
 */
package com.selmevik.ui.activity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selmevik.adapter.SubServiceSelectionAdapter;
import com.selmevik.callback.StatusCallback;
import com.selmevik.component.view.CustomButton;
import com.selmevik.component.view.CustomSlotView;
import com.selmevik.component.view.CustomTextView;
import com.selmevik.helper.CurrencyFormatter;
import com.selmevik.model.datamodal.CreateServiceRequest;
import com.selmevik.model.datamodal.Service;
import com.selmevik.model.datamodal.SubService;
import com.selmevik.model.responsemodel.SubServiceResponse;
import com.selmevik.model.singletone.SaveData;
import com.selmevik.network.ApiClient;
import com.selmevik.network.ApiService;
import com.selmevik.style.CommonUtils;
import com.rubadubecowash.rubadub.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SubServiceActivity extends BaseActivity {
    /**
     * Built lazily by showHourPicker and set back to null by its dismiss listener, so a non-null
     * value means a sheet is currently open.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Sub-services the user has chosen, in the order they were chosen; selectSubService adds and
     * removes entries as each item's selected flag flips.
     */
    private ArrayList<SubService> selectedServices = new ArrayList<>();
    /**
     * Assigned only when the sub-service response reports success. While it is null,
     * selectSubService keeps other selections, and openSchedule passes null service fields.
     */
    private Service service;
    private SubServiceSelectionAdapter subServiceAdapter;
    /**
     * Map from view id to found view, filled on demand by _$_findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * Toggles the item and mirrors the new state into selectedServices. Both the list row and the
     * hour sheet's Done button come through here, so Done selects an unselected item and deselects
     * one that is already selected. A null item is not toggled and falls to the remove branch.
     */
    private final void selectSubService(SubService subService) {
        if (subService != null) {
            subService.setSelected(!subService.getSelected());
        }
        // The flag has just been flipped, so true here means the item has just become selected.
        if (subService != null && subService.getSelected()) {
            Service service = this.service;
            // Single-choice services drop every other selection first.
            if (Intrinsics.areEqual(service != null ? service.isUserCanChooseMultipleSubService() : null, Boolean.valueOf(false))) {
                SubServiceSelectionAdapter selectionAdapter = this.subServiceAdapter;
                if (selectionAdapter != null) {
                    Iterable<SubService> subServices = selectionAdapter.getSubServices();
                    if (subServices != null) {
                        // Collects one Unit per visited item; the clearing happens as a side
                        // effect of the loop.
                        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(subServices, 10));
                        for (SubService otherSubService : subServices) {
                            // Other items are matched by id, so the item being selected keeps its
                            // flag even if another object carries the same id.
                            if (!Intrinsics.areEqual((Object) subService.getId(), otherSubService != null ? (Object) otherSubService.getId() : (Object) null)) {
                                if (otherSubService != null) {
                                    otherSubService.setSelected(false);
                                }
                            }
                            Unit unit = Unit.INSTANCE;
                            arrayList.add(unit);
                        }
                    }
                }
                // Clearing before the add leaves the list holding only the newly selected item in
                // single-choice mode.
                this.selectedServices.clear();
            }
            this.selectedServices.add(subService);
        } else {
            this.selectedServices.remove(subService);
        }
        // A full refresh is needed because single-choice mode may have unselected rows other than
        // the tapped one.
        RecyclerView.Adapter adapter = this.subServiceAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new adapter for the given list, which is null when the response carried no service
     * detail. It then subscribes to the adapter's two event streams and attaches the adapter to
     * the RecyclerView.
     */
    private final void bindSubServices(List<SubService> list) {
        this.subServiceAdapter = new SubServiceSelectionAdapter(this, list);
        SubServiceSelectionAdapter subServiceAdapter = this.subServiceAdapter;
        if (subServiceAdapter != null) {
            // Row selection taps arrive here and go to selectSubService.
            Observable selectSubject = subServiceAdapter.getSelectSubject();
            if (selectSubject != null) {
                selectSubject.subscribe(new Consumer<SubService>() {
                    @Override
                    public final void accept(SubService subService) {
                        SubServiceActivity.this.selectSubService(subService);
                    }
                });
            }
        }
        subServiceAdapter = this.subServiceAdapter;
        if (subServiceAdapter != null) {
            // Taps on a row's hour chooser arrive here and open the hour picker for that
            // sub-service.
            Observable chooseSubject = subServiceAdapter.getChooseSubject();
            if (chooseSubject != null) {
                chooseSubject.subscribe(new Consumer<SubService>() {
                    @Override
                    public final void accept(SubService subService) {
                        SubServiceActivity.this.showHourPicker(subService);
                    }
                });
            }
        }
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rcvSubServices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rcvSubServices);
        recyclerView.setAdapter(this.subServiceAdapter);
        // CommonUtils.bindEmptyView receives the RecyclerView together with the llEmpty layout.
        recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rcvSubServices);
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.llEmpty);
        commonUtils.bindEmptyView(recyclerView, linearLayout);
    }

    /**
     * Opens the hour sheet for one sub-service, or refreshes it if it is already open. The chosen
     * hour and running total live in Ref holders so that the slot and Done listeners can write to
     * them after this method returns.
     */
    private final void showHourPicker(final SubService subService) {
        final Ref.DoubleRef totalPrice = new Ref.DoubleRef();
        final Ref.IntRef selectedHour = new Ref.IntRef();
        // Zero stays the stored hour if Done is pressed before any slot is tapped.
        selectedHour.element = 0;
        double fixedHourValue = 0.0d;
        Double extraPriceForHour;
        double extraPrice;
        if (subService != null && (extraPriceForHour = subService.getExtraPriceForHour()) != null) {
            extraPrice = extraPriceForHour;
        } else {
            extraPrice = 0.0d;
        }
        if (subService != null) {
            Double fixedPriceHour = subService.getFixedPriceHour();
            if (fixedPriceHour != null) {
                fixedHourValue = fixedPriceHour.doubleValue();
            }
        }
        // Fractional included hours are truncated: a fixedPriceHour of 2.5 becomes 2.
        final int fixedHours = (int) fixedHourValue;
        // Every price on the sheet is formatted with the currency code held in SaveData.
        final NumberFormat currencyFormat = CurrencyFormatter.Companion.getInstance(this).getCurrencyFormat(SaveData.INSTANCE.getCurrencyCode());
        // A null field means no sheet is open, so a new one is built and shown. Otherwise the open
        // sheet has only its slot count, extra price line and total refreshed; its name text and
        // listeners keep the values they were built with.
        AppCompatDialog dialog = this.bottomSheetDialog;
        if (dialog == null) {
            this.bottomSheetDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialog);
            dialog = this.bottomSheetDialog;
            if (dialog != null) {
                dialog.setContentView(R.layout.dialog_servcie_hour_select);
            }
            Dialog dialog2 = this.bottomSheetDialog;
            if (dialog2 != null) {
                Window window = dialog2.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes != null) {
                        // The sheet spans the full window width.
                        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                    }
                }
            }
            dialog = this.bottomSheetDialog;
            if (dialog != null) {
                CustomSlotView customSlotView = (CustomSlotView) dialog.findViewById(R.id.tagViewHour);
                if (customSlotView != null) {
                    // Only one hour slot can be active at a time.
                    customSlotView.setSelectMultiple(false);
                }
            }
            dialog = this.bottomSheetDialog;
            if (dialog != null) {
                CustomSlotView customSlotView2 = (CustomSlotView) dialog.findViewById(R.id.tagViewHour);
                if (customSlotView2 != null) {
                    Integer maxExtraHour;
                    int slotCount;
                    // One slot per possible extra hour; a missing maxExtraHour gives zero slots.
                    if (subService != null && (maxExtraHour = subService.getMaxExtraHour()) != null) {
                        slotCount = maxExtraHour;
                    } else {
                        slotCount = 0;
                    }
                    customSlotView2.setSlotCount(slotCount);
                }
            }
            dialog = this.bottomSheetDialog;
            if (dialog != null) {
                TextView textView = (CustomTextView) dialog.findViewById(R.id.tvSubServiceName);
                if (textView != null) {
                    textView.setText(subService != null ? subService.getName() : null);
                }
            }
            dialog = this.bottomSheetDialog;
            if (dialog != null) {
                TextView textView2 = (CustomTextView) dialog.findViewById(R.id.tvSubServiceExtraPrice);
                if (textView2 != null) {
                    textView2.setText(getString(R.string.text_extra_price, currencyFormat.format(extraPrice)));
                }
            }
            dialog = this.bottomSheetDialog;
            if (dialog != null) {
                TextView textView3 = (CustomTextView) dialog.findViewById(R.id.tvTotalPriceWithExtra);
                if (textView3 != null) {
                    // Before any slot is chosen, the total shows the fixed price, or zero when
                    // there is none.
                    textView3.setText(currencyFormat.format(subService != null && subService.getFixedPrice() != null ? subService.getFixedPrice() : 0.0d));
                }
            }
            dialog = this.bottomSheetDialog;
            if (dialog != null) {
                CustomSlotView customSlotView3 = (CustomSlotView) dialog.findViewById(R.id.tagViewHour);
                if (customSlotView3 != null) {
                    final double extraPricePerHour = extraPrice;
                    customSlotView3.setOnTagClickListener(new StatusCallback() {
                        @Override
                        public void onStatus(boolean selected, int position) {
                            // Slot positions are zero-based, so tapping the first slot means one
                            // hour.
                            selectedHour.element = position + 1;
                            double total = 0.0d;
                            Double fixedPrice;
                            double basePrice;
                            if (subService != null && (fixedPrice = subService.getFixedPrice()) != null) {
                                basePrice = fixedPrice;
                            } else {
                                basePrice = 0.0d;
                            }
                            totalPrice.element = basePrice;
                            int hours = selectedHour.element;
                            int includedHours = fixedHours;
                            TextView totalView;
                            NumberFormat format;
                            // Hours beyond the fixed ones are charged at the extra hourly price.
                            if (hours > includedHours) {
                                totalPrice.element += extraPricePerHour * (hours - includedHours);
                                AppCompatDialog sheet = SubServiceActivity.this.bottomSheetDialog;
                                // The sheet may have been dismissed and the field set to null, in
                                // which case there is nothing to update.
                                if (sheet == null) {
                                    return;
                                }
                                totalView = (CustomTextView) sheet.findViewById(R.id.tvTotalPriceWithExtra);
                                if (totalView == null) {
                                    return;
                                }
                                format = currencyFormat;
                                total = totalPrice.element;
                            } else {
                                AppCompatDialog sheet = SubServiceActivity.this.bottomSheetDialog;
                                if (sheet == null) {
                                    return;
                                }
                                totalView = (CustomTextView) sheet.findViewById(R.id.tvTotalPriceWithExtra);
                                if (totalView == null) {
                                    return;
                                }
                                format = currencyFormat;
                                if (subService != null) {
                                    Double fixedPrice1 = subService.getFixedPrice();
                                    if (fixedPrice1 != null) {
                                        total = fixedPrice1;
                                    }
                                }
                            }
                            totalView.setText(format.format(total));
                        }
                    });
                }
            }
            dialog = this.bottomSheetDialog;
            View divider;
            ViewGroup.LayoutParams layoutParams;
            // The divider's width is set to the slot view's reported total width, so the divider
            // lines up with the slots.
            if (dialog != null && (divider = dialog.findViewById(R.id.div)) != null) {
                layoutParams = divider.getLayoutParams();
            } else {
                layoutParams = null;
            }
            if (layoutParams != null) {
                Integer totalWidth = null;
                dialog = this.bottomSheetDialog;
                if (dialog != null) {
                    CustomSlotView customSlotView4 = (CustomSlotView) dialog.findViewById(R.id.tagViewHour);
                    if (customSlotView4 != null) {
                        totalWidth = customSlotView4.getTotalWidth();
                    }
                }
                layoutParams.width = totalWidth;
            }
            dialog = this.bottomSheetDialog;
            if (dialog != null) {
                ImageView closeButton = (ImageView) dialog.findViewById(R.id.btnDialogClosed);
                if (closeButton != null) {
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Dismissing fires the dismiss listener registered below, which clears
                            // the field.
                            Dialog sheet = SubServiceActivity.this.bottomSheetDialog;
                            if (sheet != null) {
                                sheet.dismiss();
                            }
                        }
                    });
                }
            }
            dialog = this.bottomSheetDialog;
            if (dialog != null) {
                Button customButton = (CustomButton) dialog.findViewById(R.id.btnDone);
                if (customButton != null) {
                    customButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            if (subService != null) {
                                // The hour is stored on the sub-service before the toggle, so the
                                // item carries it into selectedServices.
                                subService.setSelectedHour(selectedHour.element);
                            }
                            SubServiceActivity.this.selectSubService(subService);
                            Dialog sheet = SubServiceActivity.this.bottomSheetDialog;
                            if (sheet != null) {
                                sheet.dismiss();
                            }
                        }
                    });
                }
            }
            Dialog dialog3 = this.bottomSheetDialog;
            if (dialog3 != null) {
                // show is called only when the sheet is newly built; in the refresh branch it is
                // already on screen.
                dialog3.show();
            }
        } else if (dialog != null) {
            CustomSlotView customSlotView5 = (CustomSlotView) dialog.findViewById(R.id.tagViewHour);
            if (customSlotView5 != null) {
                Integer maxExtraHour;
                int slotCount;
                if (subService != null && (maxExtraHour = subService.getMaxExtraHour()) != null) {
                    slotCount = maxExtraHour;
                } else {
                    slotCount = 0;
                }
                customSlotView5.setSlotCount(slotCount);
            }
            dialog = this.bottomSheetDialog;
            if (dialog != null) {
                TextView textView4 = (CustomTextView) dialog.findViewById(R.id.tvSubServiceExtraPrice);
                if (textView4 != null) {
                    textView4.setText(getString(R.string.text_extra_price, currencyFormat.format(extraPrice)));
                }
            }
            dialog = this.bottomSheetDialog;
            if (dialog != null) {
                TextView textView5 = (CustomTextView) dialog.findViewById(R.id.tvTotalPriceWithExtra);
                if (textView5 != null) {
                    textView5.setText(currencyFormat.format(subService != null && subService.getFixedPrice() != null ? subService.getFixedPrice() : 0.0d));
                }
            }
        }
        Dialog dialog4 = this.bottomSheetDialog;
        if (dialog4 != null) {
            // Setting the field back to null on dismiss makes the next call build a fresh sheet,
            // whose listeners are bound to that call's sub-service.
            dialog4.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    SubServiceActivity.this.bottomSheetDialog = null;
                }
            });
        }
    }

    /**
     * Posts {"service_price_id": id} and binds whatever sub-service list comes back. The progress
     * dialog is shown before the request and dismissed in both the success and error callbacks.
     */
    private final void fetchSubServices(String servicePriceId) {
        try {
            // JSONObject.put with a null value removes the key, so a missing intent extra sends an
            // empty body.
            JSONObject jsonObject = new JSONObject().put("service_price_id", servicePriceId);
            CommonUtils.INSTANCE.showProgressDialog(this);
            ApiClient instance = ApiClient.Companion.getInstance(this);
            ApiService apiService = instance.getApiService();
            ApiClient.Companion companion = ApiClient.Companion;
            // The request runs on the io scheduler, and both callbacks run on the main thread,
            // where views may be touched.
            Disposable subServices = apiService.getSubServiceList(companion.jsonObjectBody(jsonObject)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SubServiceResponse>() {
                @Override
                public final void accept(SubServiceResponse response) {
                    // service is stored only on success. bindSubServices still runs either way,
                    // with the response's detail list or null.
                    if (Intrinsics.areEqual(response.getSuccess(), Boolean.valueOf(true))) {
                        SubServiceActivity.this.service = response.getServiceDetail();
                    } else {
                        CommonUtils.INSTANCE.showErrorCodeSnackbar((CoordinatorLayout) SubServiceActivity.this._$_findCachedViewById(R.id.contain), response.getMessage(), response.getCode());
                    }
                    Service serviceDetail = response.getServiceDetail();
                    SubServiceActivity.this.bindSubServices(serviceDetail != null ? serviceDetail.getSubServiceList() : null);
                    CommonUtils.INSTANCE.dismissProgressDialog();
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable throwable) {
                    CommonUtils.INSTANCE.dismissProgressDialog();
                    CommonUtils.INSTANCE.showExceptionSnackbar((CoordinatorLayout) SubServiceActivity.this._$_findCachedViewById(R.id.contain), throwable);
                }
            });
            // The subscription is registered with a DisposableManager from this ApiClient;
            // onDestroy calls clearDisposables through the same ApiClient.
            ApiClient.DisposableManager disposableManager = ApiClient.Companion.getInstance(this).new DisposableManager();
            disposableManager.addDisposable(subServices);
        } catch (Throwable throwable) {
            // JSONException from put is a checked exception; rethrow passes it on unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Copies the service's ids, tax settings and price flag into a new CreateServiceRequest,
     * together with the intent's service name, the saved time zone and the selected sub-services.
     * It stores the request on SaveData for the next screen. Each service field is null when the
     * fetch did not succeed.
     */
    private final void openSchedule() {
        SaveData saveData = SaveData.INSTANCE;
        Service service = this.service;
        String serviceId = service != null ? service.getServiceId() : null;
        service = this.service;
        String countryId = service != null ? service.getCountryId() : null;
        service = this.service;
        String servicePriceId = service != null ? service.getServicePriceId() : null;
        service = this.service;
        Boolean isIncludeTax = service != null ? service.isIncludeTax() : null;
        service = this.service;
        Double tax = service != null ? service.getTax() : null;
        Intent intent = getIntent();
        String serviceName = intent != null ? intent.getStringExtra("service_name") : null;
        service = this.service;
        Boolean isProviderCanSetPrice = service != null ? service.isProviderCanSetPrice() : null;
        String timeZone = SaveData.INSTANCE.getTimeZone();
        // The arguments are positional, so their order must match the CreateServiceRequest
        // constructor exactly.
        saveData.setCreateServiceRequest(new CreateServiceRequest(null, null, null, serviceId, countryId, servicePriceId, null, null, null, null, false, null, 1, null, isIncludeTax, timeZone, null, tax, serviceName, isProviderCanSetPrice, this.selectedServices));
        startActivity(new Intent(this, ScheduleActivity.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }

    /**
     * Returns the view for an id, caching it after the first lookup. A null result is stored too,
     * but get then returns null, so a missing view is looked up again on each call.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    protected void bindListeners() {
        ((CustomButton) _$_findCachedViewById(R.id.btnNext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Scheduling requires at least one selected sub-service; otherwise an error
                // snackbar with the text_select_service message is shown.
                if (!SubServiceActivity.this.selectedServices.isEmpty()) {
                    SubServiceActivity.this.openSchedule();
                } else {
                    CommonUtils commonUtils = CommonUtils.INSTANCE;
                    CoordinatorLayout layout = (CoordinatorLayout) SubServiceActivity.this._$_findCachedViewById(R.id.contain);
                    String message = SubServiceActivity.this.getString(R.string.text_select_service);
                    commonUtils.showErrorSnackbar(layout, message);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any view lookup, because the cache stores whatever
        // findViewById returns, including null.
        setContentView(R.layout.activity_service_sub_type);
        initToolbar((Toolbar) _$_findCachedViewById(R.id.toolbar), 0);
        bindListeners();
        Intent intent = getIntent();
        setToolbarTitle(intent != null ? intent.getStringExtra("service_name") : null);
        intent = getIntent();
        fetchSubServices(intent != null ? intent.getStringExtra("service_price_id") : null);
    }

    @Override
    protected void onDestroy() {
        // Pending network work is cleared before the activity is torn down, so callbacks don't
        // touch views that are gone.
        ApiClient.Companion.getInstance(this).new DisposableManager().clearDisposables();
        super.onDestroy();
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
