package com.velnonex.makai;

import android.content.Context;

import com.velnonex.gamelib.VipCallback;

class ActivityCallback implements VipCallback {
	public Context mContext;

	public void callbackCall(int nVipID) {
	}

	public void callbackServiceCall(int type, int params, int params2) {
		((GL2JNIActivity)mContext).UpdateGameServices(type, params, params2);
	}
};
