/*
 * Launches the Sarawak Pay app to process an order and relays the app's answer through a
 * SarawakPayCallback. The constructor binds to the app's payment service. Once that binding
 * connects, the AIDL interface names the activity action to open. sendReq stores the callback,
 * starts the app, and registers a receiver for result broadcasts that carry a flag and a state.
 * When the service is unbound, returns no target, or throws, the init activity is opened instead.
 * onDestroy unregisters the receiver and unbinds.
 */
package torrevik.paylibrary;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import my.gov.sarawak.paybills.IPayAidlInterface;

public class SarawakAPI {

    private static final String TAG = "SarawakAPI";

    /**
     * Replaced on every sendReq; the receiver reports to whichever callback is current when a
     * broadcast arrives.
     */
    private SarawakPayCallback mSarawakPayCallback;
    /**
     * Stays null until onServiceConnected runs, so a sendReq made before the binding completes
     * takes the init-activity path.
     */
    private IPayAidlInterface mIPayAidlInterface;
    private BroadcastReceiver mBroadcastReceiver;
    private Context mContext;
    /**
     * Holds bindService's result; when it is false, the AIDL path is never used.
     */
    private final boolean mIsBind;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIPayAidlInterface = IPayAidlInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public SarawakAPI(Context context) {
        mContext = context;
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("my.gov.sarawak.paybills", "my.gov.sarawak.paybills.pay.SarawakPayPayService");
        intent.setComponent(componentName);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        mIsBind = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void sendReq(String orderInfo, SarawakPayCallback callback) {
        mSarawakPayCallback = callback;
        openSarawakPay(orderInfo);
        // The receiver is registered after the launch, and only once per instance.
        receiverBroadcast();
    }

    private void openSarawakPay(String orderInfo) {

        boolean isPackage = APPUtils.checkApkExist(mContext, "my.gov.sarawak.paybills");
        // If the app is missing, the callback fires with fail and status 1 before sendReq returns;
        // receiverBroadcast still runs afterwards.
        if (!isPackage) {
            BaseCallbackBean baseCallbackBean = new BaseCallbackBean.Builder().setFlag("fail").setStatus(1).builder();
            mSarawakPayCallback.payResult(baseCallbackBean);

            return;
        }

        try {
            if (mIPayAidlInterface == null || !mIsBind) {
                Intent intent1 = new Intent("my.gov.sarawak.paybills.login.InitActivity");
                intent1.putExtra("orderInfo", orderInfo);
                intent1.putExtra("payFlag", "torreVik");
                intent1.putExtra("pkgName", mContext.getPackageName());
                mContext.startActivity(intent1);

                return;
            }
            // This remote call can throw RemoteException, which is handled by the catch below.
            String strPackName = mIPayAidlInterface.getTargetPackName();
            if (TextUtils.isEmpty(strPackName)) {
                Intent intent1 = new Intent("my.gov.sarawak.paybills.login.InitActivity");
                intent1.putExtra("orderInfo", orderInfo);
                intent1.putExtra("payFlag", "torreVik");
                intent1.putExtra("pkgName", mContext.getPackageName());
                mContext.startActivity(intent1);

                return;
            }
            Intent intent = new Intent(strPackName);
            // strPackName is used as the intent action; only the AuthActivity and MainActivity
            // actions get launch flags, and any other action is started without them.
            if (!TextUtils.equals(strPackName, "my.gov.sarawak.paybills.login.InitActivity")) {
                if (TextUtils.equals(strPackName, "my.gov.sarawak.paybills.pay.AuthActivity")) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                } else if (TextUtils.equals(strPackName, "my.gov.sarawak.paybills.activity.MainActivity")) {
                    intent.putExtra("url", "000000001/000000001.html");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                }
            }

            // Every launch path carries the same three extras: the order, the pay flag and this
            // app's package name.
            intent.putExtra("orderInfo", orderInfo);
            intent.putExtra("payFlag", "torreVik");
            intent.putExtra("pkgName", mContext.getPackageName());
            mContext.startActivity(intent);
        } catch (RemoteException e) {
            // A failed remote call falls back to the init activity, just like an unbound service.
            e.printStackTrace();
            Intent intent2 = new Intent("my.gov.sarawak.paybills.login.InitActivity");
            intent2.putExtra("orderInfo", orderInfo);
            intent2.putExtra("payFlag", "torreVik");
            intent2.putExtra("pkgName", mContext.getPackageName());
            mContext.startActivity(intent2);
        }
    }

    private void receiverBroadcast() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String tempFlag = intent.getStringExtra("flag");
                        // The default of -1 means a broadcast without a state extra produces no
                        // callback at all.
                        int tempStatus = intent.getIntExtra("state", -1);
                        if (tempStatus != -1) {
                            BaseCallbackBean baseCallbackBean = new BaseCallbackBean.Builder().setFlag(tempFlag).setStatus(tempStatus).builder();
                            mSarawakPayCallback.payResult(baseCallbackBean);
                        }
                    } else {
                        // A null intent is reported as fail with status 2.
                        BaseCallbackBean baseCallbackBean = new BaseCallbackBean.Builder().setFlag("fail").setStatus(2).builder();
                        mSarawakPayCallback.payResult(baseCallbackBean);
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            // Only broadcasts with the "torrevik.paylibrary" action reach this receiver.
            intentFilter.addAction("torrevik.paylibrary");
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    public void onDestroy() {
        // Skipped when sendReq was never called, because no receiver was registered.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        if (mServiceConnection != null) {
            mContext.unbindService(mServiceConnection);
        }
    }
}
