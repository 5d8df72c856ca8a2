/*
 * Runs a hidden WebView that loads a user script page for one PAAS id and gives that page a Java
 * bridge named "javaScriptInterface". Through the bridge, page script can query registered IO
 * devices and DLF elements, send messages, run DLF commands and set off phone actions; those
 * actions are built as IftttParam JSON and handed to the application singleton. Data also flows
 * the other way. IO values from onCmoreIOValue and event titles from pushIOWebEventString are
 * injected into the page as javascript: URLs, and each event title is also kept until the page
 * polls it with popWebPageStatus. Call initialize before any other method that touches the
 * WebView; after onDestroy, only onCmoreIOValue checks for the released WebView.
 */
package com.altatix.cmorepaas.cmoreifttt.javascript;

import android.annotation.SuppressLint;
import android.app.Service;
import android.os.AsyncTask;
import androidx.annotation.NonNull;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altatix.cmorepaas.cmoredlf.DLFManager;
import com.altatix.cmorepaas.cmoreifttt.IftttParam;
import com.altatix.cmorepaas.cmoreio.CmoreIODevice;
import com.altatix.cmorepaas.cmoreio.CmoreIOManager;
import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.contexts.CmorePAASApplication;
import com.mirinor.cmoredlf.library.CmoreDLF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the IO manager's value listener, so onCmoreIOValue forwards device readings to the
 * page's onReadIOValues function.
 */
public class CmoreIOJavascriptInterface implements CmoreIOManager.ValueListener {
    /**
     * 外部傳進來的變數
     */
    private final String cmorePAASId;

    /**
     * 內部用的變數
     */
    private final ArrayList<UIAccessEventListener> uiAccessEventListeners = new ArrayList<>();
    /**
     * Created by initialize and set to null by onDestroy. Every call into the page goes through
     * this WebView's loadUrl.
     */
    private WebView internalExecutorWebView;

    /**
     * Holds the latest pushed event title until popWebPageStatus reads and clears it. It starts as
     * null, so a poll made before any push returns null rather than an empty string.
     */
    private String lastWebEventString;

    /**
     * 推送javascript執行事件String。
     *
     * @param webEventTitle 事件類型標題
     */
    public void pushIOWebEventString(@NonNull String webEventTitle) {
        // Uses the same monitor as popWebPageStatus, which locks the outer instance. Bridge
        // methods run on WebView's own background thread, so the write here and the read-and-clear
        // there must not interleave.
        synchronized (this) {
            this.lastWebEventString = webEventTitle;
        }
        // The title is stored even when it is empty. Pushing "" therefore discards any unpolled
        // event without calling into the page.
        if (!webEventTitle.equals("")) {
            // JSONObject.quote turns the title into an escaped JavaScript string literal, so
            // quotes or backslashes in it cannot break out of the call. The typeof guard stops
            // pages without a handler from throwing. For example, "door" becomes
            // javascript:(function(){if((typeof
            // window.onWebEventString)=='function'){window.onWebEventString("door")}})();
            String jsonp = "javascript:" +
                    "(function(){" +
                    "if((typeof window.onWebEventString)=='function')" + "" +
                    "{" +
                    "window.onWebEventString(" + JSONObject.quote(webEventTitle) + ")" +
                    "}" +
                    "})();";
            // A javascript: URL runs the snippet in the currently loaded page instead of
            // navigating away. WebView methods are meant to be called on the thread that created
            // the WebView.
            internalExecutorWebView.loadUrl(jsonp);
        }
    }

    /**
     * 建構子，傳入PAAS id。
     */
    public CmoreIOJavascriptInterface(String cmorePAASId) {
        this.cmorePAASId = cmorePAASId;
    }

    /**
     * 註冊UIAccessEvent回呼
     *
     * @param uiAccessEventListener listener
     */
    public void registerListener(@NonNull UIAccessEventListener uiAccessEventListener) {
        // Listeners are compared with equals, so each one is added at most once and the key event
        // fan-out never calls the same listener twice.
        if (!uiAccessEventListeners.contains(uiAccessEventListener)) {
            this.uiAccessEventListeners.add(uiAccessEventListener);
        }
    }

