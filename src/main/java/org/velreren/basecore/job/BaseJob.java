/*
 * Holds a job's parameters, result type, group and cancel flag, and turns one attempt into a
 * RunResult that the queue reads to decide on a rerun. JobManager calls onAdded when it queues the
 * job, and each attempt goes through safeRun with its attempt number. safeRun stamps the start,
 * calls onRun and reports timing through onComplete. Results travel through a DefaultJobHandler to
 * onCallback, which checks the cancel flag and result type before calling onPostExecutor; a final
 * failure reaches onCancel instead.
 */
package org.velreren.basecore.job;

import android.annotation.SuppressLint;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.job.stats.JobStatsReporter;
import org.velreren.basecore.job.stats.JobTimeStats;
import org.velreren.basecore.utils.ExceptionLogger;

/**
 * Base for a job. Subclasses implement onRun. safeRun drives it, records timing stats and decides
 * whether a failed run is retried.
 */
public abstract class BaseJob<RequestParams, Result> {
	public static final String TAG = "JobStats";
	/**
	 * Passed to onRun on every attempt; setParms ignores empty arrays.
	 */
	protected RequestParams[] params;
	/**
	 * 任务情况统计
	 */
	protected long jobId;
	/**
	 * Millis stamped by onAdded; onComplete reports excuteTime minus this as the wait.
	 */
	protected long addTime;
	protected long excuteTime;
	protected long completeTime;
	private String JobName;

	/**
	 * Per-job limit read by getRetryLimit; JobManager also applies its own limit, so the smaller
	 * of the two ends the retries.
	 */
	protected int retryTimes = 3;
	private boolean postResult = true;
	/**
	 * Attempt number passed to safeRun; JobManager counts from 1.
	 */
	private transient int runCount;
	private transient int threadPriority;
	protected Class<Result> resultClassType;
	protected String groupId;
	protected boolean isCancel;
	protected String jobTag;

	/**
	 * The constructor passes this false value to the handler, because subclass constructors can
	 * only assign it after super() returns.
	 */
	protected boolean ensureToMain = false;
	/**
	 * Builds no handler and sets no group or result type.
	 */
	BaseJob() {

	}
	private DefaultJobHandler mJobHandler = null;
	/**
	 * ensureToMain is read here, during construction. Changing it later does not move the handler
	 * to another looper. A handler FAILED message calls onCancel.
	 */
	@SuppressLint("HandlerLeak") BaseJob(String groupId, Class<Result> resultClassType) {

		this.groupId = groupId;
		this.resultClassType = resultClassType;
		mJobHandler = new DefaultJobHandler(ensureToMain) {
			@Override
			public void onSuccess(Object data) {
				onCallback(data);
			}
			@Override
			public void onFailed() {
				onCancel();
			}
		};
	}

	BaseJob(String groupId) {
		this(groupId, null);
	}

