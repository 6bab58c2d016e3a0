/*
 * Singleton bus module for the device fingerprint: init must run first, keeping the application
 * context and registering with CommunicationManager, after which bus queries arrive at
 * getDataFromModule. A fingerprint query reads the store's cache, then its file, and on a miss or
 * expiry starts one asynchronous server request while answering an empty string at once. The
 * fetching flag, guarded by the instance lock, keeps requests from overlapping until a callback
 * clears it.
 */
package com.velreren.security.fingerprint;

import android.content.Context;

import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;
import com.velreren.security.fingerprint.request.DevInfoCollector;
import com.velreren.security.fingerprint.request.FingerPrintRequester;
import com.velreren.security.fingerprint.storage.FingerPrintStore;

import org.velreren.video.module.fingerprint.exbean.FingerPrintCallback;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ICommunication;

/**
 * The device fingerprint module on the bus. Actions 101 and 102 answer the stored fingerprint while
 * it is within its ttl, else "" and fetch a new one from the fingerprint server (one fetch at a
 * time); 103 answers the device information sent with it (dim).
 */
public class FingerPrintManager implements ICommunication<FingerPrintExBean> {

    private static final FingerPrintManager INSTANCE = new FingerPrintManager();

    private Context context;
    private boolean fetching;

    public static FingerPrintManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the module on the bus.
     */
    public void init(Context context) {
        // The application context keeps no activity alive in this process-wide singleton; getDim
        // and the fallback in getDataFromModule use it, so before init it is null.
        this.context = context.getApplicationContext();
        CommunicationManager.getInstance().registerModule(CommunicationManager.MODULE_FINGERPRINT, this);
    }

    /**
     * The device information as JSON, also kept in the fingerprint store.
     */
    public String getDim() {
        DevInfoCollector collector = new DevInfoCollector(context);
        collector.collect();
        String dim = collector.toJson();
        FingerPrintStore store = new FingerPrintStore(context);
        store.saveDevEnvInfo(dim);
        store.writeDevEnvFile(dim);
        return dim;
    }

    @Override
    public Object getDataFromModule(FingerPrintExBean bean) {
        Context ctx = bean.context != null ? bean.context : context;
        // The action is read relative to the module id, e.g. an action of module + 101 selects the
        // fingerprint; any other offset answers null.
        switch (bean.getAction() - bean.getModule()) {
            case 101:
            case 102:
                return getFingerPrint(ctx);
            case 103:
                return getDim();
            default:
                return null;
        }
    }

    @Override
    public void sendDataToModule(FingerPrintExBean bean) {
    }

    private String getFingerPrint(Context ctx) {
        FingerPrintStore store = new FingerPrintStore(ctx);
        try {
            String fp = store.getCachedFingerPrint();
            // Cache first, then the file; an expired fingerprint in either throws and skips
            // straight to the fetch.
            if (fp == null) {
                fp = store.readFingerPrintFile();
            }
            if (fp != null) {
                return fp;
            }
        } catch (FingerPrintExpiredException e) {
            // fetched anew below
        }
        // The caller gets "" now, not the result of this fetch; the callbacks below don't hand the
        // value back.
        fetch(ctx);
        return "";
    }

    private synchronized void fetch(Context ctx) {
        if (fetching) {
            return;
        }
        // Set before the request starts, so a query during the fetch returns at the check above;
        // done() clears it on success and failure alike.
        fetching = true;
        new FingerPrintRequester().requestFingerPrint(ctx, new FingerPrintCallback() {
            @Override
            public void onSuccess(String fingerPrint) {
                done();
            }

            @Override
            public void onFailed(String reason) {
                done();
            }
        });
    }

    private synchronized void done() {
        fetching = false;
    }
}
