/*
 * Shows a string as a long-duration toast in the given context, through one static helper.
 */
package evdevo.blogspot.com.quransound;

import android.content.Context;
import android.widget.Toast;

public class Message {
	
	public static void message(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show(); 	
	  }
}
