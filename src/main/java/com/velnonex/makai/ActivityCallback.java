package com.velnonex.makai;

import android.content.Context;

import com.velnonex.gamelib.VipCallback;

/**
 * mContext must hold a GL2JNIActivity before a service callback, because the cast below depends on
 * it.
 */
class ActivityCallback implements VipCallback {
	public Context mContext;

	public void callbackCall(int nVipID) {
	}

	public void callbackServiceCall(int nType, int nID, int nParam) {
		((GL2JNIActivity)mContext).UpdateGameServices(nType, nID, nParam);
	}
};
