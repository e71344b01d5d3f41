// Stand-in for the huluxia hook that the distributed package carried, which can't be had: it takes
// the activity and changes nothing.
package www.huluxia;

import android.app.Activity;

public class com_2
{
	public static void huluxia(Activity activity)
	{
	}
}
