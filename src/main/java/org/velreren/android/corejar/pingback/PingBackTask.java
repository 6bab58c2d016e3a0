/*
 * Wraps one pingback HTTP request (its URL, method type and optional parameters) and runs it
 * either on the calling thread through process or on a per-class background thread through
 * processDelay. doInBackground dispatches on the type to a GET, a form POST built from a map, or a
 * POST carrying a single kdb field. Each response or error goes to the overridable doSuccess or
 * doFailed hook. With the deliver-optimize switch on, obtain and release recycle instances through
 * a shared pool; otherwise obtain always allocates and release does nothing.
 */
package org.velreren.android.corejar.pingback;

import android.os.Handler;
import android.support.v4.util.Pools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.velreren.net.Request;
import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.DeliverOptimize;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.WorkHandler;

/**
 * 网络任务分离，提供统一的执行接口
 */
public class PingBackTask {

    public static final int REQ_GET = 1;
    public static final int REQ_POST = 2;
    public static final int REQ_POST_FOR_KDB = 3;
    /**
     * SynchronizedPool guards acquire and release across threads; it keeps at most five idle tasks
     * and drops any further released ones.
     */
    private static final Pools.SynchronizedPool<PingBackTask> sPool;
    public static final String TAG = "PingBackTask";
    
    static {
        sPool = new Pools.SynchronizedPool<PingBackTask>(5);
    }
    
    private int mRequestType;
    private String mRequestUrl;
    private Object[] paramsObjects;
    private long mDelayMills;
    private WorkHandler mWorkHandler;
    /**
     * One worker per runtime class name, shared by all its instances; lookups and inserts are
     * synchronized on the map itself.
     */
    private static final Map<String, WorkHandler> sWorkHandlers = new HashMap<String, WorkHandler>();
    
    public static PingBackTask obtain(String requestUrl, int requestType) {
    	
    	// The switch is read on every call, so toggling it affects only later obtains.
    	if (DeliverOptimize.isDeliverOptimizeEnable()) {
    		// A pooled task was cleared by release, so its parameters are already null; this
    		// overload restores only the URL and type.
    		PingBackTask pingbackTask = sPool.acquire();
            if (pingbackTask != null) {
            	pingbackTask.mRequestUrl = requestUrl;
            	pingbackTask.mRequestType = requestType;
            } else {
            	pingbackTask = new PingBackTask(requestUrl, requestType);
            }
            return pingbackTask;
		} else {
			return new PingBackTask(requestUrl, requestType);
		}
    }
    
    public static PingBackTask obtain(String requestUrl, int requestType, Object...pram){
    	
    	if (DeliverOptimize.isDeliverOptimizeEnable()) {
    		PingBackTask pingbackTask = sPool.acquire();
            if (pingbackTask != null) {
            	pingbackTask.mRequestUrl = requestUrl;
            	pingbackTask.mRequestType = requestType;
            	pingbackTask.paramsObjects = pram;
            } else {
            	pingbackTask = new PingBackTask(requestUrl, requestType, pram);
            }
            return pingbackTask;
		} else {
			return new PingBackTask(requestUrl, requestType, pram);
		}
    }
    
    /**
     * Only the request fields are cleared; the cached worker handler is kept because it depends
     * only on the class. The caller must not use the task afterwards, and releasing an instance
     * that is still in the pool makes the pool throw IllegalStateException.
     */
    public void release(){

    	if (DeliverOptimize.isDeliverOptimizeEnable()) {
    		mRequestType = 0;
        	mRequestUrl = null;
        	paramsObjects = null;
        	mDelayMills = 0;
        	sPool.release(this);
		}
    }
    
    public String getRequestUrl(){
    	return mRequestUrl;
    }
    
    public PingBackTask(String url, int type) {
        mRequestType = type;
        mRequestUrl = url;
    }

    public PingBackTask(String url, int type, Object... pram) {
    	mRequestType = type;
        mRequestUrl = url;
        paramsObjects = pram;
        mDelayMills = 0;
    }

    /**
     * Empty hooks called from the network listeners; subclasses override them to react to the
     * outcome.
     */
    public void doSuccess() { }

    public void doFailed() { }
    
