/*
 * Requests the fine and coarse location permissions for an activity and reports the outcome to one
 * listener. requestPermissions asks only for the permissions not yet held; if any are missing it
 * stores the listener in the shared singleton and starts the system request with its own request
 * code. The host activity must pass its own permission result to onRequestPermissionsResult here.
 * That method then calls the stored listener once, with success or with a message for the first
 * permission that was denied. A new request replaces the stored listener.
 */
package com.velrotor.amapuni.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Tags the system request so that onRequestPermissionsResult ignores results for requests made
     * elsewhere.
     */
    private static final int PERMISSION_REQ_ID = 39;
    private static PermissionUtil instance;

    private PermissionUtil() {}

    /**
     * Lazily creates the single shared instance, checking again inside the class lock so that two
     * threads can't both construct it.
     */
    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Set only when a system request is actually sent, so the result callback reaches the caller
     * of the latest request.
     */
    private OnPermissionListener mPermissionListener;


    public void requestPermissions(Activity activity, OnPermissionListener listener) {
        if(activity != null) {
            // Collects only the permissions not yet granted; with fine granted and coarse missing,
            // the request holds coarse alone.
            List<String> permissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (permissionList.size() > 0) {
                mPermissionListener = listener;
                ActivityCompat.requestPermissions(activity,permissionList.toArray(new String[]{}), PERMISSION_REQ_ID);
                return;
            }
        }
        // When nothing needs asking, the listener gets success at once with an empty message and
        // no system dialog appears.
        if(listener != null) {
            listener.onCompleted(true,"");
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with a foreign request code or an empty grant array produce no callback at all.
        if (requestCode == PERMISSION_REQ_ID && grantResults != null && grantResults.length > 0) {
            boolean allGranted = true;
            // Stops at the first refusal. For [FINE, COARSE] with results [GRANTED, DENIED], the
            // listener gets false and the coarse location message.
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] !=  PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    if(mPermissionListener != null) {
                        mPermissionListener.onCompleted(false, getPermissionMsg(permissions[index]));
                    }
                    break;
                }
            }
            // Success is reported only if the loop found no refusal, so each handled result gives
            // exactly one callback.
            if(allGranted && mPermissionListener != null) {
                mPermissionListener.onCompleted(true,"");
            }
        }
    }

    /**
     * Maps a permission name to fixed user-facing text. Both location permissions share one
     * message, and any permission not listed gives an empty string.
     */
    private String getPermissionMsg(String item) {
        if(item.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return "存储卡写权限被禁止啦！";
        }
        if(item.equals(Manifest.permission.CAMERA)){
            return "相机权限被禁止啦！";
        }
        if(item.equals(Manifest.permission.RECORD_AUDIO)){
            return "麦克风权限被禁止啦！";
        }
        if(item.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
            return"存储卡读权限被禁止啦！";
        }
        if(item.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
            return"定位权限被禁止啦！";
        }
        if(item.equals(Manifest.permission.ACCESS_COARSE_LOCATION)){
            return"定位权限被禁止啦！";
        }
        if(item.equals(Manifest.permission.BLUETOOTH)){
            return"蓝牙权限被禁止啦！";
        }
        return "";
    }

    public interface OnPermissionListener {
        /**
         * 权限校验完成回调
         * */
        void onCompleted(boolean isGranted, String msg);
    }

}
