/*
 * Dialog for switching the backend hosts the app talks to. Tapping one of the four preset rows
 * stores its main host through selectServer and then sets the matching portal host. A typed
 * address is stored as a main host with an http scheme put in front. selectServer logs the user
 * out and closes the dialog; unless the dialog was opened from the login screen, it also finishes
 * all activities and starts LoginActivity. The current-address label is built from HostConfig's
 * main host through getServerName.
 */
package com.ralvotra.yzy.app.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.application.BaseApp;
import com.ralvotra.yzy.customer.sort.ActivityStack;
import com.ralvotra.yzy.api.HostConfig;
import com.ralvotra.yzy.login.LoginActivity;
import com.selrelor.lib.preferences.PreferenceStore;

public class ServerSelectDialog extends Dialog {
    private ListView serverList;
    private TextView currentAddressView;
    private Button confirmButton;
    private EditText customAddressInput;
    private Context context;
    /**
     * Parallel to serverNames: row i shows serverNames[i] and selects serverUrls[i]. getCount uses
     * this array's length, so both arrays must keep the same order and size.
     */
    private String[] serverUrls = new String[]{"http://test-main.example", "http://dev-main.example", "https://main.example", "http://staging-main.example",};
    private String[] serverNames = new String[]{"qa8服务器(测试人员用)", "本地测试服(开发人员用)", "线上服", "预发布"};
    /**
     * True when opened from the login screen, where only the dialog is closed.
     */
    private boolean fromLogin;

    public ServerSelectDialog(Context context, boolean fromLogin) {
        super(context);
        this.context = context;
        this.fromLogin = fromLogin;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.response_item);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        getWindow().setLayout((int) (displayMetrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews();
        setupListeners();
    }

    private void setupListeners() {
        ServerAdapter adapter = new ServerAdapter();
        serverList.setAdapter(adapter);
        serverList.setOnItemClickListener((parent, v, position, id) -> {
            String server = serverUrls[position];
            selectServer(server);
            // Each preset also gets its own portal host and a blanked yzyhost preference; a typed
            // address leaves the portal host as it was.
            if (server.equals("http://test-main.example")) {
                HostConfig.setYzyHost("http://test-portal.example");
                PreferenceStore.getInstance().putString("yzyhost","");
            } else if (server.equals("http://staging-main.example")) {
                HostConfig.setYzyHost("https://staging-portal.example/");
                PreferenceStore.getInstance().putString("yzyhost","");
            } else if (server.equals("https://main.example")) {
                HostConfig.setYzyHost("https://portal.example");
                PreferenceStore.getInstance().putString("yzyhost","");
            } else if (server.equals("http://dev-main.example")) {
                HostConfig.setYzyHost("http://dev-portal.example");
                PreferenceStore.getInstance().putString("yzyhost","");
            }
            // The label is rebuilt from the stored main host, not from the row text.
            currentAddressView.setText("当前地址:"+getServerName(HostConfig.getSgjHost()));
        });
        currentAddressView.setText("当前地址:"+getServerName(HostConfig.getSgjHost()));

        confirmButton.setOnClickListener(v -> {
            String input = customAddressInput.getText().toString();
            if (TextUtils.isEmpty(input)) {
                return;
            }
            selectServer("http://" + input);
        });
    }

    private void bindViews() {
        serverList = findViewById(R.id.listView_jjb);
        currentAddressView = findViewById(R.id.tv_jjb_local);
        confirmButton = findViewById(R.id.btnConfirm);
        customAddressInput = findViewById(R.id.etContent);
    }

    private void logout() {
        BaseApp.getInstance().getUserInfo().outHttpLogin();
    }

    /**
     * Shared by presets and typed addresses: it stores the main host, blanks the sgjhost
     * preference, logs out and cancels. Outside the login flow it also clears the activity stack
     * and opens LoginActivity.
     */
    private void selectServer(String address) {
        HostConfig.setSgjHost(address);
        PreferenceStore.getInstance().putString("sgjhost","");
        logout();
        cancel();
        if (!fromLogin) {
            ActivityStack.INSTANCE.finishAll();
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Maps an exact preset address to a short label, null or empty to a fallback message, and
     * anything else, such as a typed address, to the custom label. Matching is exact, so a
     * trailing slash gives the custom label.
     */
    public static String getServerName(String address) {
        String addressName = "你的地址被UFO带走了~~";
        if (TextUtils.isEmpty(address)) {
            return addressName;
        }
        switch (address) {
            case "http://staging-main.example":
                addressName = "预发布";
                break;
            case "https://main.example":
                addressName = "线上服务器";
                break;
            case "http://test-main.example":
                addressName = "qa8服务器";
                break;
            case "http://dev-main.example":
                addressName = "本地服务器";
                break;
            default:
                addressName = "自定义";
                break;
        }
        return addressName;
    }

    /**
     * Rows come from the parallel arrays, and item ids equal positions.
     */
    public class ServerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return serverUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServerViewHolder viewHolder;
            // Inflates a row only when no recycled view is offered, and keeps its holder in the
            // view's tag for reuse.
            if (convertView == null) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_response, parent, false);
                viewHolder = new ServerViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ServerViewHolder) convertView.getTag();
            }
            viewHolder.bind(serverNames, position);
            return viewHolder.getItemView();
        }
    }

    /**
     * Caches the row's text view so recycled rows skip findViewById.
     */
    public static class ServerViewHolder {
        public TextView textView;
        public View itemView;

        public ServerViewHolder(View itemView) {
            this.itemView = itemView;
            textView = itemView.findViewById(R.id.tv_item_text);
        }

        /**
         * at must be a valid index into names.
         */
        public void bind(String[] names, int at) {
            textView.setText(names[at]);
        }

        public View getItemView() {
            return itemView;
        }
    }
}
