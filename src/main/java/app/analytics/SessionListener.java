/*
 * Callback contract that SessionTracker drives: session start and end, page end with its resume
 * time and duration, periodic interval updates, and raw activity pause and resume.
 */
package app.analytics;

import android.app.Activity;

public interface SessionListener {
	/**
	 * 当会话结束时
	 */
	public void onSessionEnd(String sid, long sessionBeginTime, long duration);

	/**
	 * 会话开始
	 */
	public void onSessionStart();

	/**
	 * 暂停时
	 */
	public void onActivityPauseDone();
	/**
	 * 页面结束时
	 */
	public void onPageEnd(String sid,long sessionBeginTime, String simpleName,
			long activityStartTime, long duration);
	public void onPeriodUpdate(String sid,long sessionBeginTime, long startTime, long duration);
	public void onActivityPaused(Activity activity);
	public void onActivityResumed(Activity activity);
}
