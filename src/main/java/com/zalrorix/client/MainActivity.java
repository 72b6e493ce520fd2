/*
 * Runs the main screen of a VPN client: it shows the signed-in account, its expiry time and the
 * chosen server, and it starts or stops an OpenVPN tunnel from a button. At creation it restores
 * the last server from SPUtil into MyApplication, then fires three async HTTP calls: a credential
 * check, a node-list refresh and a version check. Tunnel state lives in mVpnStatus, which
 * setStatus updates from the local "connectionState" broadcast and which setVpnStatusText reads to
 * pick the button background. Connecting goes clickConnect → prepareVpn → an optional permission
 * activity → onActivityResult → prepareVpn → startVpn, which fills an inline OpenVPN config with
 * the chosen host.
 */
package com.zalrorix.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalrorix.client.bean.LoginBean;
import com.zalrorix.client.bean.VersionBean;
import com.zalrorix.client.utils.Common;
import com.zalrorix.client.utils.MD5Util;
import com.zalrorix.client.utils.SPUtil;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnStatus;

public class MainActivity extends BaseActivity {
    private TextView mTextStatus; // vpn status
    private TextView mTextEmail; // email address
    private TextView mTextExpiretime; // expiretime
    private TextView mTextVersion; // vpn version
    private TextView mTextUpdate; // vpn update
    private TextView mTextNodename; // node name
    private ImageButton mBtnConnect;
    private String TAG = this.getClass().getName();
    private DrawerLayout drawerLayout;
    /**
     * Tunnel state code: -1 is not running or stopped, 0 is disconnected or authentication failed,
     * 1 is connected, and 2 is any in-progress phase; prepareVpn reads it to decide between
     * starting and stopping.
     */
    private int mVpnStatus = -1;
    private static final int START_VPN_PROFILE = 70;
    private OpenVPNThread vpnThread = new OpenVPNThread();
    private OpenVPNService vpnService = new OpenVPNService();
    private CheckInternetConnection connection;

