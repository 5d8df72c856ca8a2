/*
 * Loads the DLF plug-in classes named in a list of DlfParam settings, keeps one instance per class
 * name, and connects each instance to the host through an AppInterface built in getDLF. Data
 * values and status changes from a DLF go through handleDlfOutput, which posts them to the main
 * looper and passes them to every registered OutputListener. The two abstract listener classes
 * narrow that first to indexed output columns and then to JavaScript call strings. Channel sends
 * from one DLF are posted to the main looper and delivered to the DLF whose dlf index equals the
 * sender's link-out index. dlfStatuses holds both the live instances and their status maps, and
 * destroy empties it along with the listeners.
 */
package com.altatix.cmorepaas.cmoredlf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.altatix.cmorepaas.contexts.CmorePAASApplication;
import com.altatix.cmorepaas.contexts.FullScreenDLFActivity;
import com.mirinor.cmoredlf.library.CmoreDLF;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class DLFManager {

    /**
     * Static and keyed by DLF class name, so it outlives any one manager, and a later request from
     * the same class replaces the earlier fragment; destroy does not clear it.
     */
    public static HashMap<String,Fragment> requestedFragments = new HashMap<>();

    /**
     * Creates every configured DLF up front through getDLF, printing and skipping any that fail to
     * load, and returns this so the call can be chained after the constructor.
     */
    public DLFManager initializeAll(){
        for(DlfParam param: dlfParams){
            try {
                getDLF(param.dlfClassName);
            } catch (CmoreDLFException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Called on the main looper for each value a DLF writes, together with the DlfParam matched to
     * that DLF's class.
     */
    public interface OutputListener {
        void onOutput(CmoreDLF dlf, DlfParam param, String title, String value);
    }

    /**
     * Returns a copy of the parameters of the first setting whose class name matches the
     * instance's class, so callers can change it without touching the configuration.
     */
    public HashMap<String,String> getParamsMap(CmoreDLF dlf) throws CmoreDLFException{
        for(DlfParam param: dlfParams){
            if(param.dlfClassName.equals( dlf.getClass().getName() )){
                return new HashMap<>(param.parameters);
            }
        }
        throw new CmoreDLFException("Not finding parameter map for "+dlf.getClass().getName());
    }

    /**
     * The dlf must be one created by getDLF and not yet dropped by destroy, since only those have
     * an entry in dlfStatuses; the returned copy is a snapshot that later status changes do not
     * reach.
     */
    public HashMap<String, String> getStatusMap(CmoreDLF dlf) throws CmoreDLFException{
        return new HashMap<>(dlfStatuses.get(dlf));
    }

    /**
     * Matches by runtime class name, so when two settings name the same class the first in list
     * order wins, here and in getParamsMap alike.
     */
    private DlfParam getDlfParam(CmoreDLF dlf) throws CmoreDLFException {
        for(DlfParam param: dlfParams){
            if(param.dlfClassName.equals( dlf.getClass().getName() )){
                return param;
            }
        }

        throw new CmoreDLFException("Settings for "+dlf.getClass().getName()+" not found!!");
    }

    /**
     * Narrows each output to an output index and column taken from the DLF's configured outputs;
     * subclasses only see values whose title is a configured column.
     */
    public abstract static class CmoreIoOutputListener implements OutputListener{

        public abstract void onCmoreIoOutput(int dlfIndex, int dlfOutputIndex, int column, String value);

        /**
         * Outputs are scanned in outputArray key order and columns left to right, and the first
         * column equal to the title wins. For outputs {2: [temp, hum]} and title hum,
         * onCmoreIoOutput gets output 2 and column 1. Null or empty column entries never match,
         * and an unmatched title is only logged.
         */
        @Override
        public final void onOutput(CmoreDLF dlf, DlfParam param, String title, String value) {
            for(int outputIndexI=0 ; outputIndexI < param.outputArray.size() ; outputIndexI++){

                final int outputIndex = param.outputArray.keyAt(outputIndexI);
                String[] outputArray = param.outputArray.valueAt(outputIndexI);

                for(int column=0;column<outputArray.length;column++){

                    String currentColumn = outputArray[column];

                    if(currentColumn!=null && !currentColumn.equals("") && currentColumn.equals(title)){
                        onCmoreIoOutput(param.dlfIndex, outputIndex, column, value);
                        return;
                    }
                }

            }

            Log.d(CmoreDLF.class.getSimpleName(), "Not Recognized output column = "+title+", value = "+value+", class = "+param.dlfClassName);
        }
    }

    /**
     * Turns each matched column value into a JavaScript statement string; subclasses decide where
     * to run it.
     */
    public abstract static class JavaScriptOutputListener extends CmoreIoOutputListener {

        public abstract void onJavaScriptOutput(String javaScriptFragment);

        @Override
        public final void onCmoreIoOutput(int dlfIndex, int dlfOutputIndex, int column, String value) {
            // The array has one slot per column up to the matched one and only the last is filled,
            // so Arrays.toString yields a JavaScript array literal with null before the value. For
            // dlfIndex 1, output 2, column 1 and value 5 the statement is DLFOutput1_2([null,
            // "5"]);.
            final String[] args = new String[column+1];
            // value is quoted as a JavaScript string literal
            args[column] = JSONObject.quote(String.valueOf(value));

            onJavaScriptOutput("DLFOutput"+dlfIndex+"_"+dlfOutputIndex+"("+ Arrays.toString(args) +");");
        }

    }

    /**
     * Returns the live instance whose class name matches, or else loads the class through the
     * application's class loader, builds it with its public no-argument constructor and wraps any
     * reflective failure in CmoreDLFException. A new instance receives its AppInterface through
     * onCreate before it is returned.
     */
    public CmoreDLF getDLF(String dlfClassName) throws CmoreDLFException {
        for(final CmoreDLF dlf: dlfStatuses.keySet()){
            if( dlf.getClass().getName().equals(dlfClassName) ){
                return dlf;
            }
        }

        CmoreDLF dlf;
        try {
            dlf = (CmoreDLF) application.getClassLoader().loadClass(dlfClassName).getConstructor().newInstance();
        } catch (InstantiationException e) {
            throw new CmoreDLFException(e);
        } catch (IllegalAccessException e) {
            throw new CmoreDLFException(e);
        } catch (InvocationTargetException e) {
            throw new CmoreDLFException(e);
        } catch (NoSuchMethodException e) {
            throw new CmoreDLFException(e);
        } catch (ClassNotFoundException e) {
            throw new CmoreDLFException(e);
        }

        // Registered before onCreate so that a setStatus call made during onCreate finds its
        // status map, and a repeated getDLF for this class returns this instance.
        dlfStatuses.put(dlf, new HashMap<String, String>());

        final CmoreDLF cmoreDlf = dlf;

        cmoreDlf.onCreate(new CmoreDLF.AppInterface() {

            @Override
            @Nullable
            public CmoreDLF.ChannelOut getChannelOut() {
                // Returns null when the DLF has no link or its settings cannot be found, so
                // callers must check before sending; otherwise each call builds a fresh ChannelOut
                // that fixes its target index once.
                try {
                    // link out index 0 means no linked DLF
                    if(getDlfParam(cmoreDlf).linkOutIndex == 0){
                        return null;
                    }
                } catch (CmoreDLFException e) {
                    e.printStackTrace();
                    return null;
                }

                return new CmoreDLF.ChannelOut() {

                    final int dlfOutputTarget;
                    {
                        try {
                            dlfOutputTarget = getDlfParam(cmoreDlf).linkOutIndex;
                        } catch (CmoreDLFException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public PipedOutputStream createOutputStream(final HashMap<String, String> metadata) throws IOException{
                        // The connected input end goes to the linked DLF and the output end back
                        // to the caller, who writes the bytes the receiver reads.
                        PipedOutputStream out = new PipedOutputStream();
                        PipedInputStream in = new PipedInputStream();

                        out.connect(in);

                        sendInputStream(metadata, in);//no thread created here

                        return out;
                    }

                    @Override
                    public void sendJSONObject(final HashMap<String, String> metadata, final JSONObject json) {
                        // Runs on the main looper and delivers to the first live DLF whose dlf
                        // index equals the link target, then stops; if none matches, the object is
                        // dropped silently. A DLF whose settings are missing is printed and
                        // skipped.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for(final CmoreDLF dlf : dlfStatuses.keySet()){
                                    try {
                                        if( getDlfParam(dlf).dlfIndex != dlfOutputTarget){
                                            continue;
                                        }
                                        dlf.onReceiveFromChannel().onJSONObjectReceived(metadata, json);
                                        return;
                                    } catch (CmoreDLFException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
                    }

                    @Override
                    public void sendInputStream(final HashMap<String, String> metadata, final InputStream fileInputStream) {
                        // Same delivery rule as sendJSONObject, for a stream.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for(final CmoreDLF dlf : dlfStatuses.keySet()){
                                    try {
                                        if( getDlfParam(dlf).dlfIndex != dlfOutputTarget){
                                            continue;
                                        }
                                        dlf.onReceiveFromChannel().onInputStreamReceived(metadata, fileInputStream);
                                        return;
                                    } catch (CmoreDLFException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
                    }

                    @Override
                    public void sendFile(final HashMap<String, String> metadata, final File inputFile) {
                        // Same delivery rule as sendJSONObject, for a file.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for(final CmoreDLF dlf : dlfStatuses.keySet()){
                                    try {
                                        if( getDlfParam(dlf).dlfIndex != dlfOutputTarget){
                                            continue;
                                        }
                                        dlf.onReceiveFromChannel().onFileReceived(metadata, inputFile);
                                        return;
                                    } catch (CmoreDLFException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
                    }
                };
            }

            @Override
            public void requestNewActivity(Fragment fragment) {
                // Goes through a fresh Output so both entry points store the fragment and start
                // the full-screen activity the same way.
                getOutput().requestNewActivity(fragment);
            }

            @Override
            public void startActivityForResult(@NonNull Class<? extends Activity> proxyActivityClass, @Nullable Bundle requestExtras, int requestCode, @Nullable PreferenceManager.OnActivityResultListener onActivityResultCallback) {
                // Wraps the request in a RequestActivityForResultFragment and hands it on like any
                // other requested fragment.
                requestNewActivity( RequestActivityForResultFragment.getInstance(proxyActivityClass, requestExtras, requestCode, onActivityResultCallback) );
            }

            @Override
            public Context getContext() {
                return application.getCurrentContext();
            }

            @Override
            public HashMap<String, String> getParameters() {
                // Falls back to an empty map when no setting matches, so the DLF never receives
                // null.
                try {
                    return getParamsMap(cmoreDlf);
                } catch (CmoreDLFException e) {
                    e.printStackTrace();
                    return new HashMap<>();
                }
            }

            @Override
            public CmoreDLF.Output getOutput() {
                // A new Output is built on each call, but every one writes for this same DLF
                // instance.
                return new CmoreDLF.Output() {

                    @Override
                    public void writeDataValue(String title, String value) {
                        try {
                            // A failure to find this DLF's settings is only logged, and the value
                            // is not delivered.
                            handleDlfOutput(cmoreDlf, title, value);
                        } catch (CmoreDLFException e) {
                            Log.e(CmoreDLF.class.getSimpleName(), cmoreDlf.getClass().getName(), e);
                        }
                    }

                    @Override
                    public void setStatus(String statusKey, String statusValue) {
                        // Records the status, then sends it as an ordinary data value, so
                        // listeners see status keys as output titles and a status key listed in
                        // the outputs reaches its column.
                        dlfStatuses.get(cmoreDlf).put(statusKey, statusValue);

                        writeDataValue(statusKey, statusValue);
                    }

                    @Override
                    public void requestNewActivity(Fragment fragment) {

                        // Keyed by the same class name that is put into FullScreenDLFActivity's
                        // start intent.
                        DLFManager.requestedFragments.put(dlfClassName, fragment);

                        application.getCurrentContext().startActivity(FullScreenDLFActivity.getStartActivityIntent(application.getCurrentContext(), dlfClassName));
                    }
                };
            }
        });


        return dlf;
    }

    /**
     * Maps the index to a class name through the first matching setting and then uses getDLF's
     * cache, so an index and its class name give the same instance.
     */
    public CmoreDLF getDLF(int dlfIndex) throws CmoreDLFException{
        for(final DlfParam param : dlfParams){
            if( param.dlfIndex == dlfIndex){
                return getDLF(param.dlfClassName);
            }
        }
        throw new CmoreDLFException("DLF of index "+dlfIndex+" not available!!");
    }

    /**
     * Ignores a listener already present, so each one is called at most once per value.
     */
    public void registerOutputListener(OutputListener outputListener){
        if( !registeredOutputListeners.contains(outputListener) ){
            registeredOutputListeners.add(outputListener);
        }
    }

    public void unRegisterOutputListener(OutputListener outputListener){
        registeredOutputListeners.remove(outputListener);
    }

    /**
     * Keys are the live DLF instances and values their status maps; presence here is what getDLF,
     * channel delivery and destroy treat as a live DLF.
     */
    private final HashMap<CmoreDLF, HashMap<String, String>> dlfStatuses = new HashMap<>();

    private final ArrayList<OutputListener> registeredOutputListeners = new ArrayList<>();
    private CmorePAASApplication application;
    /**
     * Copied in the constructor and never changed afterwards, so its order decides which setting
     * wins on duplicate class names or indexes.
     */
    private final ArrayList<DlfParam> dlfParams;
    /**
     * Bound to the main looper; all listener calls and channel deliveries are posted through it.
     */
    private Handler mainHandler;

    public DLFManager(CmorePAASApplication application, ArrayList<DlfParam> dlfParams){
        this.application = application;
        mainHandler = new Handler(application.getMainLooper());
        this.dlfParams = new ArrayList<>(dlfParams);
    }

    /**
     * Resolves the setting on the calling thread, so a missing setting throws to the caller at
     * once, while listeners are called later on the main looper.
     */
    private void handleDlfOutput(final CmoreDLF dlf, final String dataName, final String dataValue) throws CmoreDLFException {
        final DlfParam dlfSetting = getDlfParam(dlf);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for(OutputListener listener: registeredOutputListeners){
                    listener.onOutput(dlf, dlfSetting, dataName, dataValue);
                }
            }
        });
    }

    /**
     * Calls onDestroy on each live DLF, then forgets them and all listeners; a later getDLF builds
     * fresh instances.
     */
    public void destroy(){
        for(CmoreDLF dlf : dlfStatuses.keySet()){
            dlf.onDestroy();
        }
        dlfStatuses.clear();
        registeredOutputListeners.clear();
    }

    /**
     * A non-static inner class, so each instance is created from within a manager.
     */
    public class CmoreDLFException extends Exception {
        CmoreDLFException(Exception e){
            super(e);
        }

        CmoreDLFException(String message){
            super(message);
        }
    }
}