    protected void doInBackground() {
        // Any type other than the three constants only logs an error and sends nothing; a released
        // task has type 0 and ends up here.
        if(mRequestType == REQ_GET) {
            doGetInNewWay();
        } else if(mRequestType == REQ_POST) {
            doPostInNewWay();
        } else if(mRequestType == REQ_POST_FOR_KDB) {
            doPostForKDB();
        } else {
            DebugLog.log(TAG, "错误的网络操作类型");
        }
    }
	
    /**
     * Runs on the calling thread at once, ignoring the delay.
     */
    public void process(){
    	doInBackground();
    }
    
	/**
	 * Runs on the worker thread of the task's class after mDelayMills.
	 */
	public void processDelay() {
		getWorkHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doInBackground();
			}
		}, this.mDelayMills);
	}
    
    public void doPostInNewWay() {
        Request.RequestBuilder<String> builder = new Request.RequestBuilder<String>();
        builder = builder.url(mRequestUrl).method(Request.HttpMethod.POST);
        // With no parameters the POST is sent without any added fields.
        if(paramsObjects != null) {
            List<? extends NameValuePair> pairs = getNameValue(paramsObjects);
            if(pairs != null) {
                for(NameValuePair pair : pairs) {
                    if(pair != null) {
                        builder.addParam(pair.getName(), pair.getValue());
                    }
                }
            }
        }
        builder.build(String.class).sendRequest(new Listener<String>() {
            @Override
            public void onErrorResponse(NetworkError error) {
                doFailed();
            }

            @Override
            public void onResponse(String response) {
                doSuccess();
            }
        });
    }
    
    public void doGetInNewWay() {
        new Request.RequestBuilder<String>().url(mRequestUrl).build(String.class).sendRequest(new Listener<String>() {
            @Override
            public void onErrorResponse(NetworkError error) {
                doFailed();
            }

            @Override
            public void onResponse(String response) {
                doSuccess();
            }
        });
    }
    
    public void doPostForKDB() {
        Request.RequestBuilder<String> builder = new Request.RequestBuilder<String>();
        builder = builder.url(mRequestUrl).method(Request.HttpMethod.POST);
        if(paramsObjects != null) {
            List<? extends NameValuePair> pairs = getKDBNameValue(paramsObjects);
            if(pairs != null) {
                for(NameValuePair pair : pairs) {
                    if(pair != null) {
                        builder.addParam(pair.getName(), pair.getValue());
                    }
                }
            }
        }
        builder.build(String.class).sendRequest(new Listener<String>() {
            @Override
            public void onErrorResponse(NetworkError error) {
                doFailed();
            }

            @Override
            public void onResponse(String response) {
                doSuccess();
            }
        });
    }
    
    protected List<? extends NameValuePair> getKDBNameValue(Object... params) {
        List<NameValuePair> parList = new ArrayList<NameValuePair>();
        if(!StringUtils.isEmptyArray(params)) {
            // Only the first argument is used; it is cast to String and sent as kdb, so any other
            // type throws ClassCastException.
            parList.add(new BasicNameValuePair("kdb", (String)params[0]));
        }
        return parList;
    }
    
    private List<? extends NameValuePair> getNameValue(Object... params) {
        List<NameValuePair> parList = new ArrayList<NameValuePair>();
        if(!StringUtils.isEmptyArray(params)) {
            // Only a HashMap in the first position is read; any other type, or extra arguments,
            // add nothing. Each entry becomes one form field, so {uid=7} gives uid=7.
            if(params[0] instanceof HashMap) {
                HashMap<String, String> map = (HashMap<String, String>) params[0];
                Set<?> set = map.entrySet();
                for (Iterator<?> iter = set.iterator(); iter.hasNext();) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
                    String key = entry.getKey();
                    String val = entry.getValue();
                    parList.add(new BasicNameValuePair(key, val));
                }
            }
        }
        return parList;
    }
	
    /**
     * Created lazily, one per runtime class and shared by its tasks. The thread is named after the
     * runtime class, e.g. "org.velreren.android.corejar.pingback.PingBackTask_worker".
     */
    public Handler getWorkHandler() {
        // The instance caches its handler, so the map lock is taken only on its first call.
        if (mWorkHandler == null) {
            String name = getClass().getName() + "_worker";
            synchronized (sWorkHandlers) {
                mWorkHandler = sWorkHandlers.get(name);
                if (mWorkHandler == null) {
                    mWorkHandler = new WorkHandler(name);
                    sWorkHandlers.put(name, mWorkHandler);
                }
            }
        }
        return mWorkHandler.getHandler();
    }
}
