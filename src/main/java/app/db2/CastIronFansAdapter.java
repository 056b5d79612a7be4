/*
 * Maps CastIronFansTable objects to and from a six-column SQLite table for DBFlow's ModelAdapter.
 * Each SQL string is paired with a bind method whose argument positions must follow that string's
 * column order exactly. userId is the only primary key, so exists, the update WHERE, and delete
 * all identify a row by userId alone.
 */
package app.db2;

import android.content.ContentValues;

import chat.meme.inke.live.public_message.fans.CastIronFansTable;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * 铁粉表adapter
 */
public final class CastIronFansAdapter extends ModelAdapter<CastIronFansTable> {
  /**
   * Typed column handles used to build query conditions, such as the primary-key clause below.
   */
  public static final Property<Long> userIdColumn = new Property<>(CastIronFansTable.class, "userId");
  public static final Property<Long> castUidColumn = new Property<>(CastIronFansTable.class, "castUid");
  public static final Property<Integer> commentCountColumn = new Property<>(CastIronFansTable.class, "commentCount");
  public static final Property<Integer> unLockCommentCountColumn = new Property<>(CastIronFansTable.class, "unLockCommentCount");
  public static final Property<Integer> usertaskCommentCountColumn = new Property<>(CastIronFansTable.class, "usertaskCommentCount");
  public static final Property<Integer> followStatusColumn = new Property<>(CastIronFansTable.class, "followStatus");
  /**
   * Lists the six columns in the same order as the INSERT column list.
   */
  public static final IProperty[] allColumns =
      new IProperty[] {userIdColumn, castUidColumn, commentCountColumn, unLockCommentCountColumn, usertaskCommentCountColumn, followStatusColumn};

  public CastIronFansAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CastIronFansTable> getModelClass() {
    return CastIronFansTable.class;
  }

  /**
   * Keys are backtick-quoted column names matching the creation query, and values are boxed from
   * the model's primitive fields.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, CastIronFansTable model) {
    values.put("`userId`", Long.valueOf(model.userId));
    values.put("`castUid`", Long.valueOf(model.castUid));
    values.put("`commentCount`", Integer.valueOf(model.commentCount));
    values.put("`unLockCommentCount`", Integer.valueOf(model.unLockCommentCount));
    values.put("`usertaskCommentCount`", Integer.valueOf(model.usertaskCommentCount));
    values.put("`followStatus`", Integer.valueOf(model.followStatus));
  }

  /**
   * Positions are shifted by start so the values can be bound after earlier arguments. Positions 1
   * to 6 follow the INSERT column order, and the int fields are widened to long.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CastIronFansTable model, int start) {
    statement.bindLong(1 + start, model.userId);
    statement.bindLong(2 + start, model.castUid);
    statement.bindLong(3 + start, model.commentCount);
    statement.bindLong(4 + start, model.unLockCommentCount);
    statement.bindLong(5 + start, model.usertaskCommentCount);
    statement.bindLong(6 + start, model.followStatus);
  }

  /**
   * Binds seven arguments: the six SET values in column order, then userId again for the WHERE
   * placeholder. Leaving out the seventh would leave the WHERE unbound.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CastIronFansTable model) {
    statement.bindLong(1, model.userId);
    statement.bindLong(2, model.castUid);
    statement.bindLong(3, model.commentCount);
    statement.bindLong(4, model.unLockCommentCount);
    statement.bindLong(5, model.usertaskCommentCount);
    statement.bindLong(6, model.followStatus);
    statement.bindLong(7, model.userId);
  }

  /**
   * Runs a count query filtered by the primary-key clause, so only userId decides whether a row
   * exists.
   */
  @Override
  public final boolean exists(CastIronFansTable model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(CastIronFansTable.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Only userId goes into the clause, matching PRIMARY KEY(`userId`), so rows with the same userId
   * but different castUid count as the same row.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(CastIronFansTable m) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(userIdColumn.eq(m.userId));
    return clause;
  }

  @Override
  public final String getTableName() {
    return "`CastIronFansTable`";
  }

  /**
   * Each read falls back to a default value when the column is absent or null, instead of
   * throwing.
   */
  @Override
  public final void loadFromCursor(FlowCursor reader, CastIronFansTable model) {
    model.userId = reader.getLongOrDefault("userId");
    model.castUid = reader.getLongOrDefault("castUid");
    model.commentCount = reader.getIntOrDefault("commentCount");
    model.unLockCommentCount = reader.getIntOrDefault("unLockCommentCount");
    model.usertaskCommentCount = reader.getIntOrDefault("usertaskCommentCount");
    model.followStatus = reader.getIntOrDefault("followStatus");
  }

  @Override
  public final CastIronFansTable newInstance() {
    return new CastIronFansTable();
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `CastIronFansTable`(`userId`,`castUid`,`commentCount`,`unLockCommentCount`,`usertaskCommentCount`,`followStatus`) VALUES (?,?,?,?,?,?)";
  }

  /**
   * The seventh placeholder, in the WHERE, is the old key, which bindToUpdateStatement fills with
   * userId.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `CastIronFansTable` SET `userId`=?,`castUid`=?,`commentCount`=?,`unLockCommentCount`=?,`usertaskCommentCount`=?,`followStatus`=? WHERE `userId`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `CastIronFansTable`(`userId` INTEGER, `castUid` INTEGER, `commentCount` INTEGER, `unLockCommentCount` INTEGER, `usertaskCommentCount` INTEGER, `followStatus` INTEGER, PRIMARY KEY(`userId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CastIronFansTable` WHERE `userId`=?";
  }

  /**
   * Binds only userId, the single placeholder in the DELETE query.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CastIronFansTable model) {
    statement.bindLong(1, model.userId);
  }
}