    /**
     * 解除註冊UIAccessEvent回呼
     *
     * @param uiAccessEventListener listener
     */
    public void unRegisterListener(@NonNull UIAccessEventListener uiAccessEventListener) {
        // ArrayList.remove(Object) removes only the first match, which is enough because
        // registerListener never stores duplicates.
        if (uiAccessEventListeners.contains(uiAccessEventListener)) {
            this.uiAccessEventListeners.remove(uiAccessEventListener);
        }
    }

    /**
     * 初始化javascript engine
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(Service service) {
        /**
         * 初始化webView
         */
        internalExecutorWebView = new WebView(service);
        // The WebView is created from the Service context and, in this class, is never attached to
        // a window. Requesting focus lets the page behave as if it were focused.
        internalExecutorWebView.requestFocus(View.FOCUS_DOWN);

        // These settings let the script page use geolocation, zoom, the wide viewport meta tag and
        // overview-mode layout.
        internalExecutorWebView.getSettings().setGeolocationEnabled(true);
        internalExecutorWebView.getSettings().setSupportZoom(true);
        internalExecutorWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        internalExecutorWebView.getSettings().setUseWideViewPort(true);
        internalExecutorWebView.getSettings().setLoadWithOverviewMode(true);
        // Sets the initial scale to 100 percent, so the page starts unscaled no matter how the
        // viewport settings above would fit it.
        internalExecutorWebView.setInitialScale(100);

        // Turning off multiple windows means script cannot ask the WebChromeClient to create extra
        // windows.
        internalExecutorWebView.getSettings().setSupportMultipleWindows(false);

