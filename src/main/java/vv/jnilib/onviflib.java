/*
 * Java side of a JNI binding. The static initializer loads four native libraries and runs jniinit
 * before any instance can exist, and getInstance hands out one shared object whose native methods
 * do the work. Many calls take either a long connection value, as returned by the createConnect
 * family, or an int stream, player, replayer or recording-player id. Data-carrying calls pair
 * caller-allocated byte arrays with a CCommonParams, CVideoStreamParams, CAudioParams or
 * CVoiceParams object. Messages reach Java through OnClientCallback, which forwards to whatever
 * setOnMessageCallback last stored.
 */
package vv.jnilib;

import vv.android.params.CAudioParams;
import vv.android.params.CCStreamStatParams;
import vv.android.params.CCommonParams;
import vv.android.params.CVideoStreamParams;
import vv.android.params.CVoiceParams;

public class onviflib {
    /**
     * Starts null and is filled on the first getInstance call; the static initializer also sets it
     * to null as its last step.
     */
    private static onviflib instance = null;

    /**
     * Synchronized on the class, so two threads making the first call still create only one
     * object. Touching the class here runs the static initializer first, so the libraries are
     * loaded before construction.
     */
    public static synchronized onviflib getInstance() {
        if (instance == null) {
            instance = new onviflib();
        }
        return instance;
    }

    /**
     * Static; the static initializer calls it after all four loadLibrary calls have returned.
     */
    public static native void jniinit();

    public native int onvifinit();
    public native int cliinitex(String path, int enable_file, String log_path);

    public native void onvifuninit();

    /**
     * 字符加密接口
     * @param text
     * @return
     */
    public native String c2sencrypt(String text);

    public native String c2dencrypt(String text);

    public native String s2cdecrypt(String edata, String encrypt);

    /**
     * Returns the long connection value that methods such as ptzCtrl, getdevinfo, reboot and the
     * playback queries take as their connect argument; releaseConnect takes the same kind of
     * value.
     */
    public native  long createConnect(String id, String usr, String pwd);
    public native  long releaseConnect(long connect);
    public native  long createConnectDH(String ip, int port, String id);
    public native int getConnectPort(long connect);
    /**
     * cliBind, bind and bindLang share the same first eight parameters; bindLang adds a trailing
     * language string.
     */
    public native int cliBind(long connect, String uuid,String srvip, String srvuuid,String google_acnt,String usr, String pwd, int wan_cli_port);
    public native int ptzCtrl(long connect, int action, int speed, int st, int chl_id);
    public native int cliSetpass(long connect, String newpass, String oldpass, String usr);
    /**
     * StartPlayUrl takes a URL directly, while createRtspClient takes a host ip; both carry the
     * same video_sink and audio_sink ints.
     */
    public native int StartPlayUrl(String cli_id, String usr, String pass, String url, int video_sink, int audio_sink);
    public native int createRtspClient(String host_ip,String cli_id, String usr, String pass, int video_sink, int audio_sink);
    public native int setRtspClientFramerate(int strid, int framerate);
    public native int StartPlayUrlEx(int stream_id);

    /**
     * @Description 暂停播放
     * @param stream_id  播放视频流ID
     * @return 错误码
     */
    public native int SuspendPlay(int stream_id);

    /**
     *
     * @param cli_id  设备ID
     * @param usr     用户名
     * @param pass    密码
     * @param channel 通道号
     * @param stream  码流
     */
    public native int CreatePlayer(String cli_id, String usr, String pass, int channel, int stream);

    /**
     * 释放播放者
     * @param stream_id 播放视频流ID
     */
    public native int ReleasePlayer(int stream_id);

    /**
     * 启用播放。
     * @param stream_id 播放视频流ID
     * @param video     视频参数
     */
    public native int StartPlay(int stream_id, int video);
    /**
     * 暂停播放者
     */
    public native int PlayerSuspend(int stream_id);

    /**
     * @return 该播放者实例是否有音频流
     */
    public native int PlayeHasAudio(int stream_id);
    /**
     * 控制该播放者实例开启或停止音频数据读取
     * @param open 音频开关
     */
    public native int SetAudioStatus(int stream_id, int open);

    /**
     *
     * @param stream_id 播放视频流ID
     * @return 该播放者实例音频读取状态
     */
    public native int GetAudioStatus(int stream_id);

    /**
     * 停止播放者
     */
    public native int PlayerStop(int stream_id);

