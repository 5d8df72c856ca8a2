/*
 * Reads the stored identifier from uuid.txt in the app's private files directory and returns it.
 * Lines are joined without separators, so lines "ab" and "cd" give "abcd". Any failure, such as a
 * missing file, is printed, and the method returns whatever text was read before it, which is the
 * empty string if nothing was read.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class GetUUID {
    Context context;

    public GetUUID(Context context) {
        this.context = context;
    }

    public String getUUID() {
        String dataUUID = "";
        try {
            String fileUUIDPath = context.getFilesDir().getAbsolutePath() + "/uuid.txt";
            File fileUUID = new File(fileUUIDPath);
            FileInputStream instockUUID = new FileInputStream(fileUUID);
            DataInputStream inUUID = new DataInputStream(instockUUID);
            BufferedReader brUUID = new BufferedReader(new InputStreamReader(inUUID));
            String strLineUUID;
            while ((strLineUUID = brUUID.readLine()) != null) {
                dataUUID += strLineUUID;
            }
            inUUID.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the result at warn level, even when it is empty.
        Log.w("dataUUID", dataUUID);
        return dataUUID;
    }
}
