/*
 * Android test case set up for the plain Application class, with no tests of its own.
 */
package evdevo.blogspot.com.quransound;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
