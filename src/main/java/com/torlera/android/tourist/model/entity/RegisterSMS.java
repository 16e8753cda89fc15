/*
 * Overrides getS and setS only to call the inherited versions, adding no behaviour of its own.
 */
package com.torlera.android.tourist.model.entity;

public class RegisterSMS extends Result{
	
	@Override
	public boolean getS() {
		return super.getS();
	}

	@Override
	public void setS(boolean s) {
		super.setS(s);

	}
	
}
