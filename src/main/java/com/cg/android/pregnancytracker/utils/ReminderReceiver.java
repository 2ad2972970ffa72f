/*
 * Turns a reminder broadcast into a visible notification. onReceive passes the intent to
 * showNotification, which reads the title and request_code extras. Request code 1 takes its text
 * from getDayText, which looks a week ahead; any other code uses the message extra. Tapping the
 * notification opens SplashScreen, the default notification sound plays, and the device vibrates
 * once.
 */
package com.cg.android.pregnancytracker.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.home.days.DayArticleEntity;
import com.cg.android.pregnancytracker.home.days.DayArticleEntityDb;
import com.cg.android.pregnancytracker.onboarding.SplashScreen;

import java.util.Random;

public class ReminderReceiver extends BroadcastReceiver {

	private static final String TAG = ReminderReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {

		CgUtils.showLog("Reminder ", "On recive Notification");

		showNotification(context,intent);

	}

	private void showNotification(Context context,Intent intent)
	{
		CgUtils.showLog("Reminder ", "Notification");


		// Both values come from the intent's extras bundle, so the broadcast must carry extras. An
		// absent request_code reads as 0 and takes the message branch.
		String title= intent.getExtras().getString("title");
		int request_code= intent.getExtras().getInt("request_code");
		String message;

		if (request_code==1){

			message=getDayText(context);

		}else{

			message= intent.getExtras().getString("message");
		}

		NotificationManager notificationManager = (NotificationManager) context
	            	.getSystemService(Context.NOTIFICATION_SERVICE);
	    // The channel id is channel_id_ followed by the package name, for example
	    // channel_id_com.cg.android.pregnancytracker.
	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id" + "_" + context.getPackageName())
	        	.setSmallIcon(R.drawable.icon)
	        	.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
	        	.setContentTitle(title)
	        	.setAutoCancel(true)
	        	.setContentText(message);
	    


		// Opens the app when the notification is tapped
		Intent openAppIntent = new Intent(context, SplashScreen.class);
		openAppIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    PendingIntent pIntent = PendingIntent.getActivity(context, 0, openAppIntent, 0);
	    
	    builder.setContentText(message);
	    builder.setContentTitle(title);
	    builder.setContentIntent(pIntent);
	    builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
	    
	    
	    
	    Random r = new Random(System.currentTimeMillis());
	    // A time-seeded id from 0 to 9999 makes it likely that a new reminder does not replace an
	    // earlier one still showing.
	    int notificationId = r.nextInt(10000);
	    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	    notificationManager.notify(notificationId, builder.build());
	    
	    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	    // Vibrate for 300 milliseconds
	    v.vibrate(300);

			
	}

	/**
	 * Refreshes the stored current day, then fetches the first article for seven days later. With
	 * a stored day of 40 it fetches day 47 and returns "Day 47 " plus the first 25 characters of
	 * the article's content and an ellipsis. The fallback of 36 is used only when no day is
	 * stored. It returns null when that day has no article.
	 */
	private String getDayText(Context context) {

		String notificationText=null;

		CgUtils.calculateCurrentDayAndWeek(context);
		final SharedPreferences sharedPreferences;

			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			int currentDay=sharedPreferences.getInt(CgUtils.CURRENT_DAY, 36);

		int day=currentDay+7;

		DayArticleEntity dayArticleEntity = DayArticleEntityDb.getFirstArticleForDay(context,day);

		if (dayArticleEntity!=null){
			notificationText="Day "+dayArticleEntity.getZDAYNUMBER()+" "
					+dayArticleEntity.getZCONTENT().substring(0,25)+"...";

		}

		return notificationText;
		}

}
