/*
 * Builds ready-made Intents for the app's feedback, rating and sharing actions; each static method
 * returns a new Intent for the caller to start, and the methods share no state. The feedback and
 * app-share intents are ACTION_SEND with HTML text converted by Html.fromHtml. The rating intent
 * is ACTION_VIEW on a market: URI for this package. The photo intent attaches the file as a
 * FileProvider content URI.
 */
package com.cg.android.pregnancytracker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import androidx.core.content.FileProvider;

import java.io.File;

public class PregnancyTrackerIntent {

	private static final String FEEDBACK_EMAIL_ID = "support@tracker-app.example";

	private static final String FEEDBACK_SUBJECT = "Feedback for Pregnancy - Android";

	/**
	 * The body is three HTML line breaks and then the version from CgUtils, so when that returns
	 * 2.1 the mail opens with blank lines above "App Version: 2.1".
	 */
	public static Intent getIntentForSendUsFeedback(Context context) {
		String message = "";

		String versionName = CgUtils.getVersionText(context);

		String[] mailId = { FEEDBACK_EMAIL_ID };
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, mailId);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, FEEDBACK_SUBJECT);
		message = message + "<br><br><br>App Version: " + versionName;
		message = message + "";
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
		emailIntent.setType("text/plain");
		return emailIntent;
	}

	public static Intent getIntentForRateUsOnTheAppStore() {
		return new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=com.cg.android.pregnancytracker"));
	}

	public static Intent getIntentShareThisApp() {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Pregnancy");

		String text = "Check out this application:<br><br>";
		text += "<a href=\"https://market.android.com/details?id=com.cg.android.pregnancytracker\">https://market.android.com/details?id=com.cg.android.pregnancytracker</a><br><br>";
		text += "<b><a href=\"https://market.android.com/search?q=ExampleStudio\">Check out more Application</a></b><br><br><br>Sent from my Android";

		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));

		emailIntent.setType("text/plain");

		return emailIntent;
	}

	/**
	 * The image path must lie under a directory that the FileProvider with authority
	 * com.myfileprovider exposes, or getUriForFile throws. The day number appears only in the
	 * caption text.
	 */
	public static Intent getIntentSharePhoto(Context context, int day,
			String imagePath) {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);

		sharingIntent.setType("image/*");
		Uri uri = FileProvider.getUriForFile(context, "com.myfileprovider", new File(imagePath));
		// Lets the receiving app read the content URI without having storage access of its own.
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
		sharingIntent.putExtra(Intent.EXTRA_EMAIL, "");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Pregnancy");

		// For day 40 this reads "DAY 40, " followed by the date CgUtils gives for day 40.
		String text = "DAY " + day + ", " + CgUtils.getDateUsingDays(day, context);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
		// The stream is the photo, so the type stays an image type; the text goes along as a caption.
		sharingIntent.setType("image/*");

		return sharingIntent;
	}

}
