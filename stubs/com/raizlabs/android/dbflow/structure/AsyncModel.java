// Stand-in for DBFlow's AsyncModel (DBFlow is not served): saves, inserts, updates or deletes a
// model on the database thread.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public class AsyncModel<T extends BaseModel> {
    private final T model;

    public AsyncModel(T model) {
        this.model = model;
    }

    private void run(ITransaction transaction) {
        FlowManager.getDatabase(model.getClass()).beginTransactionAsync(transaction).execute();
    }

    public void save() {
        run(model::save);
    }

    public void insert() {
        run(model::insert);
    }

    public void update() {
        run(model::update);
    }

    public void delete() {
        run(model::delete);
    }
}
