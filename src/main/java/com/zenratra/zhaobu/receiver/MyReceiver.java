/*
 * Starts MessageCentreService on any broadcast it receives and logs under that service's class
 * name; the intent's action and extras are not read.
 */
package com.zenratra.zhaobu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellatro.android.util.LogUtils;
import com.zenratra.zhaobu.MessageCentreService;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.i(MessageCentreService.class.getName(), "MyReceiver.onReceive()");
		
		context.startService(new Intent(context, MessageCentreService.class));
	}

}
