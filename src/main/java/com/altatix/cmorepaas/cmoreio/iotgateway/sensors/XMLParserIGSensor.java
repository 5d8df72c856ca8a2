/*
 * Fetches an XML document from a configured URL, selects nodes from it with a configured XPath
 * expression, and publishes each node's name and text as the sensor value. The constructor reads
 * the expression (setting "nodeName") and the URL from SettingJSON. Both update() and setValue()
 * start a DownloadXML task, which downloads and evaluates on a worker thread. Its onPostExecute,
 * on the main thread, stores the node list, rebuilds mValue and signals CON.UPDATE. A failed fetch
 * leaves the previous node list in place, so the last good result is published again.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLParserIGSensor extends IotGatewaySensor {

    /**
     * Last successful XPath result, kept across tasks and written only in onPostExecute; stays
     * null until one download and evaluation succeeds.
     */
    private NodeList nodeList;
    private String mName = null;
    private String mUrl = null;
    /**
     * XPath expression evaluated as a node set, so an expression that yields a number or string
     * throws inside the task and is only logged.
     */
    private String mExpression = null;
    public static final String RequireJSON = "{\"name\":{\"name\":\"名稱\",\"value\":\"XML解析\"},\"URL\":{\"name\":\"網址\"},\"interval\":{\"name\":\"間隔\"},\"nodeName\":{\"name\":\"名稱\"},\"nodeChildName1\":{\"name\":\"nodeChildName1\"},\"nodeChildName2\":{\"name\":\"nodeChildName2\"},\"nodeValue\":{\"name\":\"nodeValue\"},\"translation\":{\"name\":\"translation\"}}";
    public final static String DefaultJSON="{\"網址1\":{\"網址\":\"http://opendata.cwb.gov.tw/opendataapi?dataid=F-C0032-001&authorizationkey=YOUR_AUTHORIZATION_KEY\"},\"網址2\":{\"網址\":\"http://opendata.cwb.gov.tw/opendataapi?dataid=F-C0032-003&authorizationkey=YOUR_AUTHORIZATION_KEY\"},\"網址3\":{\"網址\":\"http://opendata.cwb.gov.tw/opendataapi?dataid=F-D0047-005&authorizationkey=YOUR_AUTHORIZATION_KEY\"},\"網址4\":{\"網址\":\"http://data.tycg.gov.tw/api/v1/rest/datastore/0daad6e6-0632-44f5-bd25-5e1de1e9146f?format=xml\"},\"網址5\":{\"網址\":\"http://opendata.epa.gov.tw/ws/Data/AQX/?format=xml\"},\"Others\":{}}";
    public final static String ScannerJSON="{\"Type\":\"Spinner\"}";
    public static String[] Panel_List = {"XmlPanel"};
    /**
     * Setting keys expected by this sensor, matching the keys of RequireJSON; this class reads
     * only "nodeName" and "URL".
     */
    public static String[] Require = {"name", "URL", "interval", "nodeName", "nodeChildName1", "nodeChildName2", "nodeValue","translation"};
    public static String[] Require_Default = {};

    public XMLParserIGSensor(IOParam arguments, Handler handler, Context context) throws Exception {
        super(arguments, new String[]{"value"}, handler, context);

        // getString throws when the key is absent, so a missing setting makes the constructor
        // fail.
        mExpression = this.SettingJSON.getString("nodeName");
        mUrl = this.SettingJSON.getString("URL");
    }

    public void sendMessage(byte[] data) throws IllegalStateException, IOException {
        super.sendMessage(data);
    }


    public void update() {
        log("updating");
        new DownloadXML().execute(this.mUrl);
    }

    public void stop() {
        Log.d("Member_Thread", "Thread Stop");
        // Only clears the flag; a DownloadXML task already started still finishes and updates the
        // value.
        threadON = false;
    }

    @Override
    public boolean isControllable() {
        return true;
    }

    @Override
    public void setValue(JSONObject args) {
        // The arguments are ignored; any control request just triggers an immediate refresh, the
        // same as update().
        new DownloadXML().execute(this.mUrl);
    }

    /**
     * Download and parsing run on a worker thread. The result reaches onPostExecute on the main
     * thread through this task's own result field, and only the main thread updates nodeList.
     */
    private class DownloadXML extends AsyncTask<String, Void, Void> {

        /**
         * Per-task result, so a failed task never overwrites the shared nodeList with null.
         */
        private NodeList mResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Keep external entities out of documents fetched from the network
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputStream in = url.openStream();
                Document doc;
                try {
                    doc = db.parse(new InputSource(in));
                } finally {
                    in.close();
                }
                XPathFactory xPathfactory = XPathFactory.newInstance();
                XPath xpath = xPathfactory.newXPath();
                mResult = (NodeList) xpath.evaluate(mExpression, doc, XPathConstants.NODESET);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            if (mResult != null) {
                nodeList = mResult;
            }
            // Reached only when no task has ever succeeded; nothing is published then.
            if (nodeList == null) {
                return;
            }

            // A fresh object on each run, so keys from an earlier result don't linger. Nodes with
            // the same name overwrite each other: <a>1</a><a>2</a> gives {"a":"2"}.
            mValue = new JSONObject();
            ArrayList list = new ArrayList<>();
            Log.d("XMLParserIGSensor", "nodelistlength:  "+nodeList.getLength());
            for (int i = 0; i < nodeList.getLength() ; i++) {

                Log.d("XMLParserIGSensor", "Name : "+ nodeList.item(i).getNodeName()+"\n");
                Log.d("XMLParserIGSensor", "value : "+ nodeList.item(i).getTextContent()+"\n");
                // A failed put is swallowed so one node cannot stop the loop over the rest.
                try {
                    mValue.put(nodeList.item(i).getNodeName(), nodeList.item(i).getTextContent());
                }catch (Exception e){}

                if(nodeList.item(i).getNodeName() != "#text"){
                    // Builds a flat name, text, name, text sequence: two element nodes give a list
                    // of size 4.
                    list.add(list.size(),nodeList.item(i).getNodeName());
                    list.add(list.size(),nodeList.item(i).getTextContent());
                }

            }

            Log.d("XMLParserIGSensor", "list.size:  "+list.size());

            // Signalled even when the node list is empty, in which case mValue is an empty object.
            updateCondition(CON.UPDATE);
            log("update completed.");

        }
    }
    
}
