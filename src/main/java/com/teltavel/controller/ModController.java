/*
 * Singleton that stores an app key, loads a list of ad config entries, and turns named trigger
 * events into ad callbacks. Callers must call init first: every network method throws
 * NullPointerException while the key is null or empty, and trigger does nothing until the
 * two-argument init receives a non-empty config list. trigger finds the entry whose name equals
 * the key. It then uses per-key counters or per-key last-fire times, held in two maps, to decide
 * whether to call the init callback's rewarded, fullscreen or other method. The remaining methods
 * build ModuleRequest objects with the stored key for listing, for sending a bean flagged for
 * delete, and for upload.
 */
package com.teltavel.controller;

import android.text.TextUtils;

import com.teltavel.controller.bean.ModuleBean;
import com.teltavel.controller.callback.OnAdConfigCallBack;
import com.teltavel.controller.callback.OnInitCallBack;
import com.teltavel.controller.callback.OnModCallBack;
import com.teltavel.controller.callback.OnModuleCallBack;
import com.teltavel.controller.callback.OnModuleUploadCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import modsdk.internal.network.request.AdConfigRequest;
import modsdk.internal.network.request.ModuleRequest;

public class ModController {
    private static ModController instance;
    private static String appKey;
    private OnInitCallBack initCallBack;
    /**
     * Set from the config response and null until then; initialized becomes true only when it
     * holds at least one entry.
     */
    private List<AdConfig.AdConfigListDTO> adConfigList;
    /**
     * Per trigger key, how many times trigger reached a fixed-count entry; counts start at 1 and
     * are never reset.
     */
    private Map<String,Integer> triggerCounts=new HashMap<>();
    /**
     * Per trigger key, the System.currentTimeMillis value of the last firing of a fixed-interval
     * entry; a missing key reads as 0.
     */
    private Map<String,Long> lastTriggerTimes=new HashMap<>();
    private boolean initialized=false;

    private ModController(){}

    public static ModController getInstance() {
        if (instance==null){
            instance=new ModController();
        }
        return instance;
    }

    public void init(String appKey,OnInitCallBack initCallBack){
        // The key is stored before getAdConfig runs, because getAdConfig throws when it is empty.
        init(appKey);
        this.initCallBack=initCallBack;
        getAdConfig((isSuccessful, info) -> {
            if (isSuccessful){
                // A null list throws inside the try and, like an empty list, falls through to the
                // config failure callback.
                try {
                    adConfigList=info.getAd_config_list();
                    if (adConfigList.size()>0){
                        initialized=true;
                        this.initCallBack.onInitSuccess();
                        return;
                    }
                }catch (Throwable throwable){
                }
                this.initCallBack.onInitFailed("获取配置失败");
            }else {
                this.initCallBack.onInitFailed("网络错误");
            }
        });
    }

    public void init(String appKey){
        this.appKey=appKey;
    }

    public void trigger(String triggerKey){
        if (!initialized)return;

        // Only the first entry whose name equals triggerKey is used, and with no match nothing
        // happens; triggerKey must be non-null because equals is called on it.
        AdConfig.AdConfigListDTO adConfigListDTO=null;
        for (AdConfig.AdConfigListDTO dto : adConfigList) {
            if (triggerKey.equals(dto.getAd_config_name())){
                adConfigListDTO=dto;
                break;
            }
        }
        if (adConfigListDTO!=null){
            int clickTag = adConfigListDTO.getAd_config_tag();
            int triggerValue = adConfigListDTO.getAd_config_value();
            int showType=adConfigListDTO.getAd_config_type();
            switch (clickTag)
            {
                case Constants.ADTag.TAG_CLICK_TIMES:
                    // Example: value 3 gives counts 1, 2, 3 and onward, so the ad fires on the
                    // 3rd, 6th and 9th call for this key.
                    if (incrementTriggerCount(triggerKey)%triggerValue==0)
                    {
                        if (showType== Constants.ADType.TYPE_REWARDED){
                            initCallBack.onShowRewarded();
                        }else if (showType== Constants.ADType.TYPE_FULLSCREEN){
                            initCallBack.onShowFullScreen();
                        }else {
                            initCallBack.onOtherAdShow();
                        }
                    }
                    break;
                case Constants.ADTag.TAG_CLICK_DELAY:
                    // The value is in seconds. Example: value 5 gives 5000 ms; the first call sees
                    // a last time of 0 and fires at once, and later calls fire only after more
                    // than 5000 ms since the last firing.
                    if (isIntervalElapsed(triggerKey,triggerValue*1000))
                    {
                        if (showType== Constants.ADType.TYPE_REWARDED){
                            initCallBack.onShowRewarded();
                        }else if (showType== Constants.ADType.TYPE_FULLSCREEN){
                            initCallBack.onShowFullScreen();
                        }else {
                            initCallBack.onOtherAdShow();
                        }
                    }
                    break;
                // Any other tag fires the matching ad callback on every call.
                default:
                    if (showType== Constants.ADType.TYPE_REWARDED){
                        initCallBack.onShowRewarded();
                    }else if (showType== Constants.ADType.TYPE_FULLSCREEN){
                        initCallBack.onShowFullScreen();
                    }else {
                        initCallBack.onOtherAdShow();
                    }
                    break;
            }
        }
    }

