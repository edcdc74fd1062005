/*
 * Drives the customer list screen: loads area data, asks the server whether a structure tree
 * filter exists, and fetches one page of customers at a time, handing each result to
 * CustomerManagerView. The request source taken from the launching intent changes both the request
 * and the rating filter fields sent with it.
 */
package com.ralvotra.yzy.customer.presenter;

import android.content.Intent;

import com.ralvotra.yzy.app.utils.AreaLoader;
import com.ralvotra.yzy.app.view.widget.refresh.RefreshListPresenter;
import com.ralvotra.yzy.api.ApiRequests2;
import com.ralvotra.yzy.api3.ClientRequestsKt;
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity;
import com.ralvotra.yzy.customer.view.CustomerManagerView;
import com.ralvotra.yzy.params.CustomManagerParams;
import com.selrelor.lib.date2.JsonUtil;
import com.selrelor.lib.f.text.StringUtilsKt;
import com.selrelor.mvp.callback.CallbackHelper;
import com.selrelor.mvp.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerManagerListPresenter extends RefreshListPresenter<CustomerManagerView, CustomerManagerEntity> {

    /**
     * Starts out as the list returned by getItems(); loadCustomers clears it and then assigns
     * whatever JsonUtil.parseArray returns.
     */
    private List<CustomerManagerEntity> pageCustomers = getItems();

    public void loadAreas() {
        // The loaded items are copied into a new ArrayList before the view receives them.
        AreaLoader.loadCityData(items -> view.showAreas(new ArrayList<>(items)));
    }

    public void checkStructureTree() {
        requestSecondary(ClientRequestsKt.getClientListSearchOptions(false), new RequestCallback<String>() {
            @Override
            public void onLoading(String msg) {

            }

            @Override
            public void onSuccess(String s) {
                // Stays false when the response fails to parse, has no data object or has an empty
                // or absent structuretree_list, so the view is told false in all of those cases.
                boolean need = false;
                try {
                    JSONObject json = new JSONObject(s);
                    JSONObject dataObject = json.optJSONObject("data");
                    if (dataObject != null) {
                        JSONArray array = dataObject.optJSONArray("structuretree_list");
                        if (array != null && array.length() > 0)
                            need = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // onError is empty, so after a failed request showStructureTree is not called at
                // all.
                view.showStructureTree(need);
            }

            @Override
            public void onResponseJson(JSONObject jsonObject) {
                CallbackHelper.notifyJson(this, jsonObject);
            }

            @Override
            public void onError(String s) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //来源，取自 Intent 的 from
    public String fromSource = "0";

    @Override
    public void onNewIntent(@org.jetbrains.annotations.Nullable Intent intent) {
        super.onNewIntent(intent);
        // getStringExtra returns null when the extra is absent, and loadCustomers then treats the
        // source like any value other than "1".
        fromSource = intent.getStringExtra("from");
    }

    public void loadCustomers(CustomManagerParams params, int currPage) {

        // For source "1" the rating moves from pindu into guoqipingdu: pindu "A" becomes pindu ""
        // and guoqipingdu "A", while a pindu that isValid rejects is kept and guoqipingdu is set
        // to "不限". The caller's params object is changed in place.
        if ("1".equals(fromSource)) {
            String pindu = params.getPindu();
            if (StringUtilsKt.isValid(params.getPindu())) {
                params.setPindu("");
                params.setGuoqipingdu(pindu);
            } else {
                params.setGuoqipingdu("不限");
            }
        }
        requestSecondary(ApiRequests2.getClientListByType(params,fromSource,currPage), new RequestCallback<String>() {
            @Override
            public void onLoading(String msg) {

            }

            @Override
            public void onSuccess(String result) {
                pageCustomers.clear();
                pageCustomers = JsonUtil.parseArray(result, CustomerManagerEntity.class, pageCustomers);
                //总数
                int totalcount = JsonUtil.getInt(result, "totalcount");
                view.showCustomers(pageCustomers, totalcount);
            }

            @Override
            public void onResponseJson(JSONObject jsonObject) {
                CallbackHelper.notifyJson(this, jsonObject);
            }

            @Override
            public void onError(String s) {
            }

            @Override
            public void onComplete() {
                // The view can be null by the time the request completes, so it is checked before
                // onComplete is forwarded.
                if (view != null) {
                    view.onComplete();
                }
            }
        });
    }

}
