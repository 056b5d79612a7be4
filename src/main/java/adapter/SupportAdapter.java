/*
 * Declares an adapter class that adds nothing to BaseAdapter and takes all its behavior from it.
 */
package adapter;

import core.BaseAdapter;

public class SupportAdapter extends BaseAdapter {
}
