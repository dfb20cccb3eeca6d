package vv.ppview;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import vv.android.params.CAudioParams;
import vv.android.params.CCStreamStatParams;
import vv.android.params.CVideoStreamParams;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.c2s_get_cam_pic;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {
    private static final String TAG = PpviewClientInterface.class.getSimpleName();

    private HashMap<String, Integer> playerHashMap = new HashMap<>();
    private HashMap<String, Integer> replayerHashMap = new HashMap<>();

    private boolean bInited = false;
    CShareData mSharedData = CShareData.getInstance();

    private onviflib onvif_zxy = onviflib.getInstance();

    private class set_pass_thread implements Runnable {
        private long m_connector;
        private String m_dev_user;
        private String m_dev_pass;
        private String m_dev_newpass;
        private Object m_usr_tag;

        set_pass_thread(long hconnector,String dev_user,String dev_pass,String new_pass,Object usr_tag)
        {
            m_connector = hconnector;
            m_dev_user = dev_user;
            m_dev_pass = dev_pass;
            m_dev_newpass = new_pass;
            m_usr_tag      = usr_tag;
        }

        /**
         * Runs on its own worker thread, so the callback is also invoked on that thread. With no
         * callback set, the result is dropped.
         */
        public void run() {
            int Res = -99;

            Res = onvif_zxy.cliSetpass(m_connector,m_dev_user,m_dev_pass,m_dev_newpass);

            if (m_dev_set_callback != null) {
                m_dev_set_callback.on_setpass_callback(Res, m_usr_tag);
            }
        }}

    //忘记密码功能接口
    public int c2s_user_resetpass_email_fun(String user,String sess,String vcode)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new user_resetpass_email_thread(user,sess,vcode)).start();

        return 0;
    }

    public int c2s_user_resetpass_sms_fun(String mobile,String vcode,String newpass)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new user_resetpass_sms_thread(mobile,vcode,newpass)).start();

        return 0;

    }

    public int c2s_user_resetpass_emailv2_fun(String email)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new user_resetpass_emailv2_thread(email)).start();

        return 0;

    }

    public int c2s_user_modify_pass_fun(String user,String oldpass,String newpass)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new user_modify_pass_thread(user,oldpass,newpass)).start();

        return 0;
    }

    public int c2s_user_modify_nick_fun(String user,String pass,String newnick)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new modifyNickInfo_thread(user,pass,newnick)).start();

        return 0;
    }

    public int c2s_user_modify_email_fun(String user,String pass,String newemail)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new modifyEmailInfo_thread(user,pass,newemail)).start();

        return 0;
    }

    //列表设备信息查询
    public int c2s_get_dev_list_fun(String user,String pass,Object usertag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_dev_list_thread(user,pass,usertag)).start();

        return 0;
    }

    //列表设备信息查询
    public int c2s_get_dev_list_sp_fun(String user,String pass,Object usertag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_dev_list_sp_thread(user,pass,usertag)).start();

        return 1;
    }

    //设置列表设备信息
    public int c2s_set_dev_list_sp_fun(String user,String pass,String dev_json,String usrtag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new set_dev_list_sp_thread(user,pass,dev_json,usrtag)).start();

        return 1;
    }

    //摄像头列表查询
    public int c2s_get_cam_list_fun(String user,String pass,short cur_sn)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_cam_list_thread(user,pass,cur_sn)).start();

        return 0;
    }

    /**
     * Same as c2s_get_cam_list_fun with cur_sn fixed to -1.
     */
    public int c2s_get_cam_list_ex_fun(String user,String pass)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_cam_list_thread(user,pass,(short)-1)).start();

        return 0;
    }

    //摄像头列表查询
    public int c2s_get_cam_list_sp_fun(String user,String pass,short cur_sn)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_cam_list_sp_thread(user,pass,cur_sn)).start();

        return 1;
    }

    public int c2s_set_cam_list_sp_fun(String user,String pass,String cam_json,String usrtag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new set_cam_list_sp_thread(user,pass,cam_json,usrtag)).start();

        return 1;
    }

    public int c2s_get_camlist_sn_fun(String user,String pass)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_camlist_sn_thread(user,pass)).start();

        return 0;
    }

    public int c2s_get_list_sp_sn_fun(String user,String pass,String usrtag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_list_sp_sn_thread(user,pass,usrtag)).start();

        return 1;
    }

    public int c2s_new_group_fun(String user,String pass,short cur_sn,String groupname,String to_group,String usrtag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new new_group_thread(user,pass,cur_sn,groupname,to_group,usrtag)).start();

        return 0;
    }

    public int c2s_rename_group_fun(String user,String pass,short cur_sn,String groupname,String groupid,String usertag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new rename_group_thread(user,pass,cur_sn,groupname,groupid,usertag)).start();

        return 0;
    }

    public int c2s_move_group_fun(String user,String pass,short cur_sn,String groupid,String to_groupid,String old_groupid,String usertag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new move_group_thread(user,pass,cur_sn,groupid,to_groupid,old_groupid,usertag)).start();

        return 0;
    }

    public int c2s_move_cam_new_group_fun(String user,String pass,short cur_sn,String new_group_name,String new_group_parent,String move_cam_id)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new move_cam_to_new_group_thread(user,pass,cur_sn,new_group_name,new_group_parent,move_cam_id)).start();

        return 0;
    }

    public int c2s_move_group_new_group_fun(String user,String pass,short cur_sn,String new_group_name,String new_group_parent,String old_group_parent,String move_group_id)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new move_group_to_new_group_thread(user,pass,cur_sn,new_group_name,new_group_parent,old_group_parent,move_group_id)).start();

        return 0;
    }

    //delete group
    public int c2s_delete_group_fun(String user,String pass,short cur_sn,String groupid,String parid,String usrtag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new delete_group_thread(user,pass,cur_sn,groupid,parid,usrtag)).start();

        return 0;
    }

    //delete device
    public int c2s_delete_dev_fun(String user,String pass,String devid,Object usrtag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new delete_dev_thread(user,pass,devid,usrtag)).start();

        return 0;
    }

    public int c2s_rename_cam_fun(String user,String pass,short cur_sn,String camname,String camid,String usrtag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new rename_cam_thread(user,pass,cur_sn,camname,camid,usrtag)).start();

        return 0;
    }

    public int c2s_move_cam_fun(String user,String pass,short cur_sn,String camid,String to_groupid,String usrtag,int type)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new move_camera_thread(user,pass,cur_sn,camid,to_groupid,usrtag,type)).start();

        return 0;
    }

    //同步请求摄像头截图，请求以md5签名
    public Bitmap c2s_get_cam_pic(String user,String pass,String piccid){
        // Seconds, not milliseconds: 12345678 ms gives 12345. The same value goes into both the
        // request and the signed string, so it must be read only once.
        long timestamp = System.currentTimeMillis() / 1000;
        c2s_get_cam_pic curitem = new c2s_get_cam_pic();
        curitem.msg = "c2s.get_cam_pic";
        curitem.timestamp = timestamp;
        curitem.app_key = mSharedData.m_appkey;
        curitem.user = user;
        String mpass = tool_md5.getMD5Str(pass);
        curitem.cam_id = piccid;
        curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + mpass + "|" + curitem.cam_id);

        Gson gson = new GsonBuilder().create();
        String jsonstr = gson.toJson(curitem);

        Bitmap bm = tool_http.PostJsonReq_bitmap(jsonstr);

        return bm;
    }

    /**
     * Not gated by bInited, unlike the c2s_ requests above; it always starts a thread and returns
     * 0.
     */
    public int c2s_get_access_url_fun(String user,String svrurl,Object usertag)
    {
        new Thread(new get_access_url_thread(user,svrurl,usertag)).start();

        return 0;
    }
    /**
     * Not gated by bInited; always starts a thread and returns 0.
     */
    public int c2d_get_devinfo_fun(long hconnector,String dev_user,String dev_pass,String sess,int type)
    {
        new Thread(new get_devinfo_thread(hconnector,dev_user,dev_pass,sess,type)).start();

        return 0;
    }

    //yuv420转成jpg
    public int c2d_yuv420_to_jpg_fun(int width,int height,int stride,byte[] yData,byte[] uData,byte[] vData,byte[] out)
    {
        return onvif_zxy.yuv420jpg(width,height,stride,yData,uData,vData,out);
    }

    public int c2d_rgb565_to_jpg_fun(int width,int height,int stride,byte[] Data,byte[] out)
    {
        return onvif_zxy.rgb565jpg(width,height,stride,Data,out);
    }

    //yuv420转成jpg
    public int c2d_yuv420_to_jpgfile_fun(int width,int height,int stride,byte[] yData,byte[] uData,byte[] vData,String filename)
    {
        return onvif_zxy.yuv420jpgfile(width,height,stride,yData,uData,vData,filename);
    }

    //rgb565转成jpg
    public int c2d_rgb565_to_jpgfile_fun(int width,int height,int stride,byte[] Data,String filename)
    {
        return onvif_zxy.rgb565jpgfile(width,height,stride,Data,filename);
    }

    /**
     * Not gated by bInited; returns 0 once the thread starts, and the device's result arrives
     * through on_setpass_callback with usr_tag.
     */
    public int c2d_set_pass_fun(long hconnector,String dev_user,String dev_pass,String new_pass,Object usr_tag)
    {
        new Thread(new set_pass_thread(hconnector,dev_user,dev_pass,new_pass,usr_tag)).start();

        return 0;
    }

    /**
     * The raw RTSP calls below use handles the caller holds; they are not tracked in playerHashMap
     * and are not freed by ReleaseAllPlayer.
     */
    public  int    createRtspClient(String rtsp_url,String dev_id,String user,String pass,int stream_format,int nPlayMode){
        return onvif_zxy.createRtspClient(rtsp_url,dev_id,user,pass,stream_format,nPlayMode);
    } 
    public  int    setRtspClientFramerate(int player_handle,int frame_rate){
        return onvif_zxy.setRtspClientFramerate(player_handle,frame_rate);
    }
    public int    StartPlayUrlEx(int player_handle){
        return onvif_zxy.StartPlayUrlEx(player_handle);
    }
    public int    SuspendPlay(int player_handle){
        return onvif_zxy.SuspendPlay(player_handle);
    }
    public int    StopPlay(int player_handle){
        int nRes = onvif_zxy.StopPlay(player_handle);
        return nRes;
    }

    /**
     * Handles are cached per key built by plain concatenation of dev_id and chl_id with no
     * separator, e.g. "cam1" and 2 give "cam12". A cached handle is returned as is, even if user,
     * pass or Video_pix_format differ from the first call.
     */
    public int CreatePlayer(String dev_id,String user,String pass,int chl_id,int Video_pix_format){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
        }else {
            handler = onvif_zxy.CreatePlayer(dev_id, user, pass, chl_id,Video_pix_format);
            // Only positive handles are cached, so a zero or negative result is returned to the
            // caller and the next call for the same key tries the native create again.
            if (handler > 0) {
                playerHashMap.put(key, handler);
            }
        }
        return handler;
    }
    /**
     * Returns 1 when no player is cached for the key, otherwise the native release result. The
     * entry is removed whatever that result is, so a later CreatePlayer for the same key makes a
     * new native player.
     */
    public int ReleasePlayer(String dev_id,int chl_id){

        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
            Log.e(TAG,"ReleasePlayer     handler=" + handler+"    key:"+key);
              int i = onvif_zxy.ReleasePlayer(handler);
              playerHashMap.remove(key);
            return i;
        }
        return 1;
    }

    /**
     * Native release results are ignored and the map is emptied only after every cached handle has
     * been passed to ReleasePlayer.
     */
    public int ReleaseAllPlayer(){
        Iterator<Map.Entry<String, Integer>> iter = playerHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            int handle;
            Map.Entry<String, Integer> entry = iter.next();
            handle = entry.getValue();
            Log.e(TAG,"ReleasePlayer     handler=" + handle);
               onvif_zxy.ReleasePlayer(handle);
        }
        playerHashMap.clear();
        return 0;
    }

    /**
     * Returns 1 when no player is cached for the key; the stream is started only on a player made
     * earlier by CreatePlayer.
     */
    public int StartPlay(String dev_id,int chl_id,int  Stream_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
            Log.e(TAG,"StartPlay     handler=" + handler+"    key:"+key);
            int i = onvif_zxy.StartPlay(handler, Stream_id);
            return i;
        }
        return 1;
    }
    
    /**
     * Always returns 1; the native suspend result is discarded.
     */
    public int PlayerSuspend(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
              onvif_zxy.PlayerSuspend(handler);
        }
        return 1;
    }
    public int PlayerStop(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        Log.e("DEBUG", "    key:"+key);
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
            Log.e(TAG,"PlayerStop     handler=" + handler+"    key:"+key);
            int i = onvif_zxy.PlayerStop(handler);
            return i;
        }
        return 1;
    }

    /**
     * Returns -1 when no player is cached for the key, otherwise the int handle widened to long.
     */
    public long getPlayHandler(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
          handler = playerHashMap.get(key);
          return handler;
       }
        return -1;
    }

    /**
     * Returns null when the native call gives any nonzero result, so callers must check for null
     * before reading the stats.
     */
    public CCStreamStatParams playerGetStreamStat(long handler){
        CCStreamStatParams params = new CCStreamStatParams();
        int ret = onvif_zxy.playerGetStreamStat(handler, params);
        if(ret == 0)
            return params;
        else
            return null;
    }

    private static int mCmd = 0;
    /**
     * The key is built from dev_id and cid, so cid selects both the cached player and the channel
     * passed to the native call. Returns 1 without a native call when no player is cached; the log
     * line then shows handler 0.
     */
    public  int PlayerPtz(String dev_id,int cid,int sid,int cmd,int param1,int param2){
        int handler = 0;
        int ret = 1;
        String key = dev_id+cid;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
            Log.e(TAG,"playerPtz     cmd="+cmd );
            ret = onvif_zxy.playerPtz(handler, cid, sid, cmd, param1, param2);
        }
        Log.i(TAG,"ptzCtrl    handler="+handler+"    devid="+dev_id+"   cid="+cid + "     sid="+sid +"    cmd="+cmd);
        return ret;
    }

    /**
     * Returns 1 when no player is cached for the key, otherwise the native result.
     */
    public int  PlayerHasAudio(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
           return onvif_zxy.PlayeHasAudio(handler);
        }
        return 1;
    }

    public int   SetAudioStatus(String dev_id,int chl_id,int enabled){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
          return  onvif_zxy.SetAudioStatus(handler, enabled);
        }
      return 1;
    }
    public int  GetAudioStatus(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
          return  onvif_zxy.GetAudioStatus(handler);
        }
        return 1;
    }

    /**
     * Reads by raw handle; the replayer map is not consulted.
     */
    public int ReplayeGetVideoFrame(int hPlayerHandle,CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2, int cur_width, int cur_height){
        int nRes = onvif_zxy.ReplayeGetVideoFrame(hPlayerHandle, params, out0, out1, out2,  cur_width,  cur_height);
        return  nRes;
    }

    public int  ReplayeGetAudioFrame(int hPlayerHandle,CAudioParams params, byte[] out){
        int nRes = onvif_zxy.ReplayeGetAudioFrame(hPlayerHandle, params, out );
        return  nRes;
    }

    public int Streamexists(int hPlayerHandle){
        int nRes = onvif_zxy.Streamexists(hPlayerHandle);
        return  nRes;
    }

    /**
     * Same caching rule as CreatePlayer, on a separate map, so a live player and a replayer for
     * the same key are distinct handles.
     */
    public int ReplayerCreate(String dev_id,String user,String pass,int chl_id,int Video_pix_format){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
        }else {
            handler = onvif_zxy.ReplayerCreate(dev_id, user, pass, chl_id,Video_pix_format);
            if (handler > 0) {
                replayerHashMap.put(key, handler);
            }
        }
        return handler;
    }

    /**
     * Releases every cached replayer; there is no per-key release, so a single replayer cannot be
     * freed without freeing the rest.
     */
    public int ReplayerRelease(){
        Iterator<Map.Entry<String, Integer>> iter = replayerHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            int handle;
            Map.Entry<String, Integer> entry = iter.next();
            handle = entry.getValue();
            onvif_zxy.ReplayerRelease(handle);
        }
        replayerHashMap.clear();
        return 0;
    }

    public int   ReplayerStartBytime(String dev_id,int chl_id,String rectime ){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
            return onvif_zxy.ReplayerStartBytime(handler, rectime);
        }
        return 1;
    }

    public int  ReplayerStop(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
            return onvif_zxy.ReplayerStop(handler);
        }
        return 1;
    }
    /**
     * Always returns 1; the native suspend result is discarded.
     */
    public int ReplayerSuspend(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
               onvif_zxy.ReplayerSuspend(handler);
        }
        return 1;
    }

    public int  ReplayeHasAudio(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
            return onvif_zxy.ReplayeHasAudio(handler);
        }
        return 1;
    }

    public int ReplayeSetAudioStatus(String dev_id,int chl_id,int enabled){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
           int  i = onvif_zxy.ReplayeSetAudioStatus(handler, enabled);
            return i;
        }
        return 1;
    }


    public int ReplayeGetAudioStatus(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
            return  onvif_zxy.ReplayeGetAudioStatus(handler);
        }
        return 1;
    }

    /**
     * Reads by raw handle; player_type is passed through unchanged to pick the native player kind.
     */
    public int GetVideoFrame(int player_type,int hPlayerHandle, CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2, int cur_width, int cur_height){
        int nRes = onvif_zxy.GetVideoFrame(player_type,hPlayerHandle, params, out0, out1, out2,  cur_width,  cur_height);
        return  nRes;
    }

    public int  GetAudioFrame(int player_type,int hPlayerHandle,CAudioParams params, byte[] out){
        int nRes = onvif_zxy.GetAudioFrame(player_type,hPlayerHandle, params, out );
        return  nRes;
    }

    public int Setaudiostatus(int hPlayerHandle,int status){
        int nRes = onvif_zxy.Setaudiostatus(hPlayerHandle,status);
        return  nRes;
    }

    //对讲
    public int p2ptalkenable(int hPlayerHandle){
        return onvif_zxy.p2ptalkenable(hPlayerHandle);
    }
    public int p2psendsize(int hPlayerHandle){
        return onvif_zxy.p2psendsize(hPlayerHandle);
    }
    public int sendaudio(int hPlayerHandle,byte[] data,int len){
        return onvif_zxy.sendaudio(hPlayerHandle,data,len);
    }

    /**
     * Passes null for the device IP; the four-argument overload supplies one.
     */
    public int getnetifsettings(String devid,String devuser,String devpass){
        int res = onvif_zxy.getnetifsettings(devid,devuser,devpass, null);
        return res;
    }
    public int getnetifsettings(String devid,String devuser,String devpass,String devip){
        int res = onvif_zxy.getnetifsettings(devid,devuser,devpass,devip);
        return res;
    }
    public int stopgetnetifsettings(){
        return onvif_zxy.stopgetnetifsettings();
    }

    /**
     * Passes null for the device IP; the four-argument overload supplies one.
     */
    public int setnetifsettings(String devuser,String devpass,String setjson){
        return onvif_zxy.setnetifsettings(devuser,devpass,null,setjson);
    }
    public int setnetifsettings(String devuser,String devpass,String devip,String setjson){
        return onvif_zxy.setnetifsettings(devuser,devpass,devip,setjson);
    }
    public int stopsetnetifsettings(){
        return onvif_zxy.stopsetnetifsettings();
    }

}