    /**
     * 该播放者实例的码流状态
     * @param cstreamstatparams 码流统计
     * @return 错误码
     */
    public native int playerGetStreamStat(long connect, CCStreamStatParams cstreamstatparams);
    /**
     * Unlike ptzCtrl, which works on a long connection, this takes an int player plus a stream id.
     */
    public native int playerPtz(int player, int strid, int action, int speed, int step, int chl_id);
    public native int StopPlay(int stream_id);

    /**
     * Takes three byte arrays next to a CVideoStreamParams, which likewise has three linesize
     * fields. The caller allocates the arrays, since Java passes references and the native side
     * cannot replace them.
     */
    public native int GetVideoFrame(int stream_id, int type, CVideoStreamParams video_stream_params, byte[] video, byte[] opt_vid_data0, byte[] opt_vid_data1, int attr, int channel);
    /**
     * Audio counterpart with a single byte array; CAudioParams carries a len field alongside
     * format and timing values.
     */
    public native int GetAudioFrame(int stream_id, int type, CAudioParams audio_params, byte[] audio_buf);

    public native int Streamexists(int strid);
    /**
     * @param strid: 通道ID
     * @param open: 音频开关
     * @return status
     */
    public native int Setaudiostatus(int strid, int open);
    /**
     * Same argument shape as many queries here: a CCommonParams plus a separate byte array.
     * scanWifiList, playbackGetCap, getArmConfig, getSdcardInfo, getEventLog and getRectrlSchedule
     * follow it too.
     */
    public native int getdevinfo(long connect, String type, String key, CCommonParams ccommonparams, byte[] data);

    /**
     * Takes separate y, u and v arrays, the same three-buffer layout Bmp2YUV.getYUV420sp produces.
     * The file variants take a name string in place of the output array.
     */
    public native int yuv420jpg(int width, int height, int quality, byte[] y, byte[] u, byte[] v, byte[] buffer);
    /**
     * The rgb565 variants take one packed data array in place of three.
     */
    public native int rgb565jpg(int width, int height, int quality, byte[] data, byte[] buffer);
    public native int yuv420jpgfile(int width, int height, int quality, byte[] y, byte[] u, byte[] v, String name);
    public native int rgb565jpgfile(int width, int height, int quality, byte[] data, String name);

    /**
     * p2ptalkenable, p2psendsize and sendaudio all take the int strid, not a connection.
     */
    public native int p2ptalkenable(int strid);
    public native int p2psendsize(int strid);
    public native int sendaudio(int strid, byte[] audio_data, int audio_len);

    /**
     * 获取网络设备Wifi设置
     * @param s_open: 开启状态
     * @param s_wifi_name: wifi名称
     * @param s_ret_code: 返回码
     * @param s_timeout: 超时
     */
    public native int getnetifsettings(String s_open, String s_wifi_name, String s_ret_code, String s_timeout);
    public native int stopgetnetifsettings();

    /**
     * 设置wifi
     * @param open: 开启变量
     * @param user_name: 账号
     * @param user_pwd: 密码
     * @param type:   类型
     */
    public native int setnetifsettings(String open, String user_name, String user_pwd, String type);
    public native int stopsetnetifsettings();
    public native int scanWifiList(long connect, CCommonParams ccommonparams, byte[] pbuff);
    /** 获取已连接wifi名称
     * @param data wifi名称
     */
    public native int getNetifSettings(long connect, CCommonParams ccommomparams, byte[] data);

    /**  设置wifi接口
     * @param connect 连接上下文
     * @param user_pwd 账号 密码
     */
    public native int setNetifSettings(long connect, String user_pwd);

    public native int startsearch();
    public native int startsearchSm();
    public native int stopsearch();
    /**
     * Only voicetalkstart takes a connection and stream id. voicetalkgetparam, voicetalksend,
     * voicetalkget and voicetalkstop take neither, so only one talk session is addressable through
     * them at a time.
     */
    public native int voicetalkstart(long connect, int strid, String uuid, String v_cd_param);
    public native int voicetalkgetparam(CVoiceParams cvoiceparams);
    public native int voicetalksend(byte[] audio_data, int audio_len);
    public native int voicetalkget(byte[] buffer);
    public native int voicetalkstop();
    /**
     * wifistartconfigEx adds uuid, user and time strings to the ssid and password; wifistopconfig
     * returns nothing.
     */
    public native int wifistartconfig(String account, String pwd);
    public native int wifistartconfigEx(String ssid, String pwd, String uuid, String user, String time);
    public native void wifistopconfig();

    public native long createConnectIP(String id, String usr, String pwd);
    public native int bind(long connect, String uuid, String srvip, String srvuuid, String google_acnt, String usr, String pwd, int wan_cli_port);
    public native int bindLang(long connect, String uuid, String srvip, String srvuuid, String google_acnt, String usr, String pwd, int wan_cli_port, String lang);