        // LOAD_DEFAULT follows the HTTP cache headers of the script page and its resources.
        internalExecutorWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        //內嵌javascript engine for reading cmore IO information
        internalExecutorWebView.getSettings().setJavaScriptEnabled(true);
        // Script sees this anonymous object under the name "javaScriptInterface". Only methods
        // marked @JavascriptInterface can be called from script, so the private lookup helpers
        // stay hidden. Calls arrive on WebView's bridge thread, not the main thread.
        Object javaScriptInterface = new Object() {

            /**
             * 搜尋擁有此唯一編碼的IO設備
             *
             * @param cmoreifttt_UniqueCode
             * @return CmoreIODevice
             * @throws Exception 如果不存在則會丟出Exception
             */
            private CmoreIODevice findIoDevice(String cmoreifttt_UniqueCode) throws Exception {
                // Scans registeredDevices in order and keeps the first device whose deviceID
                // column equals the given code. The comparison is exact and case-sensitive, and no
                // match throws instead of returning null.
                CmoreIODevice cmoreIODevice = null;
                for (CmoreIODevice ioDevice : CmorePAASApplication.getInstance().ioManager.registeredDevices) {
                    if (ioDevice.param.get(IOParam.ColumnName.deviceID).equals(cmoreifttt_UniqueCode)) {
                        cmoreIODevice = ioDevice;
                        break;
                    }
                }
                if (cmoreIODevice == null) {
                    throw new Exception("Not finding device with id = " + cmoreifttt_UniqueCode);
                }
                return cmoreIODevice;
            }

            /**
             * dlf element
             */
            private CmoreDLF findDLF(String deviceID) throws NumberFormatException, DLFManager.CmoreDLFException {
                // DLF ids are decimal integers in string form. For example, "12" looks up DLF 12,
                // while "abc" throws NumberFormatException before the manager is asked.
                return CmorePAASApplication.getInstance().dlfManager.getDLF(Integer.parseInt(deviceID));

            }

            /*
            Device controller
            */

            /**
             * isIOAvailable
             *
             * @param cmoreifttt_UniqueCode 設備唯一碼
             * @return 是否有效
             */
            @JavascriptInterface
            public boolean isIOAvailable(String cmoreifttt_UniqueCode) {
                // Any lookup failure is logged and turned into false, so script gets a plain
                // boolean and never sees an exception.
                try {
                    CmoreIODevice cmoreIODevice = findIoDevice(cmoreifttt_UniqueCode);
                    if (cmoreIODevice != null) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            /**
             * isDLFAvailable
             *
             * @param cmoreifttt_UniqueCode dlf唯一碼
             * @return 是否有效
             */
            @JavascriptInterface
            public boolean isDLFAvailable(String cmoreifttt_UniqueCode) {
                // Only a parse failure or a DLF manager error leads to false; any other exception
                // type is not caught here.
                try {
                    CmoreDLF cmoreDLF = findDLF(cmoreifttt_UniqueCode);
                    if (cmoreDLF != null) {
                        return true;
                    }
                } catch (NumberFormatException | DLFManager.CmoreDLFException e) {
                    e.printStackTrace();
                }
                return false;
            }

            /**
             * getDeviceParams
             *
             * @param cmoreifttt_UniqueCode 設備唯一碼
             * @return 設備parameters
             */
            @JavascriptInterface
            public String getIOParams(String cmoreifttt_UniqueCode) {
                try {
                    // keyed by column name: JSONObject(Map) takes String keys only
                    JSONObject params = new JSONObject();
                    // Each column of the device's param map becomes one JSON member. For example,
                    // deviceID "17" gives {"deviceID":"17"}. Android's JSONObject.put removes the
                    // key when the value is null, so columns with null values do not appear.
                    for (Map.Entry<IOParam.ColumnName, String> column : findIoDevice(cmoreifttt_UniqueCode).param.entrySet()) {
                        params.put(column.getKey().name(), column.getValue());
                    }
                    return params.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // When the device is missing or anything fails, the result is "{}", so script
                    // can always parse what it gets.
                    return new JSONObject().toString();
                }
            }

            /**
             * getDLFParams
             *
             * @param cmoreifttt_UniqueCode dlf唯一碼
             * @return DLF parameters
             */
            @JavascriptInterface
            public String getDLFParams(String cmoreifttt_UniqueCode) {
                try {
                    // JSONObject(Map) copies the parameter map that dlfManager builds for the DLF,
                    // and the JSON keys come straight from that map.
                    return new JSONObject(CmorePAASApplication.getInstance().dlfManager.getParamsMap(findDLF(cmoreifttt_UniqueCode))).toString();
                } catch (NumberFormatException | DLFManager.CmoreDLFException e) {
                    e.printStackTrace();
                    return new JSONObject().toString();
                }
            }

            /**
             * getDLFStatus
             *
             * @param cmoreifttt_UniqueCode dlf唯一碼
             * @return DLF全體status
             */
            @JavascriptInterface
            public String getDLFStatus(String cmoreifttt_UniqueCode) {
                try {
                    // Works like getDLFParams but serialises the status map. A bad id or a manager
                    // error also returns "{}".
                    return new JSONObject(CmorePAASApplication.getInstance().dlfManager.getStatusMap(findDLF(cmoreifttt_UniqueCode))).toString();
                } catch (NumberFormatException | DLFManager.CmoreDLFException e) {
                    e.printStackTrace();
                    return new JSONObject().toString();
                }
            }

            /**
             * getDLFStatusByName
             *
             * @param cmoreifttt_UniqueCode dlf唯一碼
             * @param name                  single status name
             * @return 單一DLF status
             */
            @JavascriptInterface
            public String getDLFStatusByName(String cmoreifttt_UniqueCode, String name) {
                try {
                    // A status name that is absent and a DLF that cannot be found both give "", so
                    // script cannot tell these two cases apart.
                    String result = CmorePAASApplication.getInstance().dlfManager.getStatusMap(findDLF(cmoreifttt_UniqueCode)).get(name);
                    if (result == null) {
                        return "";
                    }
                    return result;
                } catch (NumberFormatException | DLFManager.CmoreDLFException e) {
                    e.printStackTrace();
                    return "";
                }
            }

            /**
             * getDeviceStatus
             *
             * @param cmoreifttt_UniqueCode 設備唯一碼
             * @return 設備目前狀態名稱
             */
            @JavascriptInterface
            public String getIOStatus(String cmoreifttt_UniqueCode) {
                try {
                    // Returns the enum constant name of the device's current status, or "" when
                    // the device is not registered.
                    return findIoDevice(cmoreifttt_UniqueCode).getStatus().name();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            /**
             * 將該IO設備的所有資料點的最新值 存在一個object中回傳回去
             *
             * @param cmoreifttt_UniqueCode 設備唯一碼
             * @return 設備所有key與value
             */
            @JavascriptInterface
            public String getIOValues(String cmoreifttt_UniqueCode) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    CmoreIODevice ioDevice = findIoDevice(cmoreifttt_UniqueCode);
                    // Each row in columnArrayItems names one data point. Its current value is
                    // looked up by that name and stored under it. If two rows share a name, the
                    // later row overwrites the earlier one, and a null value leaves the key out.
                    for (HashMap<IOParam.ArrayColumnName, String> deviceValue : ioDevice.param.columnArrayItems) {
                        String nameString = deviceValue.get(IOParam.ArrayColumnName.name);
                        String valueString = ioDevice.getValueByName(nameString);
                        jsonObject.put(nameString, valueString);
                    }
                    return jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return new JSONObject().toString();
                }
            }

            /**
             * 取得IO設備上的資料點目前值
             *
             * @param cmoreifttt_UniqueCode 設備唯一碼
             * @param cmore_io_value_name   key名稱
             * @return 該資料點目前值
             */
            @JavascriptInterface
            public String getIoValueByName(String cmoreifttt_UniqueCode, String cmore_io_value_name) {
                try {
                    // Returns exactly what getValueByName gives for this name, with no conversion.
                    // An unknown device code gives "" instead.
                    String result = findIoDevice(cmoreifttt_UniqueCode).getValueByName(cmore_io_value_name);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            /**
             * 用string發送訊息到IO設備
             *
             * @param cmoreifttt_UniqueCode 設備唯一碼
             * @param utf8Message           發送訊息
             */
            @JavascriptInterface
            public void writeIoMessage(String cmoreifttt_UniqueCode, String utf8Message) {
                try {
                    // Passes false as the second argument of sendMessage; writeIoHexMessage passes
                    // true for the same call. An unknown device code is logged and nothing is
                    // sent.
                    findIoDevice(cmoreifttt_UniqueCode).sendMessage(utf8Message, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 用hex發送訊息到IO設備
             *
             * @param cmoreifttt_UniqueCode 設備唯一碼
             * @param hexMessage            發送訊息，但要使用hex格式
             */
            @JavascriptInterface
            public void writeIoHexMessage(String cmoreifttt_UniqueCode, String hexMessage) {
                try {
                    // The hex text is passed on unchanged, so any parsing or validation happens
                    // inside sendMessage.
                    findIoDevice(cmoreifttt_UniqueCode).sendMessage(hexMessage, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

/*
        Task
        */

            /**
             * 執行ifttt
             *
             * @param iftttId ifttt編號
             */
            @JavascriptInterface
            public void executeIfttt(String iftttId) {
                // Hands the id straight to the application's handler. No exceptions are caught
                // here, so a failure there reaches the bridge call.
                CmorePAASApplication.getInstance().onClickIfttt(iftttId);
            }

            /**
             * runDLFCommand
             *
             * @param cmoreifttt_UniqueCode dlf唯一碼
             * @param command               cmd command
             * @param param                 cmd param
             */
            @JavascriptInterface
            public void runDLFCommand(String cmoreifttt_UniqueCode, final String command, final String param) {
                try {
                    // The AsyncTask is built right away on the bridge thread, but its execute() is
                    // posted to the main thread, because AsyncTask.execute has to be invoked on
                    // the UI thread. If the DLF lookup fails, the failure is logged and no task is
                    // created.
                    final AsyncTask<Void, ?, ?> asyncTask = findDLF(cmoreifttt_UniqueCode).
                            invoke(command, param);
                    CmorePAASApplication.getInstance().mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            asyncTask.execute();
                        }
                    });
                } catch (NumberFormatException | DLFManager.CmoreDLFException e) {
                    e.printStackTrace();
                }
            }

            /*
            Internal Function
            */

            /**
             * 手機發出beep。
             *
             * @see IftttParam
             * @see IftttParam.Action#Bee
             */
            @JavascriptInterface
            public void phoneBeep() {
                try {
                    // Builds the same JSON that a stored rule would contain, with the action type
                    // set to Bee and beep type 1. executeIfttt then runs it along the normal rule
                    // path.
                    IftttParam fakeIftttParam = new IftttParam(new JSONObject()
                            .put(IftttParam.ColumnName.thatType.getJSONTag(), IftttParam.Action.Bee.getActionIndex())
                            .put(IftttParam.ColumnName.thatBeeType.getJSONTag(), 1));
                    CmorePAASApplication.getInstance().executeIfttt(fakeIftttParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 手機燈號。
             *
             * @param StringIsEnable 是否開燈
             * @see IftttParam
             * @see IftttParam.Action#Flash
             */
            @JavascriptInterface
            public void phoneTorch(String StringIsEnable) {
                boolean isEnable;
                try {
                    // Boolean.parseBoolean returns true only for "true" in any letter case. Values
                    // such as "1", "on" or null give false, and the flag then becomes the string
                    // "1" or "0" for the light type.
                    isEnable = Boolean.parseBoolean(StringIsEnable);
                } catch (Exception e) {
                    e.printStackTrace();
                    isEnable = false;
                }
                try {
                    IftttParam fakeIftttParam = new IftttParam(new JSONObject()
                            .put(IftttParam.ColumnName.thatType.getJSONTag(), IftttParam.Action.Flash.getActionIndex())
                            .put(IftttParam.ColumnName.thatLightType.getJSONTag(), isEnable ? "1" : "0"));
                    CmorePAASApplication.getInstance().executeIfttt(fakeIftttParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 手機頁面移到指定網址
             *
             * @param url 指定url
             * @see IftttParam
             */
            @JavascriptInterface
            public void viewUrl(String url) {
                try {
                    // The URL is stored in the synthetic rule exactly as received, without any
                    // checks, and the Url action handles it.
                    IftttParam fakeIftttParam = new IftttParam(new JSONObject()
                            .put(IftttParam.ColumnName.thatType.getJSONTag(), IftttParam.Action.Url.getActionIndex())
                            .put(IftttParam.ColumnName.thatUrl.getJSONTag(), url));
                    CmorePAASApplication.getInstance().executeIfttt(fakeIftttParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 手機震動。
             *
             * @see IftttParam
             * @see IftttParam.Action#Vibrate
             */
            @JavascriptInterface
            public void phoneVibrate() {
                try {
                    // A vibrate rule needs only its action type, so no further fields are set.
                    IftttParam fakeIftttParam = new IftttParam(new JSONObject()
                            .put(IftttParam.ColumnName.thatType.getJSONTag(), IftttParam.Action.Vibrate.getActionIndex()));
                    CmorePAASApplication.getInstance().executeIfttt(fakeIftttParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 手機導航功能。
             *
             * @param doubleLongitudeString 經度
             * @param doubleLatlongString   緯度
             * @see IftttParam
             * @see IftttParam.Action#NavigationDialog
             */
            @JavascriptInterface
            public void phoneNavigate(String doubleLongitudeString, String doubleLatlongString) {
                try {
                    // Longitude comes first and latitude second, in both the arguments and the
                    // JSON. Both stay strings and are not parsed here.
                    IftttParam fakeIftttParam = new IftttParam(new JSONObject()
                            .put(IftttParam.ColumnName.thatType.getJSONTag(), IftttParam.Action.NavigationDialog.getActionIndex())
                            .put(IftttParam.ColumnName.thatNavLon.getJSONTag(), doubleLongitudeString)
                            .put(IftttParam.ColumnName.thatNavLat.getJSONTag(), doubleLatlongString));
                    CmorePAASApplication.getInstance().executeIfttt(fakeIftttParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 手機打電話。
             *
             * @param telekString 電話號碼
             * @see IftttParam
             * @see IftttParam.Action#PhoneCall
             */
            @JavascriptInterface
            public void phoneCall(String telekString) {
                try {
                    // The phone number is passed on as given, and the PhoneCall action decides how
                    // to dial it.
                    IftttParam fakeIftttParam = new IftttParam(new JSONObject()
                            .put(IftttParam.ColumnName.thatType.getJSONTag(), IftttParam.Action.PhoneCall.getActionIndex())
                            .put(IftttParam.ColumnName.thatTel.getJSONTag(), telekString));
                    CmorePAASApplication.getInstance().executeIfttt(fakeIftttParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 手機跳出訊息提示事件。
             *
             * @param messageString 顯示訊息
             * @see IftttParam
             * @see IftttParam.Action#AlertDialog
             */
            @JavascriptInterface
            public void messageDialog(String messageString) {
                try {
                    // The message text goes into the thatMsg field, and the AlertDialog action
                    // shows it.
                    IftttParam fakeIftttParam = new IftttParam(new JSONObject()
                            .put(IftttParam.ColumnName.thatType.getJSONTag(), IftttParam.Action.AlertDialog.getActionIndex())
                            .put(IftttParam.ColumnName.thatMsg.getJSONTag(), messageString));
                    CmorePAASApplication.getInstance().executeIfttt(fakeIftttParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            /**
             * popWebPageStatus
             * 要收到IO事件，須取用此函數。若內容為空則是無值。
             *
             * @return lastWebEventString
             */
            @JavascriptInterface
            public String popWebPageStatus() {
                //如果是空值的話，javascript只要收到空值就不需解析。
                synchronized (CmoreIOJavascriptInterface.this) {
                    // Reading and clearing under one lock means each pushed event is returned by
                    // at most one poll. For example, push "A", then poll returns "A", and the next
                    // poll returns "".
                    String result = lastWebEventString;
                    lastWebEventString = "";
                    return result;
                }
            }

            /**
             * 將網頁端的按鍵事件轉給所有已註冊的listener。
             */
            @JavascriptInterface
            public void callKeyDown(int keyCode) {
                // Listeners are called in registration order with the key code taken unchanged
                // from the page. This happens on the bridge thread, not the main thread.
                for (UIAccessEventListener uiAccessEventListener : uiAccessEventListeners) {
                    uiAccessEventListener.onWebKeyDown(keyCode);
                }
            }
        };

        //wrap JavaScript engine
        //if API > = 17 you have to add this annication '@JavascriptInterface'
        internalExecutorWebView.addJavascriptInterface(
                javaScriptInterface
                , "javaScriptInterface");
        // Setting any WebViewClient keeps navigation inside this WebView instead of handing URLs
        // to an external browser. The override only calls the default onPageFinished.
        internalExecutorWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        //javascript url
        internalExecutorWebView.loadUrl(parseJavaScriptHtmlUrl());
    }

    /**
     * 對baseUrl後方附加paas id
     */
    private String parseJavaScriptHtmlUrl() {
        return "https://paas.example/" + cmorePAASId + "/user_script_std.html";
    }

    /**
     * 註銷CmoreIOJavascriptInterface
     */
    public void onDestroy() {
        //處理internalExecutorWebView的javascript interface
        //1.先取消javascript interface
        internalExecutorWebView.removeJavascriptInterface("javaScriptInterface");
        //2.放空資料
        internalExecutorWebView.loadData("<html><body></body></html>", "text/html", "utf8");
        //3.刪除javascript engine
        internalExecutorWebView.destroy();
        // Clearing the field is what lets onCmoreIOValue skip delivery after teardown.
        // pushIOWebEventString and onCmoreIOValueTest use the field without checking it, so they
        // must not be called after this.
        internalExecutorWebView = null;
    }

    /**
     * Receives readings for one device and calls the page's global onReadIOValues with the device
     * id and an array of strings. No typeof guard is used, so a page without that function raises
     * a script error and ignores the data.
     */
    @Override
    public void onCmoreIOValue(CmoreIODevice ioDevice, String[] values) {
        // Quoting happens on a copy, so the caller's values array is left unchanged.
        String[] newValues = Arrays.copyOf(values, values.length);
        for (int i = 0; i < newValues.length; i++) {
            // A null reading becomes the JavaScript string "null", not the null value. Every other
            // reading is escaped by JSONObject.quote so it is a valid string literal.
            newValues[i] = newValues[i] == null ? "\"null\"" : JSONObject.quote(newValues[i]);
        }
        // Values that arrive after onDestroy are dropped instead of touching a released WebView.
        if (null != internalExecutorWebView) {
            // Arrays.toString joins the quoted items as ["1.5", "null"], which is also a valid
            // JavaScript array literal. For example, device "7" with readings {"1.5", null} runs
            // javascript:onReadIOValues("7",["1.5", "null"]).
            internalExecutorWebView.loadUrl("javascript:" + "onReadIOValues(" + JSONObject.quote(ioDevice.param.get(IOParam.ColumnName.deviceID)) + "," + Arrays.toString(newValues) + ")");
        }
    }

    /**
     * 作測試用途的。
     *
     * @param values 數值陣列
     */
    public void onCmoreIOValueTest(String[] values) {
        // Builds the same call as onCmoreIOValue but always uses the device id "sample". It must
        // be called after initialize and before onDestroy.
        String[] newValues = Arrays.copyOf(values, values.length);
        for (int i = 0; i < newValues.length; i++) {
            newValues[i] = newValues[i] == null ? "\"null\"" : JSONObject.quote(newValues[i]);
        }
        internalExecutorWebView.loadUrl("javascript:" + "onReadIOValues(" + "\"sample\"" + "," + Arrays.toString(newValues) + ")");

    }

    /**
     * 用來監聽網頁按鍵事件的callBack
     */
    public interface UIAccessEventListener {
        /**
         * onWebKeyDown
         */
        void onWebKeyDown(int keyCode);
    }
}
