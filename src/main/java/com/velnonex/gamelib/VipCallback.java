/*
 * Declares two callbacks: one takes an id, and the other takes a type, id and parameter.
 */
package com.velnonex.gamelib;

public interface VipCallback {
	public void callbackCall(int nVipID);
	public void callbackServiceCall(int nType, int nID, int nParam);
}
