/*
 * Sends a device relation update to a configured HTTPS server as JSON and reports the reply
 * through one registered callback. A single shared instance holds the HTTP manager built by setCer
 * and the host set by setSvr. Both must be set before c2s_pusher_relation_update, which otherwise
 * returns -1 without sending. The request carries the app key and password from the shared data
 * singleton, plus the client id, device list, language code and platform number.
 */
package vv.ppview;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import vv.tool.c2sgsonclass.HTTPSRet;
import vv.tool.c2sgsonclass.RelationUpdateBean;
import vv.tool.share.CShareData;
import vv.tool.tool.OKHttpManager;

public class PpviewHTTPSInterface {
    private static PpviewHTTPSInterface instance = null;

    private OKHttpManager okHttpManager;
    private PpviewClientInterface ppviewClientInterface = PpviewClientInterface.getInstance();
    private CShareData mSharedData = CShareData.getInstance();

    private final String ver = "1.0";
    private String svr_url = "";

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PpviewHTTPSInterface  getInstance() {
        if (instance == null)
        {
            instance = new PpviewHTTPSInterface();
        }
        return instance;
    }

    /**
     * Replaces any earlier manager, so requests made afterwards use the new certificate string.
     */
    public void setCer(String cer) {
        okHttpManager = new OKHttpManager(cer);
    }
    public void setSvr(String svrurl) {
        svr_url = svrurl;
    }

    /**
     * Returns 0 once the request is handed to the client, not when the server accepts it. The
     * server's answer arrives only through the registered callback, and failures are only logged.
     * An error status arrives as an HTTPSRet whose code is that status, its body unread as JSON.
     */
    public int c2s_pusher_relation_update(String client_id,
                                          ArrayList<RelationUpdateBean.Devices> devices
                                          ) {

        RelationUpdateBean  relationUpdateBean = new RelationUpdateBean();
        relationUpdateBean.v = ver;
        relationUpdateBean.app_key = mSharedData.m_appkey;
        relationUpdateBean.app_pass = mSharedData.m_pass;
        relationUpdateBean.client_id = client_id;
        relationUpdateBean.devices = devices;

        // Only the language code zh is kept, and every other code, such as fr, becomes en.
        String loc = Locale.getDefault().getLanguage();
        if (!loc.equals("zh"))
            relationUpdateBean.lang  = "en";
        else
            relationUpdateBean.lang = "zh";
        // 2 = android
        relationUpdateBean.platform = 2;

        // The body is serialized and the client id logged before the configuration checks. A -1
        // return still does both but sends nothing.
        Gson gson = new GsonBuilder().create();
        String jsonstr = gson.toJson(relationUpdateBean);
        Log.e("DEBUG", "send json client_id "+client_id);
        if (okHttpManager == null)
            return -1;
        if (TextUtils.isEmpty(svr_url))
            return -1;
        okHttpManager.postJson("https://"+svr_url+"/api/pusher.relation.update", jsonstr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("DEBUG","c2s_login_fun   onFailure "+ e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ret_json = response.body().string();
                Log.e("DEBUG","c2s_login_fun   onResponse "+ ret_json);
                // Read once into a local so that a concurrent call setting the callback to null
                // cannot cause a NullPointerException between the check and the call.
                OnC2sPusherRelationUpdateCallback cb = onC2sPusherRelationUpdateCallback;
                if (cb != null) {
                    Gson gson = new GsonBuilder().create();
                    // On a non-2xx status, a default HTTPSRet gets only its code set, for example
                    // 500.
                    HTTPSRet ret = response.isSuccessful() ? gson.fromJson(ret_json, HTTPSRet.class) : new HTTPSRet();
                    if (!response.isSuccessful())
                        ret.code = response.code();
                    cb.on_c2s_pusher_relation_update(ret);
                }
            }
        });
        return 0;
    }


    public interface OnC2sPusherRelationUpdateCallback {
        void on_c2s_pusher_relation_update(HTTPSRet ret);
    }

    /**
     * Holds one callback: setting a new one replaces the previous one, and null stops delivery
     * while requests still go out.
     */
    private OnC2sPusherRelationUpdateCallback onC2sPusherRelationUpdateCallback = null;

    public void SetOnC2sPusherRelationUpdateCallback(OnC2sPusherRelationUpdateCallback cb){
        onC2sPusherRelationUpdateCallback = cb;
    }



}