    /**
     * Package-private; OnClientCallback reads it once into a local, and while it is null messages
     * are dropped.
     */
    OnMessageCallbackListener  m_callback = null;
    public interface OnMessageCallbackListener {
        void on_message_callback(int code, int pts, int pte, byte[] info, int info_len);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnMessageCallback(OnMessageCallbackListener cb) {
        m_callback = cb;
    }

    /**
     * Copies the field into a local first, so the null check and the call see the same listener
     * even if setOnMessageCallback replaces it in between. With no listener, the message is
     * ignored.
     */
    public void OnClientCallback(int code, int pts, int pte, byte[] info, int info_len) {
        OnMessageCallbackListener cb = m_callback;
        if (cb != null)
            cb.on_message_callback(code, pts, pte, info, info_len);
    }
    // sonic modulator
    public native void vvsonicModulatorInit();

    public native int vvsonicModulatorDelete();

    public native int vvsonicModulatorModulate(byte[] data, int len);

    public native int vvsonicModulatorGetBuffer(byte[] buff, int len);

    /**
     * @description 录像回放能力项
     */
    public native int playbackGetCap(long connect, CCommonParams ccommonparams, byte[] capinfo);

    /**
     * @description    //按天接口
     */
    public native int playbackGetDateList(long connect, int chl_id, int is_minute, String u_begin, CCommonParams info, byte [] buffer);
    /** 录像按分钟时间戳 */
    public native int playbackGetMinList(long connect, int chl_id, int offset, String u_begin, CCommonParams info, byte [] buffer);
    /**
     * @description 录像按分钟文件总数
     */
    public native int playbackGetFileCount(long connect, int chl_id, int offset, String u_begin, CCommonParams info);

    /**
     *  @description 创建一个录像回放者
     * @param cli_id 设备id
     * @param usr    usr
     * @param pass   pwd
     * @param channel 通道号
     * @param stream  流
     * @return
     */
    public native int ReplayerCreate(String cli_id, String usr, String pass, int channel, int stream);
    /**
     *  @description 释放录像回放者
     * @param replayer
     * @return
     */
    public native int ReplayerRelease(int replayer);
    /**
     * @description 从某一时刻开始回放
     * @param replayer
     * @param beginTime
     * @return
     */
    public native int ReplayerStartBytime(int replayer, String beginTime);
    /**
     * The Replaye* controls take the int replayer in the same position where the player calls take
     * stream_id.
     */
    public native int ReplayerStop(int replayer);
    public native int ReplayerSuspend(int replayer);
    public native int ReplayeHasAudio(int replayer);
    public native int ReplayeSetAudioStatus(int replayer, int open);
    public native int ReplayeGetAudioStatus(int replayer);
    /**
     * Same video frame shape as GetVideoFrame minus the type argument: params, three
     * caller-supplied arrays, attr and channel.
     */
    public native int ReplayeGetVideoFrame(int replayer, CVideoStreamParams inVideo, byte[] outVideo, byte[] opt_vid_data0, byte[] opt_vid_data1, int attr, int channel);
    public native int ReplayeGetAudioFrame(int replayer, CAudioParams inAudio, byte[] outAudio);

    /** 外设传感器匹配 */
    public native int  extSensorMatch(long connect, int chl_id, CCommonParams pinfo, byte[] data);
    /*  获取绑定列表 */
    public native int extSensorGetList(long connect, int chl_id, int num, CCommonParams ccommonparams, byte[] list);
    /**
     * 外设传感器 删除接口
     * @param chl_id 通道
     * @param pszSn  传感器唯一标识
     */
    public native int extSensorRemove(long connect, int chl_id, String pszSn);
    /**
     * 外设传感器 配置
     * @param pszSn 传感器唯一标识
     * @param pszName 传感设备名
     * @param iSensitivity 灵敏度
     * @param iCtrlAlarm 是否联动告警
     */
    public native int extSensorSetInfo(long connect, int chl_id, String pszSn, String pszName, int iSensitivity, int iCtrlAlarm);

    /**
     * 修改子通道名称接口
     * @param pszSn 设备的序列号
     * @param iSubChl 子通道号
     * @param pszName 子通道名称
     * @param iSet 值设置
     */
    public native int extSensorSetSubChlInfo(long connect, int chl_id, String pszSn, int iSubChl, String pszName, int iSet);

