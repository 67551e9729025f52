/*
 * Measures how long the app is in use by turning Android activity lifecycle callbacks and a
 * repeating handler task into session events for a SessionListener. start must run first: it fixes
 * the time base, registers a broadcast receiver and lifecycle callbacks, and begins the first
 * session. Resume and pause record per-activity times in activityResumeTimes and report page
 * durations, and the started-activity count falling to zero closes the session. periodicUpdateTask
 * reports elapsed intervals while a session is active. All times come from currentElapsedTime, and
 * sessionId, sessionBeginTime and lastUpdateTime are shared by every report.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import analytics.Analytics;
import analytics.AppUtils;
import app.core2.AppContext;
import codec.StringDecoder;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 该类用来实现用户使用应用的时间长度监控
 * 
 */
public class SessionTracker {
	/**
	 * Static, so the guard in start holds across all SessionTracker instances in the process; this
	 * class never clears it.
	 */
	private static boolean isInit = false;

	/**
	 * The time base is reset before startSession so the first sessionStartTime is read against it,
	 * and listener is stored before startSession so onSessionStart reaches it. A second call after
	 * a successful one only logs and returns.
	 */
	public void start(Context context,final SessionListener listener) {
		if (isInit) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		// 基准时间
		resetBaseTimes();		

		eventReceiver = new EventReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(StringDecoder.decode(new byte[]{}, ""));
		filter.addAction(StringDecoder.decode(new byte[]{}, ""));
		filter.addAction(StringDecoder.decode(new byte[]{}, ""));
		context.getApplicationContext().registerReceiver(eventReceiver, filter);
		Application app = (Application) context.getApplicationContext();

		DEBUG = isDebug(context);

		if (activityStack != null) {
			activityStack.clear();
		}
		activityStack = new LinkedList<Activity>();
		this.listener = listener;
		startSession();

		// 处理Activity生命周期回调
		registerLifecycleCallbacks(app);

		// Begins the repeating update loop; each run reschedules itself through sendPeriodicUpdate
		// while the session stays active.
		AppContext.getHandler().postDelayed(periodicUpdateTask, updateIntervalSeconds * 1000);
		isInit = true;
	}

