package com.mirinor.cmoredlf.library;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base class of a DLF plug-in. The app (DLFManager) loads a subclass by its class name through the
 * public no-argument constructor, hands it an AppInterface in onCreate and calls onDestroy when it
 * shuts the DLFs down.
 */
public abstract class CmoreDLF {

    public abstract void onCreate(AppInterface appInterface);

    public abstract void onDestroy();

    /**
     * Receives what the DLF linked to this one sends through its ChannelOut.
     */
    public abstract ChannelIn onReceiveFromChannel();

    /**
     * The task that runs command with param. The caller executes it.
     */
    public abstract AsyncTask<Void, ?, ?> invoke(String command, String param);

    /**
     * What the app gives a DLF.
     */
    public interface AppInterface {
        /**
         * The channel to the DLF given as link out, null when there is none.
         */
        @Nullable
        ChannelOut getChannelOut();

        void requestNewActivity(Fragment fragment);

        void startActivityForResult(@NonNull Class<? extends Activity> proxyActivityClass, @Nullable Bundle requestExtras, int requestCode, @Nullable PreferenceManager.OnActivityResultListener onActivityResultCallback);

        Context getContext();

        HashMap<String, String> getParameters();

        Output getOutput();
    }

    /**
     * Sends data to the linked DLF, which gets it in its ChannelIn.
     */
    public interface ChannelOut {
        /**
         * What is written to the stream reaches the linked DLF as an InputStream.
         */
        OutputStream createOutputStream(HashMap<String, String> metadata) throws IOException;

        void sendJSONObject(HashMap<String, String> metadata, JSONObject json);

        void sendInputStream(HashMap<String, String> metadata, InputStream inputStream);

        void sendFile(HashMap<String, String> metadata, File file);
    }

    public interface ChannelIn {
        void onJSONObjectReceived(HashMap<String, String> metadata, JSONObject json);

        void onInputStreamReceived(HashMap<String, String> metadata, InputStream inputStream);

        void onFileReceived(HashMap<String, String> metadata, File file);
    }

    /**
     * Values and statuses of the DLF, shown by the app's outputs.
     */
    public interface Output {
        void writeDataValue(String title, String value);

        void setStatus(String statusKey, String statusValue);

        void requestNewActivity(Fragment fragment);
    }
}
