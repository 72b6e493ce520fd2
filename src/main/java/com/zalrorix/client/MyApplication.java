/*
 * Holds process-wide session and server fields plus one shared HTTP client, reached through the
 * static getInstance. myApp and the client are set in onCreate, so getInstance returns null before
 * then. Every field lives only in memory; MainActivity copies the server fields back in from
 * SPUtil at start.
 */
package com.zalrorix.client;

import android.app.Application;
import android.content.Context;

import com.tsy.sdk.myokhttp.MyOkHttp;

public class MyApplication extends Application {
    //我们可以在这个类里设置一些全局变量。
    //MyApplication类继承于Application,全局都可获取。
    private static MyApplication myApp;
    /**
     * Created once in onCreate and shared by every caller of getMyOkHttp.
     */
    private MyOkHttp mMyOkHttp;
    //定义全局变量
    private String username = "";
    private String password = "";
    private String token = "";
    private String expiretime = "";
    /**
     * Seconds of service left, as reported by the credential check; startVpn blocks vip nodes when
     * it is below 1.
     */
    private long remainSec = 0;

    private String vpnhost = "";
    private String vpnname = "";
    private String vpnvip = "";

    private static Context context;

    /**
     * Returns the instance stored in onCreate; before that it returns null.
     */
    public static MyApplication getInstance(){
        return myApp;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the application context, which lives as long as the process, for getContext.
        context = getApplicationContext();
        myApp = this;
        mMyOkHttp = new MyOkHttp();

    }

    public String getUsername(){
        return username;
    }

    public void setUsername(String username){
        this.username = username;
    }

    public String getPassword(){
        return password;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public String getToken(){
        return token;
    }

    public void setToken(String token){
        this.token = token;
    }

    public String getExpiretime(){
        return expiretime;
    }

    public void setExpiretime(String expiretime){
        this.expiretime = expiretime;
    }

    public long getRemainSec(){
        return remainSec;
    }

    public void setRemainSec(long remainSec){
        this.remainSec = remainSec;
    }

    public String getVpnhost(){
        return vpnhost;
    }

    public void setVpnhost(String vpnhost){
        this.vpnhost = vpnhost;
    }

    public String getVpnname(){
        return vpnname;
    }

    public void setVpnname(String vpnname){
        this.vpnname = vpnname;
    }

    public String getVpnvip(){
        return vpnvip;
    }

    public void setVpnvip(String vpnvip){
        this.vpnvip = vpnvip;
    }

    public MyOkHttp getMyOkHttp(){
        return mMyOkHttp;
    }

    public static Context getContext(){
        return context;
    }
}