    private MyOkHttp mMyOkhttp;
    private SPUtil mSPUtil;
    // 状态栏状态类型
    static final String STATE_VPN_CODE = "state_vpn_code";
    /**
     * Bundle keys under which onSaveInstanceState stores the status code and the visible status
     * label.
     */
    static final String STATE_VPN_TEXT = "state_vpn_TEXT";
    /**
     * Receives the local "connectionState" broadcast while the activity is resumed and hands its
     * "state" extra to setStatus; a failure while reading is printed and ignored, so one bad
     * intent cannot crash the screen.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                setStatus(intent.getStringExtra("state"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String duration = intent.getStringExtra("duration");
                String lastPacketReceive = intent.getStringExtra("lastPacketReceive");
                String byteIn = intent.getStringExtra("byteIn");
                String byteOut = intent.getStringExtra("byteOut");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wires the views, restores the saved server, sets the initial status, and then starts the
     * three network checks; the HTTP client comes from MyApplication, so MyApplication.onCreate
     * must already have run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取布局文件
        setContentView(R.layout.activity_main);
        // 初始化okhttp
        mMyOkhttp = MyApplication.getInstance().getMyOkHttp();
        // 初始化spconfig
        mSPUtil = new SPUtil(MainActivity.this, "zalrorix");
        // 初始化控件
        // vpn status
        mTextStatus = findViewById(R.id.textStatus);
        // node name
        mTextNodename = findViewById(R.id.text_nodename);
        // email address
        mTextEmail = findViewById(R.id.textEmail);
        // expiretime
        mTextExpiretime = findViewById(R.id.textExpiretime);
        // vpn version
        mTextVersion = findViewById(R.id.textVersion);
        // vpn update
        mTextUpdate = findViewById(R.id.textUpdate);
        // vpn menu
        drawerLayout = findViewById(R.id.drawerLayout);
        // vpn button connect
        mBtnConnect = findViewById(R.id.btn_connect);
        // 添加获取焦点的效果
        mTextNodename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Enlarges the server name by 15% while it has focus and scales it back to 1 when
                // focus leaves.
                if (hasFocus) {
                    ViewCompat.animate(v)
                            .scaleX(1.15f)
                            .scaleY(1.15F)
                            .translationZ(1)
                            .start();
                } else {
                    ViewCompat.animate(v)
                            .scaleX(1f)
                            .scaleY(1f)
                            .translationZ(1)
                            .start();
                }
            }
        });
        mBtnConnect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus effect as the server name, but the connect button grows by only 5%.
                if (hasFocus) {
                    ViewCompat.animate(v)
                            .scaleX(1.05f)
                            .scaleY(1.05F)
                            .translationZ(1)
                            .start();
                } else {
                    ViewCompat.animate(v)
                            .scaleX(1f)
                            .scaleY(1f)
                            .translationZ(1)
                            .start();
                }
            }
        });


        // 默认显示免费或到期时间
        mTextExpiretime.setText("Expiretime:"+MyApplication.getInstance().getExpiretime());
        mTextVersion.setText("Version:1.2.0");

        // 从SP读取上次选择的节点
        String nodehost = mSPUtil.get("nodehost", "").toString().trim();
        // All three node values come from SPUtil, where onActivityResult stored them; a missing
        // key reads as "" after trim.
        String nodename = mSPUtil.get("nodename", "").toString().trim();
        String nodevip = mSPUtil.get("nodevip", "").toString().trim();

        // A saved server counts only when both its name and its host are longer than one
        // character; for example, the name "A" falls through to the "Select server" prompt.
        if(nodename.length()>1 && nodehost.length()>1){
            // 默认显示节点名称
            mTextNodename.setText(nodename);
            // 写入myApplication
            MyApplication.getInstance().setVpnname(nodename);
            MyApplication.getInstance().setVpnhost(nodehost);
            MyApplication.getInstance().setVpnvip(nodevip);
            // 重新获取
            String mNodeName = MyApplication.getInstance().getVpnname();
            mTextNodename.setText(mNodeName);
        }else{
            // 未选择节点时提示选择
            mTextNodename.setText("Select server");
        }

        // The receiver is registered only in onResume, so a tunnel that is already up is detected
        // here directly and marked as connected (1).
        if (VpnStatus.isVPNActive()) {
            mVpnStatus = 1;
            setVpnStatusText("Connected");
        }
        // 用户名、密码验证
        userpwCheck();
        // 节点列表
        getNodeList(false);
        // 版本检测
        versionCheck();
    }

    /**
     * Credentials are checked again on every resume, so at first start userpwCheck runs twice:
     * once from onCreate and once here.
     */
    @Override
    protected void onResume() {
        userpwCheck();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));
        super.onResume();
    }

    /**
     * Unregisters in onPause to match the registration in onResume, so status broadcasts are
     * handled only while the screen is in front.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Saves the current code and label together, so the label text always matches the code it was
     * shown for.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 状态栏信息
        String VPNText=mTextStatus.getText().toString();
        outState.putInt(STATE_VPN_CODE, mVpnStatus);
        outState.putString(STATE_VPN_TEXT, VPNText);

        super.onSaveInstanceState(outState);
    }

    /**
     * Request code 1 is shared by the node picker, the payment screen and the VPN permission
     * dialog; they are told apart by whether data is null, not by the code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with data is treated as a server choice: host, name and vip are persisted in
        // SPUtil for the next start and copied into MyApplication, where clickConnect and startVpn
        // read them.
        if(data!=null){
            if(requestCode==1){
                String vpnhost = data.getExtras().getString("host", "");
                String vpnname = data.getExtras().getString("name", "");
                String vpnvip = data.getExtras().getString("vip", "");
                mSPUtil.put("nodehost", vpnhost);
                mSPUtil.put("nodename", vpnname);
                mSPUtil.put("nodevip", vpnvip);
                // 写入myApplication
                MyApplication.getInstance().setVpnhost(vpnhost);
                MyApplication.getInstance().setVpnname(vpnname);
                MyApplication.getInstance().setVpnvip(vpnvip);
                mTextNodename.setText(vpnname);

            }
        }else{
            // A null-data RESULT_OK is taken as the VPN permission grant; by now
            // VpnService.prepare returns null, so prepareVpn goes straight on to startVpn.
            if (resultCode == Activity.RESULT_OK) {
                prepareVpn();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 重写KeyDown按键事件
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 参数keyCode为当前按下键的键值
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 创建一个Intent.ACTION_MAIN隐性意图对象
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Back opens the home screen and returns true, so the key is consumed and this
            // activity is not finished by it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 意图对象Intent中添加一个分类Intent.CATEGORY_HOME
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        // 如果不是返回键，不做处理，交给父类处理
        return super.onKeyDown(keyCode, event);
    }

    //     界面静态参数
    public static void actionStart(Context context, String param1) {
        // Starts this screen with the given string stored under the "param1" extra.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("param1", param1);
        context.startActivity(intent);
    }

    /**
     * The background depends on mVpnStatus as it is when this is called, so a caller must assign
     * the code before calling; -1 and 0 share the idle drawable.
     */
    private void setVpnStatusText(String vpnStatusText){
        mTextStatus.setText("Status:"+vpnStatusText);
        if(2==mVpnStatus){
            mBtnConnect.setBackground(getResources().getDrawable(R.drawable.btn_cricle_3));//设置背景
        }

        if(1==mVpnStatus){
            mBtnConnect.setBackground(getResources().getDrawable(R.drawable.btn_cricle_2));//设置背景
        }

        if(-1==mVpnStatus || mVpnStatus==0){
            mBtnConnect.setBackground(getResources().getDrawable(R.drawable.btn_circle) );//设置背景
        }
    }

    /**
     * With showui false this only refreshes the cached node list in the background; with showui
     * true it also opens the picker once the list is available.
     */
    private void getNodeList(boolean showui){
        String nodejson = mSPUtil.get("nodejson", "").toString().trim();
        // If the cached response contains "errcode", the picker opens at once on the cached text
        // and no request is sent.
        if(nodejson.contains("errcode") && showui){
            Intent intent = new Intent(MainActivity.this, NodeActivity.class);
            startActivityForResult(intent,1);
            return;
        }
        mMyOkhttp.get()
                .url("https://api.service-one.example/v1/getNodeList?platform=android")
                .addParam("format", "json")
                .addParam("platform", "android")
                .addParam("version", "1.2.0")
                .tag(this)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // The raw response body is cached as is under "nodejson", even when the
                        // request is only a silent refresh.
                        mSPUtil.put("nodejson", response);
                        if(showui){
                            Intent intent = new Intent(MainActivity.this, NodeActivity.class);
                            startActivityForResult(intent,1);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if(showui){
                            Toast.makeText(MainActivity.this, "Fail,Please make sure that your device has network connectivity", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the stored username, the MD5 digest of the password and the token; on errcode "0" it
     * refreshes the expiry data, and on any other code it logs the user out.
     */
    private void userpwCheck(){
        String mUsername = MyApplication.getInstance().getUsername();
        String mPassword = MyApplication.getInstance().getPassword();
        String mToken = MyApplication.getInstance().getToken();
        mTextEmail.setText("Email:"+mUsername);
        mTextExpiretime.setText("Expiretime:"+MyApplication.getInstance().getExpiretime());

        mMyOkhttp.get()
                .url("https://api.service-one.example/v1/userpwCheck")
                .addParam("username", mUsername)
                .addParam("password", MD5Util.digest(mPassword))
                .addParam("token", mToken)
                .addParam("platform", "android")
                .addParam("version", "1.2.0")
                .tag(this)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // A body that fails to parse, or that has no errcode, is handed to
                        // onFailure, so the user sees the same network toast as for a failed
                        // request.
                        LoginBean loginbean = Common.fromJson(response, LoginBean.class);
                        if (loginbean == null || loginbean.getErrcode() == null) {
                            onFailure(statusCode, response);
                            return;
                        }
                        String errcode = loginbean.getErrcode();
                        // Remaining seconds are stored for startVpn, which refuses vip nodes when
                        // they are below 1.
                        if(errcode.equals("0")){
                            MyApplication.getInstance().setExpiretime(loginbean.getData().getExpiretime());
                            MyApplication.getInstance().setRemainSec(loginbean.getData().getRemainsec());
                            mTextExpiretime.setText("Expiretime:"+MyApplication.getInstance().getExpiretime());

                        }else{

                            // jumpToLogin is posted to the UI thread because it stops the tunnel,
                            // starts the login screen and finishes this activity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jumpToLogin();
                                }
                            });

                        }

                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(MainActivity.this, "Fail,Please make sure that your device has network connectivity", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Called by the select-server view; passing true makes the node list open once it is ready.
     */
    public void clickSelectNode(View view) {
        getNodeList(true);
    }

    /**
     * Needs a host already set in MyApplication, either restored in onCreate or picked in
     * onActivityResult; an empty host only shows a toast.
     */
    public void clickConnect(View view) {
        String nodehost = MyApplication.getInstance().getVpnhost();
        if(nodehost.length()<1){
            Toast.makeText(MainActivity.this, "Please select a vpn server", Toast.LENGTH_SHORT).show();
            return;
        }
        prepareVpn();
    }



    /**
     * Asks the server whether 1.2.0 is current; parse errors and request failures are ignored, so
     * nothing is shown when the check fails.
     */
    private void versionCheck(){
        mMyOkhttp.get()
                .url("https://api.service-one.example/v1/version")
                .addParam("platform", "android")
                .addParam("version", "1.2.0")
                .tag(this)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            Gson gson = new Gson();
                            VersionBean versionbean = gson.fromJson(response, VersionBean.class);
                            String errcode = versionbean == null ? null : versionbean.getErrcode();
                            if("0".equals(errcode)){
                                String result = versionbean.getData().getResult();
                                String content = versionbean.getData().getContent();
                                String strNewVersion = versionbean.getData().getNewVersion();

                                // "updatetip" holds the last version the user declined, so a
                                // declined version is not offered again in a dialog.
                                String updatetip = mSPUtil.get("updatetip", "").toString().trim();

                                // Result "1" is an optional update: the label always shows it, but
                                // the dialog is skipped when the offered version equals updatetip;
                                // for example, after "No thanks" on 1.3.0, later starts only show
                                // "Update to v1.3.0".
                                if(result.equals("1")){
                                    mTextUpdate.setText("Update to v"+strNewVersion);
                                    if(updatetip.equals(strNewVersion)){
                                        return;
                                    }

                                    new AlertDialog.Builder(MainActivity.this)
                                            .setTitle("Update")
                                            .setMessage(content)
                                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    launchAppDetail("com.zalrorix.client", "com.android.vending");
                                                }
                                            })
                                            .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Remembers the declined version so the early return
                                                    // above suppresses the next dialog for it.
                                                    mSPUtil.put("updatetip", strNewVersion);
                                                }
                                            })
                                            .show();
                                }
                                // Result "2" shows a dialog that has no "No thanks" button; it
                                // also writes updatetip, which affects only later "1" responses
                                // for the same version.
                                if(result.equals("2")){
                                    mSPUtil.put("updatetip", strNewVersion);
                                    mTextUpdate.setText("Update to v"+strNewVersion);
                                    new AlertDialog.Builder(MainActivity.this)
                                            .setTitle("Update")
                                            .setMessage(content)
                                            .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    launchAppDetail("com.zalrorix.client", "com.android.vending");
                                                }
                                            })
                                            .show();
                                }

                            }
                        } catch (JsonParseException e) {
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    /**
     * Launches the Android Market application to display the given application.
     *
     * @param packageName
     * @param installer
     */
    public void launchAppDetail(String packageName, String installer) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            final Uri uri = Uri.parse("market://details?id=" + packageName);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(installer)) {
                intent.setPackage(installer);
            }
            // NEW_TASK opens the store in its own task; if no app can handle the intent,
            // startActivity throws and the catch below only prints the trace.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //     menu
    public void clickMenu(View view) {

        // Toggles the left drawer, so the same menu control both opens and closes it.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);

        } else {
            drawerLayout.openDrawer(Gravity.LEFT);

        }

    }

    public void clickPayment(View view) {

        // Uses request code 1, so a result from the payment screen that carries data is handled by
        // the server-choice branch of onActivityResult.
        Intent intent = new Intent(MainActivity.this, BuyActivity.class);
        startActivityForResult(intent,1);
    }

    public void ClickContactUs(View view) {

        Uri uri = Uri.parse("https://www.service-one.example/main/contact");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }

    public void ClickUpdate(View view) {
        launchAppDetail("com.zalrorix.client", "com.android.vending");
    }

    public void clickLogout(View view) {
        jumpToLogin();
    }

    /**
     * Stops the tunnel, clears password and token both in SPUtil and in memory, then opens login
     * and finishes this activity.
     */
    private void jumpToLogin(){
        stopVpn();

        mSPUtil.put("password", "");
        mSPUtil.put("token", "");
        // 写入myApplication
        MyApplication.getInstance().setPassword("");
        MyApplication.getInstance().setToken("");

        LoginActivity.actionStart(MainActivity.this, "");
        finish();
    }

    /**
     * Prepare for vpn connect with required permission, or stop it when already running
     */
    private void prepareVpn() {
        // Codes -1 and 0 mean idle, so the call starts a tunnel; 1 and 2 mean connected or in
        // progress, so the same call stops it.
        if (-1==mVpnStatus || mVpnStatus==0) {
            Intent intent = VpnService.prepare(this);
            // A non-null intent means the system VPN consent is still needed; its result comes
            // back through onActivityResult, which calls prepareVpn again.
            if (intent != null) {
                startActivityForResult(intent, 1);
            } else {
                startVpn();
            }
        } else if (1==mVpnStatus || mVpnStatus==2) {
            stopVpn();
        }
    }


    /**
     * Builds the OpenVPN profile for the chosen host and starts it under the stored username and
     * the password, adjusted by the node's vip flag.
     */
    private void startVpn(){
        String vpnhost=MyApplication.getInstance().getVpnhost();
        String vpnvip=MyApplication.getInstance().getVpnvip();
        String mPassword = MyApplication.getInstance().getPassword();

        // The profile template has one %s, the server address, which is always reached on TCP port
        // 9001, plus an inline CA certificate; credentials are supplied separately through
        // auth-user-pass.
        String configFile = "client\n" +
                "dev tun\n" +
                "proto tcp\n" +
                "remote %s 9001\n" +
                "resolv-retry infinite\n" +
                "nobind\n" +
                "persist-key\n" +
                "persist-tun\n" +
                "cipher AES-256-CBC\n" +
                "auth SHA1\n" +
                "verb 3\n" +
                "sndbuf 0\n" +
                "rcvbuf 0\n" +
                "auth-user-pass\n" +
                "script-security 2 \n" +
                "redirect-gateway def1\n" +
                "<ca>\n" +
                "-----BEGIN CERTIFICATE-----\n" +
                "MIIDNjCCAh6gAwIBAgIUY5fIL0oFELKtOKsPvYXfxw4Z188wDQYJKoZIhvcNAQEL\n" +
                "BQAwDzENMAsGA1UEAwwEb3ZwbjAeFw0yNDA5MDQyMDE1MDJaFw0zNDA5MDIyMDE1\n" +
                "MDJaMA8xDTALBgNVBAMMBG92cG4wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEK\n" +
                "AoIBAQCx3qMLIGP1MFzddW6KbHKOeURk/G4Uqw+kCsQhIOMYACvNHT9VgophZN8p\n" +
                "NW54pIYAXb6ck8O85bBlNYArqyDgRipRMmZTkPgE2aICrJtfglK7xwKHF0nTgsxc\n" +
                "rsIx3LBg+r0/jsc4RjEtwEzrb9yi6AcvbvyHl/nN0F/z4N328KRCy4fygZrH/m76\n" +
                "aVfNybpjlWKpefaM5x8EjJW2e5Nk757UWQHVBRwcV4mlUi6S5MEVDK+OhvivalWJ\n" +
                "0M0NHASBOt+zaG7BBnrUKkRZ2cwk6XKW57DRjfSbF7ZxnLkMpNCBP8LNx7nXp6ow\n" +
                "kQMQX8RSNmE/e9tv2xg3vDtX+cmzAgMBAAGjgYkwgYYwDAYDVR0TBAUwAwEB/zAd\n" +
                "BgNVHQ4EFgQUDC4l2YSYbMjdMkdX/ItKkkPQOHwwSgYDVR0jBEMwQYAUDC4l2YSY\n" +
                "bMjdMkdX/ItKkkPQOHyhE6QRMA8xDTALBgNVBAMMBG92cG6CFGOXyC9KBRCyrTir\n" +
                "D72F38cOGdfPMAsGA1UdDwQEAwIBBjANBgkqhkiG9w0BAQsFAAOCAQEADS1YsNOc\n" +
                "ZqWu7sG81obiCd6Lrm89IDOCPmu8ZmvAaKr+7Ck2rjE38QVR64D4u3h1WZvWnRiW\n" +
                "WXvJABAltkjbF12HRraRDODPzboSNWOJw4herfWwwOQM4T0FK0LlnqVIFEywLBh8\n" +
                "UUiieUEUETobTgzLKmVN0sWLMxP4aoNx6sLODDI9VS0clqP/bg7INm5DGETkcQ8O\n" +
                "Myp1LHgpcNUiS+Xwj/hrTU5W7pMu3cAr+HSHwUGllW+S7KxZIBi1hft4CDj0sgvL\n" +
                "GeZpnYCo0s9tKojCt/NOQRV8/JJGzbSVwOK4Hqedf+ZRJLdlYRgFr+kwybeO6910\n" +
                "030zKv4f8qxGOg==\n" +
                "-----END CERTIFICATE-----\n" +
                "</ca>\n" +
                "\n";

        // String.format fills the single %s with the host, for example "vpn.host" gives "remote
        // vpn.host 9001".
        String zalrorix = String.format(configFile, vpnhost);

        // Nodes flagged "0" get the password with an "android_" prefix; for example, "pw" is sent
        // as "android_pw".
        if(vpnvip.equals("0")){
            mPassword = "android_"+mPassword;
        }

        // Nodes flagged "1" need remaining seconds from the last credential check; with 0 left the
        // start is refused with a status message, and mVpnStatus is left unchanged.
        if(vpnvip.equals("1") ){
            if(MyApplication.getInstance().getRemainSec()<1){
                setVpnStatusText("This node isn't free");
                return;
            }
        }

        try {
            // Sets the code to 2 only after the start call returns; if it throws RemoteException,
            // the trace is printed and the status is not changed.
            OpenVpnApi.startVpn(this, zalrorix, getResources().getString(R.string.app_name), MyApplication.getInstance().getUsername(), mPassword);
            setVpnStatusText("Connecting...");
            mVpnStatus = 2;

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the service's current state string and routes it through setStatus, the same mapping
     * the broadcast uses.
     */
    public void isServiceRunning() {
        setStatus(OpenVPNService.getStatus());
    }

    /**
     * Stop vpn
     *
     * @return boolean: whether the VPN was stopped
     */
    public boolean stopVpn() {
        try {
            // Marks the state as not running (-1) as soon as stop returns without throwing; the
            // label updates only when a later state change arrives.
            OpenVPNThread.stop();
            mVpnStatus = -1;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Status change with corresponding vpn connection status
     *
     * @param connectionState
     */
    public void setStatus(String connectionState) {
        // A null state is ignored; each known state name maps to a code and a label, with the idle
        // codes 0 and -1 kept apart.
        if(connectionState!= null)
            switch(connectionState) {

                case "DISCONNECTED":
                    mVpnStatus = 0;
                    setVpnStatusText("Disconnect");
                    break;
                case "CONNECTED":
                    mVpnStatus = 1;
                    setVpnStatusText("Connected");
                    break;
                case "WAIT":
                    mVpnStatus = 2;
                    setVpnStatusText("Waiting for server reply");
                    break;
                case "AUTH":
                    mVpnStatus = 2;
                    setVpnStatusText("Authenticating");
                    break;
                case "RECONNECTING":
                    mVpnStatus = 2;
                    setVpnStatusText("Reconnecting");
                    break;
                case "AUTH_FAILED":
                    mVpnStatus = 0;
                    setVpnStatusText("Authentication failed");
                    break;

                case "GET_CONFIG":
                    mVpnStatus = 2;
                    setVpnStatusText("Getting client configuration");
                    break;
                case "TCP_CONNECT":
                    mVpnStatus = 2;
                    setVpnStatusText("Connecting (TCP)");
                    break;
                case "RESOLVE":
                    mVpnStatus = 2;
                    setVpnStatusText("Resolving host names");
                    break;
                case "CONNECTING":
                    mVpnStatus = 2;
                    setVpnStatusText("Connecting");
                    break;
                case "NOPROCESS":
                    mVpnStatus = -1;
                    setVpnStatusText("Not running");
                    break;
                // EXITING changes only the label and keeps the previous code.
                case "EXITING":
                    setVpnStatusText("Exit");
                    break;

                // Unknown state names are shown as is and keep the previous code.
                default:
                    setVpnStatusText(connectionState);
                    break;
            }
    }
}
