/*
 * Shows the user's service request history in a RecyclerView. When the activity is created, the
 * fragment posts an empty JSON body to the history endpoint on an IO thread and handles the result
 * on the main thread. A result fills the list, and a failure shows a snackbar; both paths dismiss
 * the progress dialog. Tapping a row opens the detail screen for that request id. Each
 * subscription goes to ApiClient's disposable manager, which is cleared in onDestroy.
 */
package com.selmevik.fragment

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selmevik.adapter.HistoryAdapter
import com.selmevik.network.ApiClient
import com.selmevik.model.datamodal.ServicesRequestDetail
import com.selmevik.model.responsemodel.ServiceHistoryResponse
import com.selmevik.style.CommonUtils
import com.selmevik.ui.activity.HistoryDetailActivity
import com.rubadubecowash.rubadub.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class HistoryFragment : BaseFragment() {

    private fun setupList(serviceRequests: ArrayList<ServicesRequestDetail>) {
        val adapter = HistoryAdapter(serviceRequests)
        // Each id the adapter emits opens HistoryDetailActivity with the id under "request_id" and
        // a shared-element scene transition.
        adapter.requestIdSubject.subscribe { requestId: String ->
            val intent = Intent(mainActivity, HistoryDetailActivity::class.java)
            intent.putExtra("request_id", requestId)
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(mainActivity).toBundle()
            )
        }
        requireView().findViewById<RecyclerView>(R.id.rcvHistory).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvHistory).adapter = adapter
        // Gives CommonUtils the list and the llEmpty layout to manage the empty state.
        CommonUtils.bindEmptyView(requireView().findViewById<RecyclerView>(R.id.rcvHistory), view?.findViewById<LinearLayout>(R.id.llEmpty))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs mainActivity, so super.onCreate must run first to set it.
        mainActivity.setToolbarTitle(R.string.text_history)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the view that setupList and the snackbar lookups read
        // already exists.
        loadServiceHistory()
    }

    override fun onDestroy() {
        ApiClient.getInstance(mainActivity).DisposableManager().clearDisposables()
        super.onDestroy()
    }

    private fun loadServiceHistory() {
        CommonUtils.showProgressDialog(mainActivity)
        val serviceDetail = ApiClient.getInstance(mainActivity).apiService.getHistory(ApiClient.jsonObjectBody(JSONObject())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ response: ServiceHistoryResponse? ->
                if (response?.success == false) CommonUtils.showErrorCodeSnackbar(view?.findViewById<CoordinatorLayout>(R.id.contain), response.message, response.code)
                // A null response or requestList becomes an empty list, so the adapter is set even
                // after an error response.
                setupList((response?.requestList ?: arrayListOf()) as ArrayList<ServicesRequestDetail>)
                CommonUtils.dismissProgressDialog()
            }) { throwable: Throwable? ->
                CommonUtils.dismissProgressDialog()
                CommonUtils.showExceptionSnackbar(view?.findViewById<CoordinatorLayout>(R.id.contain), throwable)
            }
        // Registering the subscription lets onDestroy clear it through the same manager.
        ApiClient.getInstance(mainActivity).DisposableManager().addDisposable(serviceDetail)
    }
}
