/*
 * Dialog that keeps a list of accounts entered as 11 characters, stored as a JSON array under the
 * "commonAccount" preference. onCreate binds the views and then builds one list filled from
 * preferences. The adapter shows that list, and the add, long-press delete and clear handlers all
 * change it in place, then save or blank the preference and refresh the adapter. The item click
 * listener is read only once, inside onCreate, so setItemClickListener has to be called before the
 * dialog is first shown.
 */
package com.ralvotra.yzy.app.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.utils.PrefsHelper;
import com.google.gson.Gson;
import com.selrelor.lib.date2.JsonUtil;
import com.selrelor.mvp.widget.StateButton;
import com.ralvotra.yzy.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonAccountDialog extends Dialog {
  private RecyclerView accountList;
  private PrefsHelper prefs = PrefsHelper.getInstance();
  private StateButton addButton;
  private EditText accountInput;
  private TextView clearButton;
  private Context context;
  private BaseQuickAdapter.OnItemClickListener itemClickListener;

  public CommonAccountDialog(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    // Window features must be requested before content is set, which is why this comes first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(bundle);
    setContentView(R.layout.common_user_item);
    DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
    // Sets the width to 90% of the screen, for example 972 px on a 1080 px screen; the height
    // follows the content.
    getWindow().setLayout((int)(displayMetrics.widthPixels * 0.9),ViewGroup.LayoutParams.WRAP_CONTENT);
    bindViews();
    setupAdapter();
  }

  private void setupAdapter() {
    List<AccountItem> accountData = new ArrayList<>();
    // loadAccounts clears and refills the list passed in, and that same object goes to the adapter
    // and to the handlers below.
    accountData = loadAccounts(accountData);
    AccountAdapter adapter = new AccountAdapter(accountData);
    accountList.setLayoutManager(new LinearLayoutManager(context));
    adapter.bindToRecyclerView(accountList);

    List<AccountItem> finalAccountData = accountData;
    addButton.setOnClickListener(v->{
      String accountText = accountInput.getText().toString();
      if(TextUtils.isEmpty(accountText)) {
        showToast("帐号都不输你让我记什么???");
        return;
      }
      // Only the length is checked, so any 11 characters pass.
      if(accountText.length() != 11) {
        showToast("帐号是11位谢谢");
        return;
      }
      // Reloading from preferences refills the shared list in place before the append, so the
      // adapter sees the new item.
      List<AccountItem> accounts = loadAccounts(finalAccountData);
      accounts.add(new AccountItem(accountText));
      // The TypeToken subclass supplies the generic List of AccountItem type to Gson.
      String accountJson = new Gson().toJson(accounts,new AddAccountTypeToken().getType());
      prefs.putString("commonAccount", accountJson);
      showToast("新增成功");
      adapter.notifyDataSetChanged();
      accountInput.setText("");
    });
    TextView emptyView = new TextView(context);
    emptyView.setText("你还没有常用帐号,快添加一个吧");
    emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    emptyView.setGravity(Gravity.CENTER);
    adapter.setEmptyView(emptyView);
    adapter.setOnItemLongClickListener((quickAdapter, v, position) -> {
      // Position indexes the shared list directly; returning true consumes the long press.
      finalAccountData.remove(position);
      String accountJson = new Gson().toJson(finalAccountData,new DeleteAccountTypeToken().getType());
      prefs.putString("commonAccount", accountJson);
      adapter.notifyDataSetChanged();
      showToast("删除成功");
      return true;
    });
    adapter.setOnItemClickListener(itemClickListener);
    clearButton.setOnClickListener(v->{
      if(finalAccountData.size() > 0) {
        // loadAccounts reads an empty string back as no accounts.
        prefs.putString("commonAccount", "");
        finalAccountData.clear();
        adapter.notifyDataSetChanged();
        showToast("帐号已经全部清空啦");
      }else {
        showToast("本来就没数据你还清个毛线,快添加一条数据吧");
      }
    });
  }

  private void bindViews() {
    accountList = findViewById(R.id.common_list);
    addButton = findViewById(R.id.sbAdd);
    accountInput = findViewById(R.id.etContent);
    clearButton = findViewById(R.id.tvClear);
  }

  public void setItemClickListener(BaseQuickAdapter.OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  private void showToast(String message) {
    ToastUtils.show(context, message);
  }

  private List<AccountItem> loadAccounts(List<AccountItem> accounts) {
    accounts.clear();
    String content = prefs.getString("commonAccount", "");
    // Both an empty value and "[{}]" count as no accounts.
    if (TextUtils.isEmpty(content) || "[{}]".equals(content)) {
      return accounts;
    }
    try {
      JSONArray list = new JSONArray(content);
      for (int i = 0; i < list.length(); i++) {
        JSONObject jsonObject = list.getJSONObject(i);
        AccountItem accountItem;
        try {
          // Elements are converted one at a time, so a bad element is skipped and the rest still
          // load; an array that fails to parse yields an empty list.
          accountItem = JsonUtil.getInstance(null).fromJson(jsonObject.toString(), CommonAccountDialog.AccountItem.class);
          accounts.add(accountItem);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return accounts;
  }

  /**
   * Shows each item's account text in R.id.tvItemStr of the string_item layout.
   */
  class AccountAdapter extends BaseQuickAdapter<AccountItem, BaseViewHolder> {
    public AccountAdapter(@Nullable List<AccountItem> data) {
      super(R.layout.string_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountItem item) {
      helper.setText(R.id.tvItemStr, item.account);
    }
  }
  /**
   * Gson stores the account field under the key account, which is the key loadAccounts reads back.
   */
  public class AccountItem {
    public String account;

    public AccountItem(String account) {
      this.account = account;
    }
  }
}
