/*
 * Binds passenger option entries into swipeable rows that show a name and a type badge. Only
 * entries with hasdel equal to 1 can be swiped open to reveal edit and delete actions. Delete
 * first queries ApiRequests2.isHasKuyuan with the entry's name. If the response data has ishas
 * equal to 1, it opens PassengerSourceDeleteActivity with the whole list and the chosen item;
 * otherwise it deletes directly by id through PassengerDeleteUtil. Edit opens
 * PassengerSourceAddActivity with the item.
 */
package com.ralvotra.yzy.company.view.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.api.ApiRequests2;
import com.ralvotra.yzy.company.model.entity.PassengerOptionEntity;
import com.ralvotra.yzy.company.select.PassengerDeleteUtil;
import com.ralvotra.yzy.company.view.activity.PassengerSourceAddActivity;
import com.ralvotra.yzy.company.view.activity.PassengerSourceDeleteActivity;
import com.selrelor.lib.date2.DensityUtils;
import com.selrelor.lib.f.text.StringUtilsKt;
import com.selrelor.mvp.callback.CallbackHelper;
import com.selrelor.mvp.callback.RequestCallback;
import com.selrelor.mvp.request.RequestExecutor;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerOptionAdapter extends BaseQuickAdapter<PassengerOptionEntity, BaseViewHolder> {
    public PassengerOptionAdapter(@Nullable List<PassengerOptionEntity> data) {
        super(R.layout.passenger_option_adapter,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PassengerOptionEntity item) {
        SwipeHorizontalMenuLayout swSwipeHorizontalMenuLayout = helper.getView(R.id.sh_menu_passenger_parent);
        TextView tvType =helper.getView(R.id.tv_passenger_statue);
        // hasdel 1 enables swiping. Any other value disables it and closes the menu, so a recycled
        // row never stays swiped open.
        if (1 == item.hasdel){
            swSwipeHorizontalMenuLayout.setSwipeEnable(true);
            helper.getView(R.id.viewDelete).setOnClickListener(v ->{
                swSwipeHorizontalMenuLayout.smoothCloseMenu();
                checkAndDelete(item, helper);
            });
            helper.getView(R.id.viewChange).setOnClickListener(v->{
                swSwipeHorizontalMenuLayout.smoothCloseMenu();
                openEditActivity(item, helper);
            });
        }else {
            swSwipeHorizontalMenuLayout.setSwipeEnable(false);
            swSwipeHorizontalMenuLayout.smoothCloseMenu(0);
        }
        // When isValid accepts the type, "线上" gets a blue badge and any other value an orange one.
        // Otherwise a gray "无" badge is shown.
        if (StringUtilsKt.isValid(item.type)){
            if ("线上".equals(item.type)){
                tvType.setBackgroundResource(R.drawable.blue_stroke_1dp);
                tvType.setTextColor(Color.parseColor("#277DD9"));
            }else {
                tvType.setBackgroundResource(R.drawable.orgin_stroke_1dp);
                tvType.setTextColor(Color.parseColor("#FF8E33"));
            }
            tvType.setText(item.type);
        }else {
            tvType.setBackgroundResource(R.drawable.gray_shape_stoke);
            tvType.setTextColor(Color.parseColor("#AEAEAE"));
            tvType.setText("无");
        }
        helper.setText(R.id.tv_passenger_name, item.name);
        // Only the last row gets 50dp of bottom padding. Other rows are reset to 0 because row
        // views are recycled.
        if (helper.getAdapterPosition() == getItemCount() -1){
            swSwipeHorizontalMenuLayout.setPadding(0,0,0, DensityUtils.dp2px(50));
        }else {
            swSwipeHorizontalMenuLayout.setPadding(0,0,0,0);
        }
    }

    private void checkAndDelete(PassengerOptionEntity item, BaseViewHolder helper) {
        new RequestExecutor().execute(ApiRequests2.isHasKuyuan(item.name),new RequestCallback() {
            @Override
            public void onError(String message) {
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                try {
                    // The success payload is parsed as a JSON string; a parse failure is only
                    // printed and nothing else happens.
                    JSONObject object = new JSONObject((String)o);
                    JSONObject data = object.optJSONObject("data");
                    if (1 == data.optInt("ishas")){
                        Intent intent = new Intent(helper.itemView.getContext(),PassengerSourceDeleteActivity.class);
                        // The list is cast to ArrayList so it can go in as a Serializable extra.
                        // This holds only while the adapter's data list really is an ArrayList.
                        intent.putExtra("plist", (ArrayList<PassengerOptionEntity>) PassengerOptionAdapter.this.getData());
                        intent.putExtra("selctitem",item);
                        helper.itemView.getContext().startActivity(intent);
                    }else {
                        // When ishas is not 1, deletion goes straight through by the item's id
                        // with no extra screen.
                        new PassengerDeleteUtil().startDelete(item.id,null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoading(String msg) {

            }

            @Override
            public void onResponseJson(JSONObject object) {
                CallbackHelper.notifyJson(this, object);
            }

            @Override
            public void onComplete() {

            }
        });
    }
    public void openEditActivity(PassengerOptionEntity item, BaseViewHolder helper) {
        Intent intent = new Intent(helper.itemView.getContext(),PassengerSourceAddActivity.class);
        // Uses the same "selctitem" extra key as the delete screen and carries the Serializable
        // entity.
        intent.putExtra("selctitem",item);
        helper.itemView.getContext().startActivity(intent);
    }
}
