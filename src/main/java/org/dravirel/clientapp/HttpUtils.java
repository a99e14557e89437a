/*
 * Builds HTTP requests from a base URL and a map of parameters, and returns the response body as a
 * stream. connectUrl only joins strings. get sends the parameters as an encoded query through
 * HttpURLConnection. postByHttpClient sends them as a form body through Apache HttpClient. Both
 * request methods return the body stream only on status 200 and return null otherwise, after
 * passing the action and status code to add.
 */
package org.dravirel.clientapp;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class HttpUtils {

    /**
     * 构造链接字符串
     *
     * @param url    基础url，参数以"&"追加在其后
     * @param params 参数组合，以key/key值对组合
     * @return
     */
    public static String connectUrl(String url, HashMap<String, Object> params) {
        // A null map returns url unchanged. Each entry is prefixed with "&", so "a.com?x=1" with
        // {y:"2"} gives "a.com?x=1&y=2", and values are appended without encoding.
        if (null != params) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            StringBuffer stringBuffer = new StringBuffer(url);
            while (iterator.hasNext()) {
                Map.Entry entry = iterator.next();
                stringBuffer.append("&");
                stringBuffer.append(entry.getKey() + "=");
                // Each value must already be a String, because it is cast rather than converted.
                stringBuffer.append((String) entry.getValue());
            }
            url = stringBuffer.toString();
        }
        return url;
    }


    public static InputStream get(Context context,String action, String url, HashMap<String, Object> params) throws Exception {
        InputStream inputStream = null;
        HttpURLConnection urlConnection;
        URL url_go = null;
        StringBuilder strBuf = new StringBuilder(url); //定义URL拼接字符串
        // The query is added only for a non-empty map, and entry order follows the HashMap, so it
        // is not fixed.
        if (params != null && !params.isEmpty()) {
            strBuf.append("?");
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue().toString();
                // Values are URL-encoded as UTF-8 but keys are not, and every pair ends with "&".
                strBuf.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
            }
            // For {a:1, b:2} the buffer holds "url?a=1&b=2&", and dropping the last character
            // leaves "url?a=1&b=2".
            strBuf.deleteCharAt(strBuf.length() - 1); //删除最后一个&符号
        }
        // 发起get请求并获取返回参数
        url_go = new URL(strBuf.toString());
        urlConnection = (HttpURLConnection) url_go.openConnection();
        urlConnection.setConnectTimeout(5 * 1000);
        urlConnection.setRequestMethod("GET");
        // Reading the status code sends the request and waits for the reply, and only the connect
        // timeout limits that wait.
        int state = urlConnection.getResponseCode();
        // Any status other than 200 yields null, so callers must check the result before reading
        // it.
        if (state == HttpURLConnection.HTTP_OK) {
            inputStream = urlConnection.getInputStream();
        } else {
            add(context,action, state);
        }
        return inputStream;
    }


    // 请求失败时的处理，当前为空实现
    static void add(Context context,String action, int value) {

    }

    // Post请求方式
    public static InputStream postByHttpClient(Context context,String action,String url_go, HashMap<String, Object> params_key) throws Exception {
        InputStream inputStream = null;
        HttpPost httpPost = new HttpPost(url_go);

        System.out.println("HttpPost     :" + url_go+params_key);
        // A null or empty map sends a POST with no body.
        if (params_key != null && params_key.size() > 0) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            for (Map.Entry<String, Object> entry : params_key.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue().toString();
                pairs.add(new BasicNameValuePair(key, value));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8")); // 设置参数
        }
        HttpClient httpClient = new DefaultHttpClient();
        // The 6000 ms limit covers connecting only.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000); // 设置超时时间
        HttpResponse httpResp = httpClient.execute(httpPost);
        int stateCode = httpResp.getStatusLine().getStatusCode(); // 获取服务器返回的状态码

        System.out.println("getStatusLine     :" + stateCode+httpResp);
        if (stateCode == HttpStatus.SC_OK) {
            // The client is left open so this stream stays readable, and the caller must read and
            // close it.
            inputStream = httpResp.getEntity().getContent();

            System.out.println("InputStream     :" + inputStream);
        } else {
            // The connection manager is shut down before null is returned, since no stream will be
            // handed out.
            httpClient.getConnectionManager().shutdown(); // 释放连接
            add(context,action, stateCode);
        }
        return inputStream;
    }

}
