/*
 * Stores and reads user and session values in a single SharedPreferences file named by USER_INFO,
 * opened in multi-process mode. Callers pass a Context and one of the key constants. Setters write
 * synchronously. Getters return a default when the key is absent.
 */
package cn.obvalio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存常用key值
 * */
public class ConstKey {

    /**
     * All four helpers open this same file, so every key here shares one preferences store.
     */
    public static final String USER_INFO="user_info";                //用户信息存储文件名

    public static final String CLIENT_ID="client_id";                //clientID
    public static final String USER_NAME="user_name";                //用户名

    public static final String IS_LOGIN="is_login";                  //是否登录
    public static final String IS_STARTUP="is_startup";              //是否在后台
    public static final String IS_FIRST_STARTUP="is_first_startup";  //是否第一次启动
    public static final String IS_HAVE_CAR="is_have_car";            //是否有车（如果有车，则登录后进入主页显示）

    public static final String IS_VIP_CAR="is_vip_car";            //是否月卡车（如果有车，则登录后进入主页显示）

    public static final String USER_UUID="user_uuid";                //用户UUID
    public static final String TOKEN="token";                        //用户登录token
    public static final String LOCATIONADDR = "locationaddr";        //定位的地址

    public static final String CITY_NAME = "city_name";              //所在城市名
    public static final String CITY_ID = "city_id";                  //所在城市id

    public static final String LONGITUDE = "longitude";              //经度
    public static final String LATITUDE = "latitude";                //纬度

    //存储字符串的键值对
    public static void SetSPKeyValue(Context context,String key,String value){
        SharedPreferences sp = context.getSharedPreferences(ConstKey.USER_INFO,Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key,value);
        // commit writes synchronously before returning, so a read right after sees the new value.
        edit.commit();
    }

    //获取字符串键值对的值
    public static String GetSPKeyValue(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences(ConstKey.USER_INFO,Context.MODE_MULTI_PROCESS);
        // A missing key yields an empty string, not null.
        return sp.getString(key,"");
    }

    //存储boolean值
    public static void SetBPValue(Context context,String key,Boolean value){
        SharedPreferences sp = context.getSharedPreferences(ConstKey.USER_INFO,Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sp.edit();
        // putBoolean takes a primitive, so passing a null Boolean throws NullPointerException
        // here.
        edit.putBoolean(key,value);
        edit.commit();
    }

    //获取boolean值
    public static Boolean GetBPValue(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences(ConstKey.USER_INFO,Context.MODE_MULTI_PROCESS);
        // An unset IS_FIRST_STARTUP reads as true, so a fresh install counts as a first launch,
        // while IS_LOGIN and the other flags read as false. A null key throws here.
        if (key.equals(IS_FIRST_STARTUP))
            return sp.getBoolean(key,true);
        else
            return sp.getBoolean(key,false);
    }
}
