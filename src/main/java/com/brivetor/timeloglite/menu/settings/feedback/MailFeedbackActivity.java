/*
 * Declares an activity with no behaviour of its own.
 */
package com.brivetor.timeloglite.menu.settings.feedback;

import android.app.Activity;

public class MailFeedbackActivity extends Activity {

}