	private void registerLifecycleCallbacks(Application app) {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

			public void onActivityStopped(Activity activity) {
				log(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
				// Stops pair with starts, so the count reaches zero only when none of the app's
				// started activities remain, and that ends the session.
				startedActivityCount--;
				if (startedActivityCount == 0) {
					stopSession(StringDecoder.decode(new byte[]{}, ""));
				}

			}

			public void onActivityStarted(Activity activity) {
				log(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
				startedActivityCount++;
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			public void onActivityResumed(final Activity activity) {
				try
				{
					if(listener!=null)
					listener.onActivityResumed(activity);
					Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
					  // Reads a stored wall-clock timestamp in milliseconds with a default of 0,
					  // so with nothing stored the gap equals the whole current time and counts as
					  // new.
					  long lastTime = AppUtils.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), 0);
                    long bHour = (System.currentTimeMillis() - lastTime);
                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + bHour);
                    isNewSession = false;
                    // A gap over 30 seconds marks a new session: a stored time of 10,000 ms and a
                    // resume at 45,000 ms give 35,000, so isNewSession becomes true and the next
                    // initSession issues a fresh sessionId; a gap of 20,000 keeps the old one.
                    if (bHour > 30 * 1000)
                    {
                    	Analytics.sendMapEvent(StringDecoder.decode(new byte[]{}, ""), null, true, false);
                    	AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
                    	try
                    	{
                    		MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                    		Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    	}catch(Exception ex){
                    		ex.printStackTrace();
                    	}                    	
                    	isNewSession = true;
                    }
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				String simpleName = activity.getComponentName().getClassName();
				log(StringDecoder.decode(new byte[]{}, "") + simpleName);
				
				// Keyed by full class name; a second resume of the same class before its pause
				// overwrites the earlier time.
				activityResumeTimes.put(simpleName, currentElapsedTime());
				// The session is inactive after the last activity stopped or after the receiver's
				// second action; resuming restarts it, keeping the old sessionId unless
				// isNewSession was set above.
				if (!sessionActive) {
					startSession();					
				}
				checkSessionTimeout();

				// Clamps the counter if stops have outnumbered starts.
				if(startedActivityCount<0)
				{
					startedActivityCount = 0;
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {

				try {
					if(listener!=null)
					listener.onActivityPaused(activity);
					Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
					// Stores the current wall-clock time through AppUtils; failures here are
					// ignored so the duration report below still runs.
					AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
				} catch (Exception e) {
				}

				String simpleName = activity.getComponentName().getClassName();
				log(StringDecoder.decode(new byte[]{}, "") + simpleName);
				// Reporting also sends an interval update and reschedules the timer, and both
				// happen before onActivityPauseDone.
				reportActivityDuration(simpleName);

				if (listener != null) {
					listener.onActivityPauseDone();
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				log(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				log(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
			}
		});
	}

	private void onAppExit() {
	}

	private boolean isDebug(Context context) {
		// True when the application info carries the debuggable flag; this gates log output.
		return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	private void log(String str) {
		if (!DEBUG) {
			return;
		}
		Log.v(TAG, str);
	}

	/**
	 * Returns the most recently added activity, or null when the list is empty or not yet created.
	 */
	private Activity getTopActivity() {
		if (activityStack != null && activityStack.size() > 0) {
			return activityStack.get(activityStack.size() - 1);
		}
		return null;
	}

	/**
	 * Returns whether the activity was in the list; an empty or absent list gives false without
	 * searching.
	 */
	private boolean removeActivity(Activity activity) {
		if (activityStack != null && activityStack.size() > 0) {
			return activityStack.remove(activity);
		}
		return false;
	}

	private void onAppInit(Application application) {

	}

	/**
	 * 会话是否处于活动状态
	 */
	private boolean sessionActive = true;
	/**
	 * 是否为新的会话
	 */
	private boolean isNewSession = true;

	private boolean sendOnStart = false;
	private boolean sendOnResume = false;

	/**
	 * 当前会话开始时间
	 */
	private long sessionStartTime = 0;

	/**
	 * 系统启动时间
	 */
	private long elapsedBaseTime = SystemClock.elapsedRealtime();

	/**
	 * 系统基准时间
	 */
	private long wallBaseTime = System.currentTimeMillis();


	private final String TAG = StringDecoder.decode(new byte[]{}, "");

	private Activity currentActivity;

	/**
	 * Replaced with a new empty list by each successful start.
	 */
	private List<Activity> activityStack = null;
	/**
	 * Activity Started计数
	 */
	private int startedActivityCount = 0;
	/**
	 * 会话ID
	 */
	private String sessionId;

	/**
	 * 会话开始
	 */
	private long sessionBeginTime = 0;

	/**
	 * 随机数
	 */
	private final Random random = new Random();

	/**
	 * 当前统计结束时间
	 */
	private long lastUpdateTime = 0;
	/**
	 * 数据更新间隔，单位(s)
	 */
	private long updateIntervalSeconds = 30;

	/**
	 * May be null; each callback path checks it, and reportActivity is only reached after such a
	 * check.
	 */
	private SessionListener listener;

	/**
	 * 构造
	 */
	public SessionTracker() {
		super();
		// Overwritten by the first initSession, because isNewSession starts true.
		sessionId = StringDecoder.decode(new byte[]{}, "");
	}

	/**
	 * Set from the debuggable flag in start; until then log prints nothing.
	 */
	private boolean DEBUG = false;

	/**
	 * 重置基准时间
	 */
	private void resetBaseTimes() {
		// Both clocks are read together so currentElapsedTime can add monotonic elapsed time to
		// this wall-clock anchor.
		elapsedBaseTime = SystemClock.elapsedRealtime();
		wallBaseTime = System.currentTimeMillis();
	}

	/**
	 * 当前时间（毫秒）
	 */
	private long currentElapsedTime() {
		// Wall time that ignores later clock changes: anchor wall 1,000,000 and anchor elapsed
		// 5,000, with elapsed now 8,000, gives 1,003,000.
		return wallBaseTime + (SystemClock.elapsedRealtime() - elapsedBaseTime);
	}

	/**
	 * 开始记录
	 */
	private void startSession() {
		log(StringDecoder.decode(new byte[]{}, "") + sessionStartTime);

		if (listener != null) {
			listener.onSessionStart();
		}

		initSession();
	}

	/**
	 * Starts a timing segment: sessionStartTime and lastUpdateTime move to now, while sessionId
	 * and sessionBeginTime change only for a new session, so a continued session keeps its first
	 * begin time. The id joins the start-time digits and a random 0 to 999: start 1,000 and draw
	 * 42 give "100042".
	 */
	private void initSession() {
		this.sessionStartTime = currentElapsedTime();
		random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
		if (isNewSession) {
			sessionId = "" + sessionStartTime + random.nextInt(1000);
			sessionBeginTime = sessionStartTime;
		}
		lastUpdateTime = sessionStartTime;
		sessionActive = true;
		scheduleUpdate();
	}

	/**
	 * 记录会话结束
	 * 
	 * @param label
	 *            被stop的标签
	 */
	private void stopSession(String label) {

		// Repeated stops return here, so onSessionEnd fires once per active segment.
		if (!sessionActive)
			return;
		long now = currentElapsedTime();
		if (listener != null) {
			// Measured from sessionStartTime, the current segment, not from sessionBeginTime.
			long duration = now - sessionStartTime;
			log(StringDecoder.decode(new byte[]{}, "") + label + StringDecoder.decode(new byte[]{}, "") + duration);
			this.listener.onSessionEnd(sessionId, sessionBeginTime, duration);
		}
		sessionActive = false;
	}

	/**
	 * Activity使用结束
	 * 
	 * @param name
	 *            Activity类名
	 */
	private void reportActivityDuration(String name) {		
		try {
			if (!TextUtils.isEmpty(name)) {
				// If no resume time was recorded for the name, unboxing null throws and the catch
				// skips the report, but the update below still runs.
				long startTime = this.activityResumeTimes.remove(name);
				long endTime = currentElapsedTime();
				long duration = endTime - startTime;

				// 记录消耗的时长
				if (listener != null) {
					reportActivity(this.sessionId, sessionBeginTime, name, startTime, duration);
				}
			}
		} catch (Exception e) {
		}
		sendPeriodicUpdate();
	}

	private void reportActivity(String sid,long sessionBeginTime,String simpleName, long activityStartTime, long duration) {
		// Pages that end after the session went inactive are not reported.
		if (!sessionActive) {
			return;
		}
		this.listener.onPageEnd(sid, sessionBeginTime, simpleName, activityStartTime, duration);
	}

	private void sendPeriodicUpdate() {
		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
		try {
			long now = currentElapsedTime();
			if (listener != null) {
				// Covers the time since the previous update or segment start; moving
				// lastUpdateTime to now makes reports adjacent, so updates at 30,000 and 60,000
				// after a start at 0 each report 30,000.
				long duration = now - lastUpdateTime;
				listener.onPeriodUpdate(sessionId, sessionBeginTime, lastUpdateTime, duration);
				lastUpdateTime = now;
				Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + duration);
			}
		} catch (Exception ex) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			ex.printStackTrace();
		}		

		// Rescheduled even when the listener is missing or threw, so the loop continues.
		scheduleUpdate();
		
	}

	/**
	 * Removing before posting keeps this path from stacking copies; the delay is
	 * updateIntervalSeconds times 1000, 30,000 ms by default.
	 */
	private void scheduleUpdate() {
		try {
			AppContext.getHandler().removeCallbacks(periodicUpdateTask);
		} catch (Exception e) {

		}
		try {
			AppContext.getHandler().postDelayed(periodicUpdateTask, updateIntervalSeconds * 1000);
		} catch (Exception e) {

		}

	}

	private final Runnable periodicUpdateTask = new Runnable() {

		@Override
		public void run() {
			// Returning without sendPeriodicUpdate also skips rescheduling, so the loop ends until
			// initSession schedules it again.
			if (!sessionActive) {
				return;
			}
			sendPeriodicUpdate();
		}
	};

	/**
	 * 每个Activity的启动时间
	 */
	private final Map<String, Long> activityResumeTimes = new LinkedHashMap<String, Long>();

	private EventReceiver eventReceiver;

	private class EventReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
				Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
			} else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
				Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

				// Flushes the open interval before deactivating, so time up to this broadcast is
				// reported once and the timer chain then stops.
				if (sessionActive) {
					sendPeriodicUpdate();
				}
				sessionActive = false;
			} else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {

			}
		}
	}

	/**
	 * 检查会话是否长时间未更新
	 */
	private void checkSessionTimeout() {
		long now = currentElapsedTime();
		// The threshold is the update interval plus 10 seconds, 40,000 ms by default: with the
		// last update at 0 and now at 45,000, the session is reinitialised as new, since regular
		// updates would have moved lastUpdateTime forward.
		if (now - lastUpdateTime > (updateIntervalSeconds + 10) * 1000) {
			isNewSession = true;
			initSession();
		}
	}
}
