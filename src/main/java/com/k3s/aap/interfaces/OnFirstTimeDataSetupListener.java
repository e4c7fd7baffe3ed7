/*
 * Callback for first-time data setup that receives a success flag, error text and an untyped
 * result.
 */
package com.k3s.aap.interfaces;

public interface OnFirstTimeDataSetupListener {
public void onSucecssfulFirstTimeDataSetupResponse(boolean status,String errorMsg, Object o);	
}
