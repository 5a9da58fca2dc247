/*
 * A plain View subclass that adds only the one-argument constructor.
 */
package sd.memory.cleaner;

import android.content.Context;
import android.view.View;

// Custom view
public class CustomView extends View {
	public CustomView(Context context) {
		super(context);
	}
}
