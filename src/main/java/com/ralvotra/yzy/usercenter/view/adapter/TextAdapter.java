/*
 * Lists saved phrases and lets the user delete their own phrases by swiping a row open and tapping
 * delete. The delete sends a request and removes the row by id once the request succeeds. Rows
 * with a nonzero issystem cannot be swiped. A progress dialog, rebuilt whenever a view holder is
 * created, is shown during the request and dismissed on error or success.
 */
package com.ralvotra.yzy.usercenter.view.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.api.ApiRequests2;
import com.ralvotra.yzy.app.view.widget.dialog.ProgressDialog;
import com.ralvotra.yzy.usercenter.model.entity.LanguageEntity;
import com.selrelor.mvp.callback.CallbackHelper;
import com.selrelor.mvp.callback.RequestCallback;
import com.selrelor.mvp.request.RequestExecutor;
import com.selrelor.lib.date2.DensityUtils;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.util.List;

import org.json.JSONObject;

public class TextAdapter extends BaseQuickAdapter<LanguageEntity, BaseViewHolder> {

    /**
     * Replaced in each onCreateViewHolder call, so it uses the context of the latest parent. It is
     * null until the first holder is created.
     */
    private ProgressDialog loadingDialog;

    public TextAdapter(@Nullable List<LanguageEntity> data) {
        super(R.layout.text_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageEntity item) {
        helper.setText(R.id.tv_text, item.content);
        SwipeHorizontalMenuLayout menuLayout = helper.getView(R.id.sh_menu_text_parent);
        // Only issystem 0 rows get swipe and a delete handler, and the handler closes the menu
        // before starting the request.
        if (item.issystem == 0) {
            menuLayout.setSwipeEnable(true);
            helper.getView(R.id.tv_menu_text_delete).setOnClickListener(v -> {
                menuLayout.smoothCloseMenu();
                deleteLanguage(item.id, helper);
            });
        } else {
            // A recycled holder may have been swiped open, so system rows also close the menu at
            // once.
            menuLayout.setSwipeEnable(false);
            menuLayout.smoothCloseMenu(0);
        }

        // The last row gets 50dp of bottom padding. Other rows reset it to 0 because a recycled
        // holder may have been the last row before.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.getView(R.id.fl_text_adapter_parent).setPadding(0, 0, 0, DensityUtils.dp2px(50));
        } else {
            helper.getView(R.id.fl_text_adapter_parent).setPadding(0, 0, 0, 0);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        loadingDialog = new ProgressDialog(parent.getContext(), "加载中", false);
        return super.onCreateViewHolder(parent, viewType);
    }

    private void deleteLanguage(int id, BaseViewHolder helper) {

        // Skips show when the dialog is already up, so quick repeated deletes share one dialog.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Each delete uses a new executor.
        RequestExecutor requestExecutor = new RequestExecutor();
        requestExecutor.execute(ApiRequests2.deleteCommonLanguage(id), new RequestCallback() {
            @Override
            public void onError(String s) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(String s) {
            }

            @Override
            public void onResponseJson(JSONObject jsonObject) {
                CallbackHelper.notifyJson(this, jsonObject);
            }

            @Override
            public void onSuccess(Object o) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                // The row is looked up by id, since the holder may have been recycled or moved
                // while the request was in flight.
                for (int i = 0; i < getData().size(); i++) {
                    // Only the first row with a matching id is removed. If no row matches, the
                    // only effect is the toast.
                    if (getData().get(i).id == id) {
                        getData().remove(i);
                        // Notifies with the data index i, so the removal animates in place instead
                        // of refreshing the whole list.
                        notifyItemRemoved(i);
                        break;
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });


    }
}
