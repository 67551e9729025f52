/*
 * Caps how often an ad unit may be shown, both within a session and in total. The total count is
 * stored through AppHelper under a key made of keyPrefix plus the unit id. It is read back in the
 * constructor and written on each recordImpression and reset, while the session count lives only
 * in this instance. Subclasses supply requestLoad and isReady and call recordImpression when a
 * show happens. canShow then joins readiness with both caps. The listener is only stored and
 * returned here; nothing in this class calls it.
 */
package ads.base;

import android.content.Context;
import android.util.Log;

import codec.StringDecoder;
import app.util2.AppHelper;

/**
 * 频率控制
 * 最多限制显示的次数
 */
public abstract class FrequencyCapper {
    /**
     * Shared by every instance, so two cappers with the same unitId read and write the same stored
     * total.
     */
    private static String keyPrefix= StringDecoder.decode(new byte[]{}, "");

    private final String TAG=StringDecoder.decode(new byte[]{}, "");

    /**
     * 最大总次数限制
     */
    private int maxTotal=-1;
    /**
     * 最大session限制
     */
    private int maxSession=-1;

    //会话内次数
    private int sessionCount=0;
    //计总次数
    private int totalCount=0;
    private String unitId="";
    private String extra="";
    private Context context;
    //状态监听
    private FrequencyListener listener;


    public FrequencyCapper(Context context, String unitId) {
        this.context=context;
        // Must be assigned before the stored total is read, because buildKey uses unitId to form
        // the storage key.
        this.unitId=unitId;

        //读取已保存的总次数
        totalCount= AppHelper.getInt(context,buildKey(),0);
    }

    public void setListener(FrequencyListener listener) {
        this.listener = listener;
    }
    public FrequencyListener getListener(){
        return listener;
    }
    public void setExtra(String extra){this.extra=extra;}
    public String getExtra(){return extra;}
    /**
     * Returns the same field as getListener.
     */
    public FrequencyListener getCurrentListener() {return listener;}

    private String buildKey() {
        return keyPrefix+unitId;
    }

    private void saveCount(){
        AppHelper.setInt(context,buildKey(),totalCount);
    }

    /**
     * 是否达到限制
     * @return 已到达限制
     */
    public boolean isLimited(){
        boolean lim1=false;
        boolean lim2=false;
        // A cap of zero or below, including the default of -1, turns that check off. For example,
        // maxSession 3 with sessionCount 3 gives lim1 true.
        if(maxSession>0){
            lim1=sessionCount>=maxSession;
        }
        if(maxTotal>0){
            lim2=totalCount>=maxTotal;
        }
        boolean isLimit=lim1||lim2;

        Log.v(TAG,StringDecoder.decode(new byte[]{}, "")+unitId+ StringDecoder.decode(new byte[]{}, "")+isLimit+ StringDecoder.decode(new byte[]{}, "")+sessionCount+StringDecoder.decode(new byte[]{}, "")+maxSession+StringDecoder.decode(new byte[]{}, "")+totalCount+ StringDecoder.decode(new byte[]{}, "")+maxTotal);
        return isLimit;
    }

    /**
     * 是否即将达到限制
     * @return 即将到达限制
     */
    public boolean isNearLimit(){
        boolean lim1=false;
        boolean lim2=false;
        // Fires one impression early. With maxSession 3 and sessionCount 2, this returns true
        // while isLimited still returns false.
        if(maxSession>0){
            lim1=sessionCount>=maxSession-1;
        }
        if(maxTotal>0){
            lim2=totalCount>=maxTotal-1;
        }
        boolean isLimit=lim1||lim2;

        Log.v(TAG, unitId+ StringDecoder.decode(new byte[]{}, "")+isLimit);
        return isLimit;
    }

    /**
     * 重置
     */
    public void reset(){
        sessionCount=0;
        totalCount=0;
        // Writes the zero back so a new instance for the same unit also starts from zero.
        saveCount();
    }

    public void resetSession(){
        // Only the in-memory session count is cleared; the stored total is untouched.
        sessionCount=0;
    }

    /**
     * 设置最大显示次数
     * @param maxTotal 总次数限制
     */
    public void setMaxTotal(int maxTotal){
        this.maxTotal=maxTotal;
    }

    /**
     * 设置最大显示次数
     * @param maxSession session限制
     */
    public void setMaxSession(int maxSession){
        this.maxSession=maxSession;
    }

    /**
     * 统计显示
     */
    protected void recordImpression(){
        // Each impression bumps both counters and saves the total right away, so a process restart
        // keeps the total but loses the session count.
        sessionCount++;
        totalCount++;
        saveCount();
    }

    /**
     * 请求加载数据
     * @param posId 位置Id
     */
    public abstract void requestLoad(String posId);

    /**
     * 是否准备好数据
     * @return ready
     */
    public abstract boolean isReady();

    /**
     * 是否能显示
     * @return 依据数据
     */
    public boolean canShow(){
        // isReady runs first, so the cap check and its log call happen only when data is ready.
        return isReady()&&!isLimited();
    }
}
