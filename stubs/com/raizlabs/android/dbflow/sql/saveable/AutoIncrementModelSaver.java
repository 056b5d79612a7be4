// Stand-in for DBFlow's AutoIncrementModelSaver (DBFlow is not served): the saver of a table with
// an auto-increment key. ModelSaver already leaves an unset key to SQLite, so it adds nothing.
package com.raizlabs.android.dbflow.sql.saveable;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {
}
