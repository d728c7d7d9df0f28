/*
 * Handler that only keeps the given Context and adds no message handling.
 */
package com.nortalor.beihaigas.utils;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler{
	
	Context context;
	
	public CycleViewPagerHandler(Context context){
		this.context = context;
	}
	
}