    private long getLastTriggerTime(String triggerKey){
        if (lastTriggerTimes.containsKey(triggerKey)){
            return lastTriggerTimes.get(triggerKey);
        }
        return 0;
    }

    private void setLastTriggerTime(String triggerKey,long time){
        lastTriggerTimes.put(triggerKey,time);
    }

    /**
     * Returns the count after this call, so the first call for a key returns 1.
     */
    private int incrementTriggerCount(String triggerKey){
        if (triggerCounts.containsKey(triggerKey)){
            int cur = triggerCounts.get(triggerKey);
            cur+=1;
            triggerCounts.put(triggerKey,cur);
            return cur;
        }else {
            triggerCounts.put(triggerKey,1);
        }
        return 1;
    }

    private boolean isIntervalElapsed(String triggerKey,long intervalMillis){
        long currentTimeMillis=System.currentTimeMillis();
        long lastTimeMillis=getLastTriggerTime(triggerKey);
        long elapsedMillis=currentTimeMillis-lastTimeMillis;
        // The stored time changes only when this fires, so calls that don't fire don't push the
        // window back; an elapsed time of exactly intervalMillis is not enough.
        if (elapsedMillis>intervalMillis){
            setLastTriggerTime(triggerKey,currentTimeMillis);
            return true;
        }
        return false;
    }

    public void getAdConfig(OnAdConfigCallBack onAdConfigCallBack){
        if (TextUtils.isEmpty(appKey))throw new NullPointerException("please init first!");
        AdConfigRequest adConfigRequest=new AdConfigRequest();
        adConfigRequest.request(appKey,onAdConfigCallBack);
    }

    public void getModuleInfo(OnModuleCallBack onModuleCallBack){
        if (TextUtils.isEmpty(appKey))throw new NullPointerException("please init first!");
        ModuleRequest moduleRequest=new ModuleRequest();
        // Passes -1 and null as the second and third arguments; getModuleInfoByAuthor puts the
        // author in the third, and getUserModuleInfo puts 2 in the second.
        moduleRequest.request(appKey,-1,null,onModuleCallBack);
    }

    public void getModuleInfoByAuthor(String moduleAuthor,OnModuleCallBack onModuleCallBack){
        if (TextUtils.isEmpty(appKey))throw new NullPointerException("please init first!");
        ModuleRequest moduleRequest=new ModuleRequest();
        moduleRequest.request(appKey,-1,moduleAuthor,onModuleCallBack);
    }

    public void getUserModuleInfo(OnModuleCallBack onModuleCallBack){
        if (TextUtils.isEmpty(appKey))throw new NullPointerException("please init first!");
        ModuleRequest moduleRequest=new ModuleRequest();
        moduleRequest.request(appKey,2,null,onModuleCallBack);
    }

    public void mod(ModuleBean moduleInfo,OnModCallBack onModCallBack){
        if (TextUtils.isEmpty(appKey))throw new NullPointerException("please init first!");
        // Sets the flag on the caller's own bean before the request gets it, so that same object
        // reports isDelete() true afterwards.
        moduleInfo.setDelete(true);
        ModuleRequest moduleRequest=new ModuleRequest();
        moduleRequest.request(appKey,moduleInfo,onModCallBack);
    }

    public void uploadModule(String name,String desc,File file,OnModuleUploadCallBack onModuleUploadCallBack){
        if (TextUtils.isEmpty(appKey))throw new NullPointerException("please init first!");
        ModuleRequest moduleRequest=new ModuleRequest();
        moduleRequest.request(appKey,name,desc,file,onModuleUploadCallBack);
    }

}
