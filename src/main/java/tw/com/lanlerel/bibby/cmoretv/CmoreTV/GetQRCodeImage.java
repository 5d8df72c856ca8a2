/*
 * Encodes a string as a 400 by 400 pixel QR code bitmap with the ZXing BarcodeEncoder, returning
 * null for an empty string or when encoding fails.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;

public class GetQRCodeImage {

    public GetQRCodeImage() {
    }

    public Bitmap getQRcodeImage(String url) {
        // A null argument throws NullPointerException here rather than returning null.
        if(!url.equals("")){
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            try {
                Hashtable hints = new Hashtable();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // UTF-8 lets non-ASCII text be encoded, and a margin of 1 keeps a one-module quiet
                // zone round the code.
                hints.put(EncodeHintType.MARGIN, 1);
                Bitmap bitmap = barcodeEncoder.encodeBitmap(url, BarcodeFormat.QR_CODE,
                        400, 400, hints);
                return bitmap;
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
