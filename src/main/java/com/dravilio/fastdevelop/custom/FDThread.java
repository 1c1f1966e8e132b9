/*
 * Bundles a Handler with a Thread so network failures raised while it runs reach the Handler as
 * empty messages: connectionTimeOut sends 10001, networkException 10002, resultIsNull 10003 and
 * networkDisable 10004. Each constructor mirrors a Thread constructor. It stores the Handler and
 * then passes the new, not yet started thread to the optional FDThreadListener.
 */
package com.dravilio.fastdevelop.custom;

import android.os.Handler;

import com.dravilio.fastdevelop.listener.FDNetworkExceptionListener;
import com.dravilio.fastdevelop.listener.FDThreadListener;

public class FDThread extends Thread{
    public FDThread(Handler handler,FDThreadListener fDThreadListener) {
        super();
        this.handler=handler;
        // The handler is assigned first so the listener already sees it. Field initializers have
        // run by now, so fdNetworkExceptionListener is also ready.
        doFDThreadCreate(fDThreadListener);
    }

    public boolean flag=true;
    protected Handler handler;
    /**
     * Each callback posts through the stored handler, so the message is handled on the Handler's
     * looper thread, not on this thread; a null handler makes any callback throw
     * NullPointerException.
     */
    protected FDNetworkExceptionListener fdNetworkExceptionListener = new FDNetworkExceptionListener() {

        @Override
        public void resultIsNull() {
            handler.sendEmptyMessage(10003);
        }

        @Override
        public void networkException() {
            handler.sendEmptyMessage(10002);
        }

        @Override
        public void networkDisable() {
            handler.sendEmptyMessage(10004);

        }

        @Override
        public void connectionTimeOut() {
            handler.sendEmptyMessage(10001);
        }
    };

    public FDThread(Runnable target,Handler handler,FDThreadListener fDThreadListener) {
        super(target);
        this.handler=handler;
        doFDThreadCreate(fDThreadListener);
    }

    public FDThread(Runnable target, String name,Handler handler,FDThreadListener fDThreadListener) {
        super(target, name);
        this.handler=handler;
        doFDThreadCreate(fDThreadListener);
    }

    public FDThread(String name,Handler handler,FDThreadListener fDThreadListener) {
        super(name);
        this.handler=handler;
        doFDThreadCreate(fDThreadListener);
    }

    public FDThread(ThreadGroup group, Runnable target,Handler handler,FDThreadListener fDThreadListener) {
        super(group, target);
        this.handler=handler;
        doFDThreadCreate(fDThreadListener);
    }

    public FDThread(ThreadGroup group, Runnable target, String name,
                    long stackSize,Handler handler,FDThreadListener fDThreadListener) {
        super(group, target, name, stackSize);
        this.handler=handler;
        doFDThreadCreate(fDThreadListener);
    }

    public FDThread(ThreadGroup group, Runnable target, String name,Handler handler,FDThreadListener fDThreadListener) {
        super(group, target, name);
        this.handler=handler;
        doFDThreadCreate(fDThreadListener);
    }

    public FDThread(ThreadGroup group, String name,Handler handler,FDThreadListener fDThreadListener) {
        super(group, name);
        this.handler=handler;
        doFDThreadCreate(fDThreadListener);
    }

    /**
     * A null listener is skipped. Otherwise it is called from inside the constructor, before
     * start(), so it may configure the thread but the thread cannot be running yet.
     */
    private void doFDThreadCreate(FDThreadListener fDThreadListener){
        if(fDThreadListener!=null){
            fDThreadListener.fdThreadCreate(this);
        }
    }
}