    /**
     * 外设传感器 布撤防
     * @param pszSn 传感器序列号
     * @param iCmd 命令
     */
    public native int extSensorRemoteControlSwitch(long connect, int chl_id, String pszSn, int iCmd, int iSet);

    public native int reboot(long connect);
    /**
     * trchlOpen takes the connection, but trchlClose and trchlSend do not. The Ex variants take it
     * on open, close and every send.
     */
    public native int trchlOpen(long connect);
    public native int trchlClose();
    public native int trchlSend(byte[] pData, int iDataLen);
    public native int trchlOpenEx(long connect);
    public native int trchlCloseEx(long connect);
    public native int trchlSendEx(long connect, byte[] pData, int iDataLen);
    public native int customerCmd(long connect, byte[] pData, int iDataLen);

    /** 设置告警联动配置 */
    public native int setArmConfig(long connect, int chl_id, String armCfg);
    /** 获取告警联动配置 */
    public native int getArmConfig(long connect, int chl_id, CCommonParams ccommonparams, byte[] armCfg);

    /**
     * Note the argument order: setArmStatus takes open before chl_id, unlike setArmConfig and
     * getArmStatus, which put chl_id right after connect.
     */
    public native int getArmStatus(long connect, int chl_id);
    public native int setArmStatus(long connect, int open, int chl_id);

    public native int getSdcardInfo(long connect, CCommonParams ccommonparams, byte[] sdcardInfo);
    public native int formatSdcard(long connect);

    public native int upgradeFirmware(long connect, String url, String pwd);

    /** 获取事件日志 */
    public native int getEventLog(long connect, int channel, int mask, CCommonParams ccommonparams, byte[] data);
    public native int getEventPic(long connect, int channel, String logdata, int playImageType, String picFile);

    /** 设置录像计划
     * @param cfg  录像计划
     */
    public native int setRectrlSchedule(long connect, int chl_id, String cfg);

    /** 获取录像计划
     * @param config 录像计划数据
     */
    public native int getRectrlSchedule(long connect, int chl_id, CCommonParams ccommonparams, byte[] config);
    /**
     * Recording start, stop and status are all keyed by the long connect value rather than a
     * stream id.
     */
    public native int playerStartRec(long connect, String recPath, String fileName, int splitSeconds);
    public native int playerStopRec(long connect);
    public native int playerIsRecording(long connect);

    //Play Rec record begin
    public native int recPlayerCreate(int height);
    /**
     * Release, start, stop, frame reads and seek all take the int recPlayer value; start also
     * takes a rec string.
     */
    public native int recPlayerRelease(int recPlayer);
    public native int recPlayerStart(int recPlayer, String rec);
    public native int recPlayerStop(int recPlayer);

    public native int recPlayerGetVideoFrame(int recPlayer, CVideoStreamParams inVideo, byte[] outVideo, byte[] outVideo0, byte[] outVideo1, int attr, int channel);
    public native int recPlayerGetAudioFrame(int recPlayer, CAudioParams inAudio, byte[] outAudio);
    public native int recPlayerSeek(int recPlayer, int timestamp);
    //Play Rec record end
    /* Audio Transcode  */
    public native int g711uEncode(byte[] out, byte[] input, int size);
    public native int g711uDecode(byte[] out, byte[] input, int size);

    /**
     * Takes a CCommonParams with no separate byte array, unlike the other getters that pass one.
     */
    public native int getImageMirror(long connect, int chl_id, CCommonParams info);
    /**
     * 设置画面镜像
     */
    public native int setImageMirror(long connect, int chl_id, int flags);

    /**
     * 切换应用状态
     */
    public native int switchAppStatus(int user_status);

    /**
     * 设置预连接设备
     * @param user_uuids 设备列表
     */
    public native int setPreConnectUUIDs(String user_uuids);

    /**
     * 获取IPC时区
     */
    public native int getDevTimeZone(long connect);

    /**
     * 设置IPC时区
     */
    public native int setDevTimeZone(long connect, int timeZone);

    /**
     * 生成设备绑定二维码的内容
     */
    public native int getSetupQrcode(String wifi, String pwd, String uname, String auth_code, String real_name, String addrinfo, byte[] jpeg_data);

    static {
        // Libraries load in this order before jniinit. If any load throws, class initialization
        // fails and the class cannot be used at all.
        System.loadLibrary("t2u");
        System.loadLibrary("opus");
        System.loadLibrary("vvonvif_cli");
        System.loadLibrary("p2ponvif_pro");
        // Runs once per class load, after all four libraries are present and before any instance
        // exists.
        jniinit();
        instance = null;
    }
}
