/*
 * Sets up the crash handler and the shared static stack once, when the application process starts.
 */
package com.mitatro.onepay;

import android.app.Application;

import java.util.Stack;

public class BaseApplication extends Application{
	
	public static Stack<Integer> stack=null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		AbnormalHandler crashHandler = AbnormalHandler.getInstance();
		crashHandler.init(getApplicationContext());
		
		stack=new Stack<Integer>();
		// setSize pads with nulls, so the stack begins holding 100 null entries rather than empty.
		stack.setSize(100);
		
	}
	
	
}
