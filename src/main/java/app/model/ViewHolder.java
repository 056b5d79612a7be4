/*
 * Wraps one Android View in a public mutable field named view.
 */
package app.model;

import android.view.View;

public class ViewHolder {
    public View view;
    
    public ViewHolder(View view) {
        this.view = view;
    }
}
