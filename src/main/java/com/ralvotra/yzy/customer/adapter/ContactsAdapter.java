/*
 * Binds one contact record into a fixed set of label rows, hiding each row whose text view ends up
 * not visible, and wires taps for editing, copying the first phone number and calling. readOnly,
 * mode and client are plain fields that are read on every bind, so their setters only affect rows
 * bound afterwards. A call starts only once setClient has supplied a client, and that client's
 * JSON is written to preferences before CallLog.call is invoked.
 */
package com.ralvotra.yzy.customer.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.utils.ClipboardUtil;
import com.ralvotra.yzy.app.utils.PrefsHelper;
import com.ralvotra.yzy.customer.entity.ClientEntity;
import com.ralvotra.yzy.customer.entity.ContactsEntity;
import com.ralvotra.yzy.customer.view.activity.AddContactsActivity;
import com.ralvotra.yzy.receiver.callLog.CallLog;
import com.selrelor.lib.date2.DensityUtils;
import com.selrelor.lib.date2.JsonUtil;
import com.selrelor.lib.view.ext.ViewExtKt;

import java.util.List;

public class ContactsAdapter extends BaseQuickAdapter<ContactsEntity, BaseViewHolder> {
	private boolean readOnly;
	/**
	 * Only the value 4 is checked; it makes the edit icon invisible while the icon keeps its
	 * space.
	 */
	private int mode;
	/**
	 * Null until setClient is called, and while it is null, taps on the three call rows do
	 * nothing.
	 */
	private ClientEntity client;

	public ContactsAdapter(@Nullable List<ContactsEntity> data) {
		super(R.layout.contacts_adapter_item, data);
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected void convert(BaseViewHolder helper, final ContactsEntity item) {
		// Every field goes through bindRow, so a contact with only a name and one phone shows just
		// those two rows.
		bindRow(helper, R.id.ll_contacts_name, R.id.tv_contacts_name, item.name);
		bindRow(helper, R.id.ll_contacts_idaddress, R.id.tv_contacts_idaddress, item.cardaddress);
		bindRow(helper, R.id.ll_contacts_idcard, R.id.tv_contacts_idcard, item.cardid);
		bindRow(helper, R.id.ll_contacts_call, R.id.tv_contacts_mobile, item.phone);
		bindRow(helper, R.id.ll_contacts_call2, R.id.tv_contacts_mobile2, item.phone2);
		bindRow(helper, R.id.ll_contacts_call3, R.id.tv_contacts_mobile3, item.phone3);
		bindRow(helper, R.id.ll_contacts_post, R.id.tv_contacts_post, item.post);
		bindRow(helper, R.id.ll_contacts_remind, R.id.tv_contacts_remind, item.other);
		bindRow(helper, R.id.ll_contacts_fax, R.id.tv_contacts_fax, item.fax);
		bindRow(helper, R.id.ll_contacts_email, R.id.tv_contacts_email, item.email);
		bindRow(helper, R.id.ll_contacts_wx, R.id.tv_contacts_weixin, item.weixin);

		// setVisible switches between VISIBLE and INVISIBLE, and both branches are needed because
		// a recycled row keeps whatever state it was last given.
		if (mode == 4) {
			helper.setVisible(R.id.iv_contacts_edit, false);
		} else {
			helper.setVisible(R.id.iv_contacts_edit, true);
		}
		// In read-only mode the edit icon and its tap area are set GONE instead of getting a
		// listener, which overrides the mode-based visibility set just above.
		if (!readOnly) {
			//编辑联系人
			helper.getView(R.id.view_update_contacts).setOnClickListener(view -> {
                Intent i = new Intent(mContext, AddContactsActivity.class);
                i.putExtra("title", "编辑联系人");
                i.putExtra("id", item.id);
                // getItemCount is read when the tap happens, not when the row is bound.
                i.putExtra("constact_size", getItemCount());
                mContext.startActivity(i);
            });
		} else {
			helper.setGone(R.id.iv_contacts_edit, false);
			helper.setGone(R.id.view_update_contacts, false);
		}
		//复制手机号
		helper.getView(R.id.tv_contacts_mobile).setOnClickListener(v -> ClipboardUtil.copyText(mContext, item.phone));

		// Only ismain equal to 1 labels the card as the main contact; any other value, including
		// 0, gets the plain label.
		if (item.ismain == 1) {
			helper.setText(R.id.tv_constact_ismain, "主联系人");
		} else {
			helper.setText(R.id.tv_constact_ismain, "联系人");
		}

        // Each call row dials its own number, but all three store and pass the same client itemid.
        bindCallRecord(helper.getView(R.id.ll_contacts_call), item.phone);
        bindCallRecord(helper.getView(R.id.ll_contacts_call2), item.phone2);
        bindCallRecord(helper.getView(R.id.ll_contacts_call3), item.phone3);
        //最后一项底部留白
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.getView(R.id.ll_constact_parent).setPadding(0,0,0, DensityUtils.dp(65));
        } else {
            helper.getView(R.id.ll_constact_parent).setPadding(0,0,0,0);
        }
    }

    private void bindCallRecord(View view, final String phone) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != client) {
                    // Stored under the same "ClientValue" key that CustomerManagerAdapter writes
                    // before its calls.
                    PrefsHelper.getInstance().putString("ClientValue", JsonUtil.toJson(client));
                    CallLog.INSTANCE.call(mContext, client.itemid, phone);
                }
            }
        });
    }

    public void setClient(ClientEntity client) {
        this.client = client;
    }

    //文本不显示时隐藏整行
    private void bindRow(BaseViewHolder helper, int viewParentId, int viewTextId, String text){
        View rowView=helper.getView(viewParentId);
        TextView textView = helper.getView(viewTextId);
        ViewExtKt.setTextIfNotNull(textView, text);
        // The row copies the text view's visibility as setTextIfNotNull leaves it, so the row's
        // state follows whatever that call does to the text view.
        if(textView.getVisibility()== View.VISIBLE){
            rowView.setVisibility(View.VISIBLE);
        }else{
            rowView.setVisibility(View.GONE);
        }
    }

}
