/*
 * Obtains a WeChat Pay prepay id for an amount and turns it into a signed PayReq for the app.
 * start runs a UnifiedOrderTask. In the background, the task builds and signs the unified order
 * XML, posts it, parses the XML reply into a map and fills payReq from that map. onPostExecute
 * then hands payReq, or null when no map was produced, to the PayCallback on the main thread.
 * payReq and logBuffer belong to the payer and are written from the background thread, so read
 * them only once the callback has fired; cancel stops the callback from firing.
 */
package com.torlera.android.common.third_pay.wx.payment;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.torlera.android.common.utils.http.OkHttpRequester;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class WxPayer implements PayCancellable {

    private Context context;
    private PayCallback callback;
    private PayReq payReq;
    /**
     * Collects the prepay id, the signed string and the signature as text. It is only appended to
     * here, so it grows across payments made with the same instance.
     */
    private StringBuffer logBuffer;
    /**
     * Holds the most recently started task so cancel can reach it; start replaces it without
     * cancelling a task that is still running.
     */
    private UnifiedOrderTask payTask;

    public WxPayer(Context context, PayCallback callback) {
        this.context = context;
        this.callback = callback;
        // One PayReq per payer: each successful prepay overwrites its fields, so the object handed
        // to the callback is reused by the next start.
        this.payReq = new PayReq();
        this.logBuffer = new StringBuffer();
    }

    /**
     * Requests the prepay id for the amount in the background; the callback then gets the signed
     * request, or null when the request failed.
     */
    public void start(String amount) {
        // A new task is created each time because an AsyncTask can be executed only once.
        payTask = new UnifiedOrderTask();
        payTask.execute(amount);
    }

    /**
     * 统一下单任务
     */
    private class UnifiedOrderTask extends AsyncTask {

        /**
         * Alias of the enclosing payer; through it the task reads and writes payReq and logBuffer
         * from the background thread.
         */
        WxPayer payer = WxPayer.this;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestPrepayId((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after doInBackground, so the callback is invoked on the UI
            // thread; it is skipped when the task was cancelled.
            onPrepayResult((Map<String, String>) o);
        }

        protected Map<String, String> requestPrepayId(String... params) {
            Map<String, String> result = null;
            // A null amount skips the network call and yields null, which onPrepayResult reports
            // as a failed request.
            if (params[0] != null) {
                // Posts the signed XML order synchronously to the WeChat Pay unified order
                // endpoint, so this call must stay inside doInBackground.
                byte[] content = OkHttpRequester.httpPost
                        (String.format("https://api.mch.weixin.qq.com/pay/unifiedorder")
                                , payer.buildUnifiedOrderXml(payer.context, params[0]));
                String xmlContent = new String(content);
                // Any reply that parses becomes a non-null map, whatever fields it holds; only a
                // parse exception gives null.
                result = payer.parseXmlToMap(xmlContent);
                if (null != result) {
                    payer.logBuffer.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
                    // Signs the client request from the returned prepay_id before the task
                    // finishes, so payReq is complete by the time onPostExecute runs.
                    payer.fillPayReq(result);
                }
            }
            return result;
        }

        protected void onPrepayResult(Map<String, String> result) {
            // The map itself is not passed on; the callback sees only payReq, which fillPayReq
            // filled on the background thread.
            if (null != result) {
                payer.callback.onPayReady(payer.payReq);
            } else {
                payer.callback.onPayReady(null);
            }
        }
    }

    /**
     * 构建请求预支付ID所需的XML数据
     */
    private String buildUnifiedOrderXml(Context context, String amount) {
        StringBuffer sb = new StringBuffer();
        // Takes the Wi-Fi address as spbill_create_ip, with getLocalIpAddress as the alternative
        // source.
        String ip = getWifiIp(context);
        if (ip == "" && ip == "") {
            ip = getLocalIpAddress();
        }
        try {
            String nonceStr = genNonceStr();
            sb.append("</xml>");

            // Keys are added in ascending order because buildSignForRequest signs them in list
            // order. A new field must be inserted at its sorted position to keep the signed string
            // sorted.
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            packageParams.add(new BasicNameValuePair("body", "APP pay test"));
            packageParams.add(new BasicNameValuePair("mch_id", ""));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url", ""));
            packageParams.add(new BasicNameValuePair("out_trade_no", genOutTradeNo()));
            packageParams.add(new BasicNameValuePair("spbill_create_ip", ip));
            packageParams.add(new BasicNameValuePair("total_fee", amount));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

            // The sign is computed before it is added, so it does not cover itself, and it ends up
            // as the last element of the XML.
            String sign = buildSignForRequest(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));
            return toXml(packageParams);
        } catch (Exception e) {
            Log.e("TAG", "fail, ex = " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the address of the current Wi-Fi connection, switching Wi-Fi on as a side effect when
     * it is disabled. An int address of 0 comes out as 0.0.0.0.
     */
    private String getWifiIp(Context m) {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) m.getSystemService(Context.WIFI_SERVICE);
        //判断wifi是否开启
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = intToIp(ipAddress);
        return ip;
    }

    /**
     * WifiInfo keeps the first octet in the lowest byte, so the bytes are read from low to high:
     * 0x0100A8C0 becomes 192.168.0.1.
     */
    private String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * 构建请求预支付ID的数据表签名
     */
    private String buildSignForRequest(List<NameValuePair> params) {
        // Joins every pair as name=value& in list order, appends the key= part and upper-cases the
        // Md5Util digest. For [appid=a, body=b] the hashed text starts with appid=a&body=b&key=.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("");
        String sign = Md5Util
                .digest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", sign);
        return sign;
    }

    /**
     * 解析统一下单xml内容
     */
    private Map<String, String> parseXmlToMap(String content) {
        // Walks the reply with a pull parser, storing each element's text under its tag name and
        // skipping the root xml tag. For example,
        // <xml><return_code>SUCCESS</return_code><prepay_id>p1</prepay_id></xml> gives
        // {return_code=SUCCESS, prepay_id=p1}.
        Map<String, String> xml = null;
        String nodeName = null;
        try {
            xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        nodeName = parser.getName();
                        if ("xml".equals(nodeName)) {
                            break;
                        }
                        // nextText moves the parser to the element's end tag, so the following
                        // next() continues with the next sibling. A repeated tag overwrites the
                        // earlier value, and an element with child elements makes nextText throw.
                        xml.put(nodeName, parser.nextText());
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.e("orion", e.toString());
            // Any parse error discards the partial results, so the caller sees null rather than
            // half a map.
            xml = null;
        }
        return xml;
    }

    /**
     * 根据预支付ID填充支付请求并签名
     */
    private void fillPayReq(Map<String, String> result) {
        // Builds the request the WeChat app uses to open the payment. It combines the prepay id
        // from the reply, a fresh nonce and a timestamp in seconds, then signs over six fields.
        payReq.appId = "YOUR_WX_APP_ID";
        payReq.partnerId = "";
        payReq.prepayId = result.get("prepay_id");
        // package carries the prepay id as prepay_id=<id>, and that whole string is what gets
        // signed.
        payReq.packageValue = "prepay_id=" + result.get("prepay_id");
        payReq.nonceStr = genNonceStr();
        payReq.timeStamp = String.valueOf(currentTimestamp());
        // Sign keys are listed in ascending order and use the client-side names noncestr,
        // partnerid and prepayid, which differ from the PayReq field names.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
        payReq.sign = buildPaySign(signParams);
        logBuffer.append("sign\n" + payReq.sign + "\n\n");
        Log.e("orion", signParams.toString());
    }

    /**
     * 生成随机字符串
     */
    private String genNonceStr() {
        // Digests a random number from 0 to 9999 with Md5Util, creating a new Random on each call.
        String s = String.valueOf(new Random().nextInt(10000));
        return Md5Util
                .digest(s.getBytes());
    }

    /**
     * 构建用户调起支付的签名
     */
    private String buildPaySign(List<NameValuePair> params) {
        // Uses the same name=value& joining and key= suffix as buildSignForRequest and also
        // records the hashed text in logBuffer; the digest is used as Md5Util returns it.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("");
        logBuffer.append("sign str\n" + sb.toString() + "\n\n");
        String sign = Md5Util
                .digest(sb.toString().getBytes());
        Log.e("orion", sign);
        return sign;
    }

    /**
     * 获取时间戳
     */
    private long currentTimestamp() {
        // Whole seconds since the epoch: 1700000000999 ms becomes 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 解析参数列表转XML字符串
     */
    private String toXml(List<NameValuePair> params) {
        // Wraps each pair as <name>value</name> inside one xml root, in list order: [appid=a,
        // sign=S] becomes <xml><appid>a</appid><sign>S</sign></xml>.
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(params.get(i).getValue());
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");

        Log.e("orion", sb.toString());
        return sb.toString();
    }

    /**
     * 生成订单号
     */
    private String genOutTradeNo() {
        // Produced the same way as the nonce, with a new trade number drawn for every order
        // request.
        String s = String.valueOf(new Random().nextInt(10000));
        return Md5Util
                .digest(s.getBytes());
    }

    public String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address of the first interface that has one, which
            // may be IPv6. It returns null when there is none or when listing the interfaces
            // fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    public void cancel() {
        if (payTask != null) {
            // cancel(false) lets a running HTTP request finish but stops onPostExecute, so the
            // callback is not called after cancellation.
            payTask.cancel(false);
        }
    }
}
