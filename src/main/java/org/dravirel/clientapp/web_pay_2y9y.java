/*
 * Builds a signed payment request from an order and opens it with an ACTION_VIEW intent. pay
 * stores each field as a preformatted "key=value" string and sorts the map by key. It joins the
 * values with "&" for the query and with nothing for the MD5 signature input, then appends the
 * signature.
 */
package org.dravirel.clientapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class web_pay_2y9y {
	public static void pay(Activity activity, String channel, JSONObject orderData, String game) throws JSONException {
		// Values carry their own "key=" prefix so implode can join values alone; amount uses
		// integer division, so money 1999 gives "amount=19".
		HashMap map = new HashMap();
		//应用的接入账户：游戏平台登陆的用户名。
		map.put("username", "username="+orderData.getString("user_id"));
		//游戏名
		map.put("game", "game="+game);
		//游戏服务器
		map.put("server", "server="+orderData.getString("serverName"));
		//渠道
		map.put("channel", "channel="+channel);
		//游戏角色ID	
		map.put("roleid", "roleid="+orderData.getString("role_id"));
		//游戏角色名称	
		map.put("rolename", "rolename="+orderData.getString("role_name"));
		//充值金额
		map.put("amount", "amount="+orderData.getInt("money") / 100);
		//订单号
		map.put("info", "info="+orderData.getString("order_num"));
		String str = "http://h5pay.2y9y.com/payapi/?a=pay&";
		// Sorting fixes the order: amount, channel, game, info, roleid, rolename, server,
		// username.
		Map p = sortHashMap(map);
		str += implode(p, "&");
		// The signature input is the sorted pairs run together, such as "amount=19channel=...".
		String sign = md5(implode(p, ""));
		map.put("sign", sign);
		str += "&sign=" + sign;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Log.i("SDKDelegate", str);
		intent.setData(Uri.parse(str));
		activity.startActivity(intent);
	}
	
	@SuppressWarnings({ "rawtypes"})
    public static Map sortHashMap( HashMap<String, Object> map ){
        // TreeMap orders String keys lexicographically, so query and signature always list fields
        // in the same order.
        return new TreeMap(map);
    }
	
    @SuppressWarnings("unchecked")
    public static String implode(Map<String, Object> ary, String gl){
        String var = "";
        Iterator it = ary.values().iterator();
        while(it.hasNext()){
            var += it.next() + gl;
        }
        // Drops exactly one trailing character, which suits one-character glue; an empty map with
        // non-empty glue makes substring(0, -1) throw.
        if(gl != "") var = var.substring(0, var.length() - 1);

        return var;
    }
    
    public static String md5(final String plaintext) {
        try {

            MessageDigest md5 = MessageDigest.getInstance("MD5");

            // UTF-8 bytes keep non-ASCII role names hashing the same on every device.
            byte[] bits = md5.digest(plaintext.getBytes("UTF-8"));

            StringBuilder result = new StringBuilder(bits.length * 2);

            /* Convert each byte into a pair of hex digits. */
            for(byte b : bits) {
                // Pads single-digit bytes, e.g. 0x0a to "0a", so the digest is always 32 hex
                // characters.
                if((b & 0xff) < 0x10)
                    result.append('0');
                result.append(Integer.toHexString(b & 0xff));
            }

            return result.toString();

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(
                    "Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(
                    "Huh, UTF-8 should be supported?", e);
        }
    }
}
