/*
 * Base for pluggable modules that a host builds from a Context, a start-argument string and a
 * Handler, with subclasses supplying the hooks onConstructed, invoke, onExternalActivityResult,
 * onPageChanged and onExit. The module reports back by posting Messages to the shared handler,
 * each tagged in arg1 with PAAS_POSITION. An optional deprecated worker, processThread, runs
 * threadStart, then threadLoop calls spaced by threadInterval, then threadEnd, and after an
 * exception it can be restarted through threadRetry and retryThread. runThread, threadCut,
 * retryThread's restart and endAll all lock the instance, so a stop request and a restart cannot
 * interleave.
 */
package ObveRen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 自定義DLL的基礎類別
 */
public abstract class CmoreDllBase {
    public static final String LOGTAG = "TEST";
    /**
     * Passed to String.split as a regular expression, which works here because it holds no regex
     * metacharacters.
     */
    public static final String SPLIT_COMMA = "<emt>"; // 用於 START 以及 invoke 的時候分開字串使用
    public static final String EMPTY_STRING = "";

    static int version = 1;
    public Context context;
    public String arguments; // 給 START 使用
    public Handler handler;
    public boolean threadRun; // 判定thread要不要啟動
    /**
     * Set true when a worker run starts, and cleared on interrupt, on an exception and when the
     * run finishes.
     */
    public boolean threadIsRunning; // 判定問題的時候

    public boolean activated; // 判定這個DLL是否被關閉了

    /**
     * Written into arg1 of every Message this class posts, so the handler can tell which module
     * sent it.
     */
    public int PAAS_POSITION = 0; // 想要玩多工的時候，這邊給的是PAAS的位置，這邊會設定進去 Handler 的 arg1

    public long threadInterval; // 兩次電流間的間隔(毫秒)

    public processThread thisThread = null;

    private boolean threadStopped; // set by threadCut and endAll so a pending retry does not start

    protected CmoreDllBase(Context context, String startArg, Handler handler, boolean threadRun, int sleeptime) {
        this.context = context;
        this.arguments = startArg;
        this.handler = handler;
        this.threadRun = threadRun;
        // Converts seconds to milliseconds, e.g. sleeptime 3 gives 3000 ms between loop passes.
        this.threadInterval = sleeptime * 1000;

        activated = true;
    }

    /**
     * 取得從 START_DLL 得到的字串，並分解成陣列
     *
     * @param index 陣列的index，從1開始
     * @return
     */
    public String getArgument(int index) {
        if (arguments.indexOf(SPLIT_COMMA) != -1) {
            String[] args = arguments.split(SPLIT_COMMA);
            if (index > 0 && index <= args.length) {
                return args[index - 1];
            } else {
                return EMPTY_STRING;
            }
        } else {
            // With no separator, the whole string counts as argument 1.
            if (index == 1) {
                return arguments;
            } else {
                return EMPTY_STRING;
            }
        }
    }

    /**
     * 當DLL建立成功的時候該做的事
     *
     * @throws Exception
     */
    public abstract void onConstructed() throws Exception;

    /**
     * 當使用者對該畫面有動作的時候該做的事
     *
     * @throws Exception
     */
    public abstract void invoke(String method, String arguments) throws Exception;

    /**
     * 當對話框或按鈕選取檔案後該做的事
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @throws Exception
     */
    public abstract void onExternalActivityResult(int requestCode, int resultCode, Intent data) throws Exception;

    /**
     * 當換頁的時候強制調整螢幕使用的設定
     *
     * @throws Exception
     */
    public abstract void onPageChanged() throws Exception;

    /**
     * 當要從執行緒開始一次電流控制的時候的作法
     *
     * @throws Exception
     */
    @Deprecated
    public void onThreadConstructed() throws Exception {
    }

    ;

    /**
     * 表示這個電流控制開始的時候的作法
     *
     * @throws Exception
     */
    @Deprecated
    public void threadStart() throws Exception {
    }

    ;

    /**
     * 每一次電流控制的時候的動作
     *
     * @throws Exception
     */
    @Deprecated
    public void threadLoop() throws Exception {
    }

    ;

    /**
     * 判定這次電流控制要不要中斷
     *
     * @return
     * @throws Exception
     */
    @Deprecated
    public boolean threadStopSwitch() throws Exception {
        return true;
    }

    ;

    /**
     * 判定這次電流控制要不要暫停
     *
     * @return
     * @throws Exception
     */
    @Deprecated
    public boolean threadPauseSwitch() throws Exception {
        return true;
    }

    ;

    /**
     * 表示這個電流控制結束的時候該做的事
     *
     * @throws Exception
     */
    @Deprecated
    public void threadEnd() throws Exception {
    }

    ;

    /**
     * 表示這次電流控制是不是要給他再重來一次，只有出現 Exception 的時候才會執行
     *
     * @return
     * @throws Exception
     */
    @Deprecated
    public boolean threadRetry() throws Exception {
        return false;
    }


    /**
     * DLL結束的時候該做的事
     *
     * @throws Exception
     */
    public abstract void onExit() throws Exception;

