/*
 * Callback through which a view reports an integer-coded event to its owner.
 */
package obnonia.qlmobile.view;

import android.view.View;

public interface ViewEventListener
{
    void onViewEvent(View v, int event);
}
