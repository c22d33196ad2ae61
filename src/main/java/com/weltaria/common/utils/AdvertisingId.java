/*
 * Reads the advertising id by binding to the Play services service and sending a raw binder
 * transaction. initGAID checks the thread and the privacy state, binds, and waits on a latch for
 * onServiceConnected. It then calls readId on the binder, stores the result in mGaid and always
 * unbinds. getGAID only returns the last stored value, so initGAID must have run on a worker
 * thread before that value means anything.
 */
package com.weltaria.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.policy.PrivacyHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Google advertising id (GAID), asked from the Google Play services advertising-id service over
 * its binder interface, so no Play services library is needed. Devices without Play services
 * give "".
 */
public class AdvertisingId {
    private static final String TAG = "DBT-AdvertisingId";

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /** Binder call getId() of the service. */
    private static final int TRANSACTION_GET_ID = 1;
    private static final long BIND_TIMEOUT_MS = 2000;

    private static final AdvertisingId sInstance = new AdvertisingId();

    /**
     * Volatile because initGAID writes it on a worker thread while getGAID reads it from others;
     * it stays "" until a read succeeds, and a later failed read keeps the earlier value.
     */
    private volatile String mGaid = "";

    private AdvertisingId() {
    }

    public static AdvertisingId getIntance() {
        return sInstance;
    }

    /**
     * The GAID read by {@link #initGAID()}, "" until then or when unavailable.
     */
    public String getGAID() {
        return mGaid;
    }

    /**
     * Reads the GAID. Blocks up to about 2 s, so call it off the main thread; on the main thread
     * it does nothing. Skipped while collecting user info is not allowed.
     */
    public void initGAID() {
        // Service connection callbacks arrive on the main thread, so waiting on the latch there
        // could never see the connection and would only block the UI until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            DBTLogger.LogE(TAG, "initGAID must not run on the main thread");
            return;
        }
        if (!PrivacyHelper.allowCollectUserInfo()) {
            DBTLogger.LogD(TAG, "initGAID skipped, collecting user info not allowed");
            return;
        }
        Context context = UserAppHelper.curApp();
        if (context == null) {
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous callback hand the binder back to this method.
        final IBinder[] binderHolder = new IBinder[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binderHolder[0] = service;
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(GMS_PACKAGE);
        // Tracked so that the finally block unbinds only after bindService succeeded.
        boolean bound = false;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                DBTLogger.LogD(TAG, "advertising id service not available");
                return;
            }
            // A timeout after 2000 ms, or a connection without a binder, skips the read and leaves
            // mGaid as it was.
            if (latch.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS) && binderHolder[0] != null) {
                String id = readId(binderHolder[0]);
                if (id != null) {
                    mGaid = id;
                }
            }
            DBTLogger.LogD(TAG, "GAID:" + mGaid);
        } catch (Throwable e) {
            DBTLogger.LogE(TAG, "initGAID error: " + e);
        } finally {
            if (bound) {
                try {
                    // Unbinding in finally releases the connection whether the read succeeded,
                    // failed or timed out; errors from unbinding are ignored.
                    context.unbindService(connection);
                } catch (Throwable ignore) {
                }
            }
        }
    }

    private static String readId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token must match the service descriptor for the remote side to accept
            // the call.
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the id string is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels go back to the pool on every path, including a failed transaction.
            reply.recycle();
            data.recycle();
        }
    }
}
