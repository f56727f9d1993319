/*
 * Forwards an alarm broadcast to the Alarm_two activity, moving "AssistantAlarmgirl" into the
 * "Alarmgirl" extra and copying "AlarmType" directly. Extras missing from the broadcast are
 * forwarded as null.
 */
package com.GarriTix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class college_assistant_receiver_two extends BroadcastReceiver {
	public college_assistant_receiver_two() {
	};

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			String sAssistantgirl = intent.getStringExtra("AssistantAlarmgirl");
			String sAlarmType = intent.getStringExtra("AlarmType");
			Intent iAlarm = new Intent(context, Alarm_two.class);
			iAlarm.addFlags(Intent.FLAG_FROM_BACKGROUND);
			iAlarm.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			iAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// NEW_TASK lets a receiver's context start the activity, and SINGLE_TOP reuses
			// Alarm_two instead of stacking a copy when it is already on top.
			iAlarm.putExtra("Alarmgirl", sAssistantgirl);
			iAlarm.putExtra("AlarmType", sAlarmType);
			context.startActivity(iAlarm);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
