/*
 * Loads the user's wallet history and lists it newest first. onCreate sets the layout and toolbar,
 * then fetchWalletHistory posts an empty JSON body. On success it sorts the returned entries with
 * WalletHistoryDateComparator, stores them in walletHistoryList and gives them to a
 * WalletHistoryAdapter, with llEmpty passed to CommonUtils.bindEmptyView. A failed response or an
 * error shows a snackbar, and the progress dialog is dismissed on every path.
 */
package com.selmevik.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.adapter.WalletHistoryAdapter;
import com.selmevik.model.datamodal.WalletHistory;
import com.selmevik.model.responsemodel.WalletHistoryResponse;
import com.selmevik.network.ApiClient;
import com.selmevik.style.CommonUtils;
import com.rubadubecowash.rubadub.R;


import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class WalletHistoryActivity extends BaseActivity {
    /**
     * Null until a successful response arrives, and stays null if the response has no list.
     */
    private List<WalletHistory> walletHistoryList;
    private HashMap viewCache;

    private final void fetchWalletHistory() {
        CommonUtils.INSTANCE.showProgressDialog(this);

        // The request runs on the io scheduler, and its result is handled on the main thread.
        Disposable walletHistory = ApiClient.Companion.getInstance(this).getApiService().getWalletHistory(ApiClient.Companion.jsonObjectBody(new JSONObject()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WalletHistoryResponse>() {
                    @Override
                    public final void accept(WalletHistoryResponse response) {
                        // The null check on the response makes a null response fall to the error
                        // branch.
                        if (Intrinsics.areEqual(response != null ? response.getSuccess() : null, Boolean.valueOf(true))) {
                            CommonUtils commonUtils = CommonUtils.INSTANCE;
                            RecyclerView recyclerView = (RecyclerView) WalletHistoryActivity.this._$_findCachedViewById(R.id.rcvWalletHistory);
                            recyclerView.setLayoutManager(new LinearLayoutManager(WalletHistoryActivity.this));
                            WalletHistoryActivity.this.setWalletHistoryList(response.getWalletHistoryList());
                            WalletHistoryActivity walletHistoryActivity = WalletHistoryActivity.this;
                            List walletHistoryList = response.getWalletHistoryList();
                            // sortedWith returns a new sorted list, and this replaces the unsorted
                            // value set on the line above.
                            walletHistoryActivity.setWalletHistoryList(walletHistoryList != null ? CollectionsKt.sortedWith((Iterable) walletHistoryList, (Comparator) new WalletHistoryDateComparator()) : null);
                            RecyclerView recyclerView2 = (RecyclerView) WalletHistoryActivity.this._$_findCachedViewById(R.id.rcvWalletHistory);
                            // The adapter receives the sorted list that was just stored.
                            recyclerView2.setAdapter(new WalletHistoryAdapter(WalletHistoryActivity.this.getWalletHistoryList()));
                            RecyclerView recyclerView3 = (RecyclerView) WalletHistoryActivity.this._$_findCachedViewById(R.id.rcvWalletHistory);
                            LinearLayout linearLayout = (LinearLayout) WalletHistoryActivity.this._$_findCachedViewById(R.id.llEmpty);
                            commonUtils.bindEmptyView(recyclerView3, linearLayout);
                        } else {
                            CommonUtils.INSTANCE.showErrorCodeSnackbar((ConstraintLayout) WalletHistoryActivity.this._$_findCachedViewById(R.id.contain), response.getMessage(), response.getCode());
                        }
                        // The progress dialog is dismissed after both the success and failure
                        // branches.
                        CommonUtils.INSTANCE.dismissProgressDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable th) {
                        CommonUtils.INSTANCE.dismissProgressDialog();
                        CommonUtils.INSTANCE.showExceptionSnackbar((ConstraintLayout) WalletHistoryActivity.this._$_findCachedViewById(R.id.contain), th);
                    }
                });

        // Registered so that clearDisposables on the ApiClient's DisposableManager can cancel the
        // request.
        ApiClient.DisposableManager disposableManager = ApiClient.Companion.getInstance(this).new DisposableManager();
        disposableManager.addDisposable(walletHistory);
    }

    public final void setWalletHistoryList(List<WalletHistory> walletHistories) {
        this.walletHistoryList = walletHistories;
    }

    /**
     * Caches each view lookup by id; a null result is looked up again on the next call.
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

    public final List<WalletHistory> getWalletHistoryList() {
        return walletHistoryList;
    }

    /**
     * Left empty; onCreate calls it after the toolbar is set up.
     */
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wallet_history);
        initToolbar((Toolbar) _$_findCachedViewById(R.id.toolbar), R.string.text_wallet_history);
        // The fetch starts only after the layout and toolbar exist, because its callback looks up
        // views.
        initViews();
        fetchWalletHistory();
    }
}
