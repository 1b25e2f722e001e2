/*
 * An activity that only calls the base onCreate and sets no layout, so it shows nothing.
 */
package evdevo.blogspot.com.quransound;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
	}

}
