/*
 * A screen that only shows the contact_us layout and has no behaviour of its own.
 */
package evdevo.blogspot.com.quransound;

import android.app.Activity;
import android.os.Bundle;

public class ContactUs extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
	}

}