	/**
	 * Writes only groupId; rethrowUnchecked lets an IOException escape without a throws clause.
	 */
	private void writeObject(ObjectOutputStream stream) {
		try {
			stream.writeObject(this.groupId);
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Restores groupId alone; every other field keeps its default value.
	 */
	private void readObject(ObjectInputStream stream) {
		try {
			this.groupId = (String) stream.readObject();
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	public final boolean isPersistent() {
		return false;
	}

	public void onAdded() {
		addTime = System.currentTimeMillis();
	}

	public void onExcute() {
		excuteTime = System.currentTimeMillis();
	}

	public void onComplete() {
		completeTime = System.currentTimeMillis();
		// A retry resets excuteTime but not addTime, so a later attempt's wait includes the
		// earlier attempts. Example: added at 1000, run at 1300 and done at 1450 reports a wait of
		// 300 and a run of 150.
		long waitTime = excuteTime - addTime;
		long runTime = completeTime - excuteTime;
		JobTimeStats timeStats = new JobTimeStats();
		timeStats.setJobName(getJobName());
		timeStats.setWaitTime(waitTime);
		timeStats.setRunTime(runTime);
		JobStatsReporter.getInstance().report(timeStats);
	}

	/**
	 * Cancelled jobs get nothing. A null result is always passed on. A non-null result is passed
	 * on only when resultClassType is set and accepts its class; otherwise it is dropped.
	 */
	public final void onCallback(Object result) {
		if (!isCancel) {
			if (result == null) {
				onPostExecutor(null);
			} else {
				if (resultClassType != null && resultClassType.isAssignableFrom(result.getClass())) {
					onPostExecutor((Result) result);
				}
			}
		}
	}
	/**
	 * Called with the delivered result when the job has not been cancelled.
	 *
	 * @param result the result, or null
	 */
	public void onPostExecutor(Result result) {
	}

	/**
	 * Receives params, which is null until setParms gives a non-empty array; a throw counts as a
	 * failed attempt.
	 */
	public abstract Result onRun(RequestParams... params);

	protected void onCancel() {
	}

	/**
	 * Asked only while attempts remain below getRetryLimit; returning true asks the queue for a
	 * rerun.
	 */
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return false;
	}

	/**
	 * Returns null if the job was already cancelled; nothing runs and no stats are reported.
	 */
	public final JobTask.RunResult safeRun(int runCount){
		JobTask.RunResult runResult = null;
		boolean exceptionFlag = false;
		if(!isCancel){
			this.runCount = runCount;
			if(JobLog.isEnabled()){
				JobLog.d("running job %s", getClass().getSimpleName());
			}
			runResult = new JobTask.RunResult();
			// stays true unless onRun returned normally
			boolean failed = true;
			try{
				onExcute();
				Object data = this.onRun(this.params);
				runResult.data = data;
				runResult.success = true;
				failed = false;
			}catch (Throwable throwable){
				// Debug builds rethrow every failure wrapped. The finally block still runs
				// onComplete.
				if(DebugLog.isDebug()){
					throw new RuntimeException(throwable);
				}
				// Retries only while runCount is below the limit and the hook agrees. If the hook
				// itself throws, exceptionFlag stays true and the job is retried.
				exceptionFlag = (this.runCount < getRetryLimit()) ;
				if(exceptionFlag){
					try{
						exceptionFlag = shouldReRunOnThrowable(throwable);
					} catch (Throwable t) {
						JobLog.e(t, "shouldReRunOnThrowable did throw an exception");
					}
				}else{
					if(DebugLog.isDebug()){
						throw new RuntimeException(throwable);
					}
				}
			} finally{
				// success false asks for a rerun. A final failure posts FAILED and reports success
				// true, so the queue stops retrying. A success posts SUCCESS with the result.
				if(exceptionFlag){
					runResult.success = false;
				}else if(failed){
					try{
						if(isPostResult()){
							mJobHandler.send(DefaultJobHandler.FAILED,null);
						}
						runResult.success = true;
					}catch(Throwable throwable){
						ExceptionLogger.log(throwable);
					}
				}else if(isPostResult()){
					mJobHandler.send(DefaultJobHandler.SUCCESS, runResult.data);
				}
				// Runs on every path, retries included, so each attempt is reported.
				onComplete();
			}
		}

		return runResult;
	}

	protected int getCurrentRunCount() {
		return runCount;
	}

	public final String getRunGroupId() {
		return groupId;
	}

	protected int getRetryLimit(){
		return retryTimes;
	}

	public JobMessenger getJobHandler(){
		return mJobHandler;
	}

	/**
	 * Null or empty arguments are ignored and earlier params are kept.
	 */
	public void setParms(RequestParams... params) {
		if(params != null && params.length > 0){
			this.params = params;
		}
	}

	/**
	 * A run already inside onRun is not stopped, but onCallback then drops its result;
	 * JobCanceller removes the task only from the shared manager.
	 */
	public void cancel(){
		isCancel = true;
		JobCanceller.cancel(jobId);
		onCancel();
	}

	public void setJobName(String jobName) {
		JobName = jobName;
	}

	public String getJobName() {
		return JobName;
	}

	public int getThreadPriority() {
		return threadPriority;
	}

	public void setThreadPriority(int threadPriority) {
		this.threadPriority = threadPriority;
	}

	public boolean isPostResult() {
		return postResult;
	}

	/**
	 * With false, neither SUCCESS nor FAILED is sent, so the handler never reaches onCallback or
	 * onCancel for this job.
	 */
	public void setPostResult(boolean postResult) {
		this.postResult = postResult;
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