    public class IntentAndBundle {
        Intent intent;
        Bundle bundle;

        public IntentAndBundle(Intent i, Bundle b) {
            intent = i;
            bundle = b;
        }

        public Intent getIntent() {
            return intent;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }

    public class processThread extends Thread {
        private volatile boolean loop; // 在執行電流控制的狀態中用於中途結束這個執行緒用的變數
        long runInterval;
        String cloneArguments;

        public processThread(String arguments) {
            // When threadRun is false, loop starts false, so run calls only threadStart and
            // threadEnd.
            if (threadRun) {
                runInterval = threadInterval;
                loop = threadRun;
                cloneArguments = arguments;
            } else {
                runInterval = 0;
                loop = false;
                cloneArguments = arguments;
            }
        }

        public void run() {
            threadIsRunning = true;
            try {
                threadStart();
                // The default threadStopSwitch returns true, so a subclass must override it for
                // the body to run at all. The default pause switch also returns true, which skips
                // threadLoop.
                while (loop && !threadStopSwitch()) {
                    if (!threadPauseSwitch()) { // 判定是不是要中斷處理
                        threadLoop();
                    }
                    try {
                        Thread.sleep(runInterval);
                    } catch (InterruptedException e) {
                        // An interrupt only clears the flag. Looping continues until threadStop or
                        // the stop switch ends it.
                        threadIsRunning = false;
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                threadIsRunning = false;
                try {
                    // The retry runs on a separate thread. threadEnd below still runs for this
                    // failed run.
                    if (threadRetry()) {
                        retryThread(cloneArguments);
                    }
                } catch (Exception exx) {
                    exx.printStackTrace();
                }
            }
            // Reached on both normal and exceptional exit, so threadEnd is always attempted once
            // per run.
            threadIsRunning = false;
            try {
                threadEnd();
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }

        public void threadStop() { // 用於終止 thread 的
            loop = false;
        }
    }

    @Deprecated
    public synchronized void runThread(String arguments) {
        threadStopped = false;
        thisThread = new processThread(arguments);
        thisThread.cloneArguments = arguments;
        try {
            onThreadConstructed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        thisThread.start();
    }

    @Deprecated
    public synchronized void threadCut() {
        threadStopped = true;
        thisThread.threadStop();
    }

    /**
     * Forwards the external activity result to onExternalActivityResult.
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public void onExternalActivityReturn(int requestCode, int resultCode, Intent intent) {
        try {
            onExternalActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts message code 8888 with the request code in arg2 and the Intent in obj. The host is
     * left to launch the activity.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        Message msg = new Message();
        msg.what = 8888;
        msg.arg1 = PAAS_POSITION;
        msg.arg2 = requestCode;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    /**
     * A single text is sent as is. Several texts are each followed by a newline, e.g. ("a","b")
     * becomes "a\nb\n". An empty call sends "". Nothing is posted when handler is null.
     */
    protected void toast(String... texts) {
        if (texts != null && handler != null) {
            String sendtext = "";
            if (texts.length == 1) {
                sendtext = texts[0];
            } else {
                String enter = "\n";
                for (String t : texts) {
                    sendtext += t;
                    sendtext += enter;
                }
            }
            Message msgs = new Message();
            msgs.what = 5010;
            msgs.arg1 = PAAS_POSITION;
            msgs.obj = sendtext;
            handler.sendMessage(msgs);
        }
    }

    /**
     * Exceptions from invoke are logged and swallowed, so callers never see them.
     */
    public void doThis(String doThis, String options) {
        try {
            invoke(doThis, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void retryThread(final String arg) {
        new Thread() {
            public void run() {
                // The counter adds no delay, so the restart follows almost at once.
                for (int i = 0; i <= 10; i++) {
                    if (i == 10) {
                        // Checks and restarts under the same lock that threadCut and endAll take,
                        // so a stop issued before this point prevents the new run.
                        synchronized (CmoreDllBase.this) {
                            if (!threadStopped) {
                                runThread(arg);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 對應 PRINT_OUT 用的
     *
     * @param items
     */
    @Deprecated
    public void printOut(String[] items) {
        Message msgs = new Message();
        msgs.what = 7259;
        msgs.arg1 = PAAS_POSITION;
        // Always targets printer 1, while the overload below lets the caller choose.
        msgs.arg2 = 1;
        msgs.obj = items;
        handler.sendMessage(msgs);
    }

    /**
     * 對應 PRINT_OUT 用的
     *
     * @param items
     */
    public void printOut(int printer, String[] items) {
        Message msgs = new Message();
        msgs.what = 7259;
        msgs.arg1 = PAAS_POSITION;
        msgs.arg2 = printer;
        msgs.obj = items;
        handler.sendMessage(msgs);
    }

    /**
     * activated becomes false only when a worker thread was ever created. onExit runs outside the
     * lock, and its exceptions are logged.
     */
    public void endAll() {
        synchronized (this) {
            threadStopped = true;
            if (thisThread != null) {
                thisThread.threadStop();
                activated = false;
            }
        }
        try {
            onExit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
