package vv.ppview;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.HashMap;

import vv.android.params.CAudioParams;
import vv.android.params.CCommonParams;
import vv.android.params.CVideoStreamParams;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.c2d_events;
import vv.tool.gsonclass.c2d_netif_info;
import vv.tool.gsonclass.c2d_rec_schedules;
import vv.tool.gsonclass.c2s_disable_cam_alert_event;
import vv.tool.gsonclass.c2s_get_dev_firmware_info;
import vv.tool.gsonclass.c2s_set_cam_private_status;
import vv.tool.gsonclass.item_firmware_info;
import vv.tool.gsonclass.item_netif;
import vv.tool.gsonclass.item_wifi;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {

    private HashMap <String,Integer>playerHashMap=new HashMap<>();

    private boolean bInited=false;

    CShareData mSharedData=CShareData.getInstance();

    private onviflib onvif_zxy=onviflib.getInstance();

    private OnC2dEventCallback onC2dEventCallback=null;


    private class getEventLog_thread implements Runnable {
        private   long m_connector;
        private int enabled;
        private int chl_id;
        getEventLog_thread(long hconnector,int chl_id, int arm_enabled) {
            m_connector=hconnector;
            this.enabled=arm_enabled;
            this.chl_id=chl_id;
        }

        public void run() {
                int Res=-99;
                byte[] out_data=new byte[10*16*1024];
                String jsondata=null;

                CCommonParams commonParams=new CCommonParams();

                Res=onvif_zxy.getEventLog(m_connector,chl_id,enabled,commonParams,out_data);

                if (Res == 200) {
                    jsondata=new String(out_data,0,commonParams.len);

                    //解析返回数据
                    if (onC2dEventCallback != null) {
                        out_data=null;
                        Gson gson=new GsonBuilder().create();
                        Log.e("DEBUG",jsondata);
                        c2d_events curitem= null;
                        curitem = gson.fromJson(jsondata,c2d_events.class);
                        if (curitem == null) {
                            return;
                        }
                        onC2dEventCallback.on_c2d_getEventLogCallBack(Res,curitem.events);
                    }
                } else {
                    if (onC2dEventCallback != null) {
                        onC2dEventCallback.on_c2d_getEventLogCallBack(Res,null);
                    }
                }

        }
    }
    private class getEventPic_thread implements Runnable {
        private  long m_connector;
        private String event_id;
        private String path;
        private int index;
        private int arm_enabled;
        getEventPic_thread(long hconnector, int arm_enabled, String event_id,int index,String path) {
            m_connector=hconnector;
            this.event_id=event_id;
            this.index=index;
            this.path=path;
            this.arm_enabled=arm_enabled;
        }

        public void run() {
            int Res=-99;

            Res=onvif_zxy.getEventPic(m_connector,arm_enabled,event_id,index,path);

            if (Res == 200) {
                if (onC2dEventCallback != null) {
                    onC2dEventCallback.on_c2d_getEventPicCallBack(Res,path,index);
                }
            } else {
                if (onC2dEventCallback != null) {
                    onC2dEventCallback.on_c2d_getEventPicCallBack(Res,path,index);
                }
            }
        }
    }


    public interface OnC2dRectrlScheduleCallback {
        void on_c2d_getRectrlScheduleCallBack(int result_code,c2d_rec_schedules schedule);
        void on_c2d_setRectrlScheduleCallBack(int result_code,c2d_rec_schedules schedule);
    }
    private OnC2dRectrlScheduleCallback onC2dRectrlScheduleCallback=null;
    public void setOnC2dRectrlScheduleCallback(OnC2dRectrlScheduleCallback cb)  {
        onC2dRectrlScheduleCallback=cb;
    }
    public int c2d_setRectrlSchedule_fun( long hconnector,int chl_id,c2d_rec_schedules schedule)
    {
        if (bInited==false) {
            return -1;
        }

        new Thread(new setRectrlSchedule_thread(hconnector,chl_id,schedule)).start();
        return 0;
    }
    public int c2d_getRectrlSchedule_fun(long hconnector, int chl_id) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new getRectrlSchedule_thread(hconnector,chl_id)).start();
        return 0;
    }

    private class getRectrlSchedule_thread implements Runnable {
        private   long m_connector;
        private int m_chl_id;

        getRectrlSchedule_thread(long hconnector,int chl_id) {
            m_connector=hconnector;
            m_chl_id=chl_id;
        }

        public void run() {
            int Res=-99;
            byte[] out_data=new byte[2*1024];
            String jsondata=null;

            CCommonParams commonParams=new CCommonParams();

            Res=onvif_zxy.getRectrlSchedule(m_connector,m_chl_id,commonParams,out_data);

            if (Res == 200) {
                jsondata=new String(out_data,0,commonParams.len);
                Log.e("DEBUG","getRectrlSchedule  "+jsondata);

                //解析返回数据
                if (onC2dRectrlScheduleCallback != null) {
                    out_data=null;
                    Gson gson=new GsonBuilder().create();
                    c2d_rec_schedules curitem= null;
                    curitem = gson.fromJson(jsondata,c2d_rec_schedules.class);
                    if (curitem == null) {
                        return;
                    }
                    onC2dRectrlScheduleCallback.on_c2d_getRectrlScheduleCallBack(Res,curitem);
                }
            } else {
                if (onC2dRectrlScheduleCallback != null) {
                    onC2dRectrlScheduleCallback.on_c2d_getRectrlScheduleCallBack(Res,null);
                }
            }
        }
    }

    private class setRectrlSchedule_thread implements Runnable {
        private   long m_connector;
        private   int m_chl_id;
        private   c2d_rec_schedules m_schedule;

        public setRectrlSchedule_thread(long connector, int chl_id, c2d_rec_schedules schedule) {
            m_connector=connector;
            m_chl_id=chl_id;
            m_schedule=schedule;

        }

        public void run() {
            Gson gson=new GsonBuilder().create();
            String jsonstr= null;
            jsonstr = gson.toJson(m_schedule);
            Log.e("DEBUG",m_connector+"  "+"setRectrlSchedule   :"+jsonstr);
            int Res=onvif_zxy.setRectrlSchedule(m_connector,m_chl_id,jsonstr);
            if (onC2dRectrlScheduleCallback != null) {
                onC2dRectrlScheduleCallback.on_c2d_setRectrlScheduleCallBack(Res,m_schedule);
            }
        }
    }



    public int playerStartRec(String dev_id,int chl_id,String rec_filename,String rec_snapshot_filename,int max_sec)
    {
        int handler=0;
        String key=dev_id+chl_id;
        if (playerHashMap.containsKey(key))
        {
            handler=playerHashMap.get(key);
            int i=onvif_zxy.playerStartRec(handler,rec_filename,rec_snapshot_filename,max_sec);
            return i;
        }
        return -1;
    }
    public int playerStopRec(String dev_id,int chl_id)
    {
        int handler=0;
        String key=dev_id+chl_id;
        if (playerHashMap.containsKey(key))
        {
            handler=playerHashMap.get(key);
            int i=onvif_zxy.playerStopRec(handler);
            return i;
        }
        return -1;
    }
    public int playerIsRecording(String dev_id,int chl_id)
    {
        int handler=0;
        String key=dev_id+chl_id;
        if (playerHashMap.containsKey(key))
        {
            handler=playerHashMap.get(key);
            int i=onvif_zxy.playerIsRecording(handler);
            return i;
        }
        return 1;
    }

    public int recPlayerCreate(int video_pix_format) {
        return onvif_zxy.recPlayerCreate(video_pix_format);
    }

    public int recPlayerRelease(int hrec_player) {
        return onvif_zxy.recPlayerRelease(hrec_player);
    }


    public int recPlayerStart(int player_handle,String filename) {
        return onvif_zxy.recPlayerStart(player_handle,filename);
    }

    public int recPlayerStop(int hrec_player) {
        return onvif_zxy.recPlayerStop(hrec_player);
    }

    public int recPlayerSeek(int hrec_player,int index) {
        return onvif_zxy.recPlayerSeek(hrec_player,index);
    }


    public int recPlayerGetVideoFrame(int player_handle,CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2, int cur_width, int cur_height) {
        return onvif_zxy.recPlayerGetVideoFrame(player_handle,params,out0,out1,out2,cur_width,cur_height);
    }

    public int recPlayerGetAudioFrame(int player_handle,CAudioParams params, byte[] out) {
        return onvif_zxy.recPlayerGetAudioFrame(player_handle,params,out);
    }



    public int g711uEncode(byte[] out, byte[] pcm_buffer, int bufferSize) {
        return onvif_zxy.g711uEncode(out,pcm_buffer,bufferSize);
    }

    public int g711uDecode(byte[] out, byte[] g711u_buffer, int bufferSize) {
        return onvif_zxy.g711uDecode(out,g711u_buffer,bufferSize);
    }

    public int reboot(long hconnector) {
        return onvif_zxy.reboot(hconnector);
    }
    public interface OnC2sDisableCamLowPowerCallback {
        void c2s_disable_cam_low_power(int result_code,String devid, String camid);

    }
    private OnC2sDisableCamLowPowerCallback onC2sDisableCamLowPowerCallback=null;
    public void setOnC2sDisableCamLowPowerCallback(OnC2sDisableCamLowPowerCallback cb)  {
        onC2sDisableCamLowPowerCallback=cb;
    }
    public int c2s_disable_cam_low_power_fun( String user, String pass,String devid, String camid) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new disable_cam_low_power_thread(user,pass,devid,camid)).start();
        return 0;
    }
    private class disable_cam_low_power_thread implements Runnable {
        String username;
        String m_pass;

        String devid;
        String camid;


        public disable_cam_low_power_thread(String user, String pass, String devid, String camid) {
            username=user;
            m_pass=pass;
            this.devid=devid;
            this.camid=camid;


        }

        public void run() {
            long timestamp=System.currentTimeMillis()/1000;
            c2s_disable_cam_alert_event curitem=new c2s_disable_cam_alert_event();

            curitem.msg="c2s.disable_cam_low_power";
            curitem.timestamp=timestamp;
            curitem.app_key=mSharedData.m_appkey;
            curitem.user=username;
            curitem.dev_id=devid;
            curitem.cam_id=camid;


            //先生成key
            String pass=tool_md5.getMD5Str(m_pass);
            curitem.key=tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+
                    mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id+"|"+curitem.cam_id);


            Gson gson=new GsonBuilder().create();
            String jsonstr=gson.toJson(curitem);

            int myresult= tool_http.PostJsonReq_int(jsonstr);
            if (onC2sDisableCamLowPowerCallback != null) {
                onC2sDisableCamLowPowerCallback.c2s_disable_cam_low_power(myresult,devid,camid);
            }


        }
    }
    public interface OnC2sSetCamPrivateStatusCallback {
        void c2s_set_cam_privateStatus(int result_code,String camid, int status);
    }
    private OnC2sSetCamPrivateStatusCallback onC2sSetCamPrivateStatusCallback=null;
    public void setOnC2sSetCamPrivateStatusCallback(OnC2sSetCamPrivateStatusCallback cb)  {
        onC2sSetCamPrivateStatusCallback=cb;
    }
    public int c2s_set_cam_private_status_fun( String user, String pass,String devid, String camid, int status) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new set_cam_private_status_thread(user,pass,devid,camid,status)).start();
        return 0;
    }
    private class set_cam_private_status_thread implements Runnable {
        String username;
        String m_pass;

        String devid;
        String camid;
        int status;

        public set_cam_private_status_thread(String user, String pass, String devid, String camid, int status) {
            username=user;
            m_pass=pass;
            this.devid=devid;
            this.camid=camid;
            this.status=status;

        }

        public void run() {
            long timestamp=System.currentTimeMillis()/1000;
            c2s_set_cam_private_status curitem=new c2s_set_cam_private_status();

            curitem.msg="c2s.set_cam_private_status";
            curitem.timestamp=timestamp;
            curitem.app_key=mSharedData.m_appkey;
            curitem.user=username;
            curitem.dev_id=devid;
            curitem.cam_id=camid;
            curitem.status=status;

            //先生成key
            String pass=tool_md5.getMD5Str(m_pass);
            curitem.key=tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+
                    mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id+"|"+curitem.cam_id+"|"+curitem.status);


            Gson gson=new GsonBuilder().create();
            String jsonstr=gson.toJson(curitem);

            int myresult= tool_http.PostJsonReq_int(jsonstr);
            if (onC2sSetCamPrivateStatusCallback != null) {
                onC2sSetCamPrivateStatusCallback.c2s_set_cam_privateStatus(myresult,camid,status);
            }


        }
    }

    public interface OnC2sGetDevFirmwareInfoCallback {
        void c2s_get_dev_firmwareInfo(int result_code,String devid, item_firmware_info info);
    }
    private OnC2sGetDevFirmwareInfoCallback onC2sGetDevFirmwareInfoCallback=null;
    public void setOnC2sGetDevFirmwareInfoCallback(OnC2sGetDevFirmwareInfoCallback cb)  {
        onC2sGetDevFirmwareInfoCallback=cb;
    }
    public int c2s_get_dev_firmware_info_fun( String user, String pass,String devid) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new get_dev_firmware_info_thread(user,pass,devid)).start();
        return 0;
    }
    private class get_dev_firmware_info_thread implements Runnable {
        String username;
        String m_pass;

        String devid;

        public get_dev_firmware_info_thread(String user, String pass, String devid) {
            username=user;
            m_pass=pass;
            this.devid=devid;

        }

        public void run() {
            long timestamp=System.currentTimeMillis()/1000;
            c2s_get_dev_firmware_info curitem=new c2s_get_dev_firmware_info();

            curitem.msg="c2s.get_dev_firmware_info";
            curitem.timestamp=timestamp;
            curitem.app_key=mSharedData.m_appkey;
            curitem.user=username;
            curitem.dev_id=devid;

            //先生成key
            String pass=tool_md5.getMD5Str(m_pass);
            curitem.key=tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+
                    mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id);


            Gson gson=new GsonBuilder().create();
            String jsonstr=gson.toJson(curitem);

            tool_http_result_json myresult= tool_http.PostJsonReq_json(jsonstr);
            item_firmware_info info=null;
            if (myresult.result == 200) {
                String resultstr=myresult.jsonstr;
                info = gson.fromJson(resultstr,item_firmware_info.class);
            }
            if (onC2sGetDevFirmwareInfoCallback != null) {
                onC2sGetDevFirmwareInfoCallback.c2s_get_dev_firmwareInfo(myresult.result,devid,info);
            }


        }
    }

    public interface OnC2dScanWifiCallback {
        void on_c2d_scanWifiListCallBack(int result_code,item_wifi wifi);
    }
    private OnC2dScanWifiCallback onC2DScanWifiCallback=null;
    public void setOnC2DScanWifiCallback(OnC2dScanWifiCallback cb)  {
        onC2DScanWifiCallback=cb;
    }
    public int c2d_scanWifiList_fun( long hconnector) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new getWifiList_thread(hconnector)).start();
        return 0;
    }
    private class getWifiList_thread implements Runnable {
        private   long m_connector;

        getWifiList_thread(long hconnector) {
            m_connector=hconnector;
        }

        public void run() {
            int Res=-99;
            byte[] out_data=new byte[4096];
            String jsondata=null;

            CCommonParams commonParams=new CCommonParams();

            Res=onvif_zxy.scanWifiList(m_connector,commonParams,out_data);

            if (Res == 200) {
                jsondata=new String(out_data,0,commonParams.len);

                //解析返回数据
                if (onC2DScanWifiCallback != null) {
                    out_data=null;
                    Gson gson=new GsonBuilder().create();
                    item_wifi curitem= null;
                    curitem = gson.fromJson(jsondata,item_wifi.class);
                    if (curitem == null) {
                        return;
                    }
                    onC2DScanWifiCallback.on_c2d_scanWifiListCallBack(Res,curitem);
                }
            } else {
                if (onC2DScanWifiCallback != null) {
                    onC2DScanWifiCallback.on_c2d_scanWifiListCallBack(Res,null);
                }
            }

        }
    }

    public interface OnC2dSetNetifCallback {
        void on_c2d_setNetifCallBack(int result_code);
    }
    private OnC2dSetNetifCallback onC2dSetNetifCallback=null;
    public void setOnC2dSetNetifCallback(OnC2dSetNetifCallback cb)  {
        onC2dSetNetifCallback=cb;
    }
    public interface OnC2dGetNetifCallback {
        void on_c2d_getNetifCallBack(int result_code,c2d_netif_info info);
    }
    private OnC2dGetNetifCallback onC2dGetNetifCallback=null;
    public void setOnC2dGetNetifCallback(OnC2dGetNetifCallback cb)  {
        onC2dGetNetifCallback=cb;
    }


    public int c2d_setNetif_fun( long hconnector,item_netif netif) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new setNetif_thread(hconnector,netif)).start();
        return 0;
    }
    private class setNetif_thread implements Runnable {
        private   long m_connector;
        private item_netif netif;

        setNetif_thread(long hconnector, item_netif netif) {
            m_connector=hconnector;
            this.netif=netif;
        }

        public void run() {
            Gson gson=new GsonBuilder().create();
               String jsonstr= null;
            jsonstr = gson.toJson(netif);
            Log.e("DEBUG","setNetif  "+jsonstr);
            int Res=onvif_zxy.setNetifSettings(m_connector,jsonstr);
            if (onC2dSetNetifCallback != null) {
                onC2dSetNetifCallback.on_c2d_setNetifCallBack(Res);
            }
        }
    }

    public int c2d_getNetif_fun( long hconnector) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new getNetif_thread(hconnector)).start();
        return 0;
    }
    private class getNetif_thread implements Runnable {
        private   long m_connector;

        getNetif_thread(long hconnector) {
            m_connector=hconnector;
        }

        public void run() {
            int Res=-99;
            byte[] out_data=new byte[2048];
            String jsondata=null;

            CCommonParams commonParams=new CCommonParams();

            Res=onvif_zxy.getNetifSettings(m_connector,commonParams,out_data);

            if (Res == 200) {
                jsondata=new String(out_data,0,commonParams.len);

                //解析返回数据
                if (onC2dGetNetifCallback != null) {
                    out_data=null;
                    Gson gson=new GsonBuilder().create();
                    c2d_netif_info curitem= null;
                    curitem = gson.fromJson(jsondata,c2d_netif_info.class);
                    if (curitem == null) {
                        return;
                    }
                    onC2dGetNetifCallback.on_c2d_getNetifCallBack(Res,curitem);
                }
            } else {
                if (onC2dGetNetifCallback != null) {
                    onC2dGetNetifCallback.on_c2d_getNetifCallBack(Res,null);
                }
            }

        }
    }

    public interface OnC2dImageMirrorCallback {
        void on_c2d_setImageMirrorCallBack(int result_code,int arg1);
        void on_c2d_getImageMirrorCallBack(int result_code,int arg1);
    }
    private OnC2dImageMirrorCallback onC2dImageMirrorCallback=null;
    public void setOnC2dImageMirrorCallback(OnC2dImageMirrorCallback cb)  {
        onC2dImageMirrorCallback=cb;
    }

}
