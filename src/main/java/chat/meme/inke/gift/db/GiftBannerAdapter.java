/*
 * Maps GiftBanner objects to the `GiftBanner` table, which is keyed by an autoincrement long id.
 * The id is read and written as a field, while the other five columns pass through the model's
 * getters when binding and its setters when loading from a cursor. Plain inserts leave id out and
 * take the generated value through updateAutoIncrement. The compiled insert, update and delete
 * paths bind the existing id. Bind order must follow the column order of the matching SQL string,
 * because placeholders are positional.
 */
package chat.meme.inke.gift.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.cache.SimpleMapCache;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class GiftBannerAdapter extends ModelAdapter<GiftBanner> {
  public static final Property<Long> idProperty = new Property<>(GiftBanner.class, "id");

  public static final Property<Long> giftIdProperty = new Property<>(GiftBanner.class, "giftId");

  public static final Property<String> langProperty = new Property<>(GiftBanner.class, "lang");

  /**
   * Property names follow the snake_case column names, not the camelCase accessors such as
   * getBannerText.
   */
  public static final Property<String> bannerTextProperty = new Property<>(GiftBanner.class, "banner_text");

  public static final Property<String> bannerImgProperty = new Property<>(GiftBanner.class, "banner_img");

  public static final Property<String> bannerUrlProperty = new Property<>(GiftBanner.class, "banner_url");

  /**
   * Lists columns in the same order as the table, id first.
   */
  public static final IProperty[] allProperties = new IProperty[]{idProperty, giftIdProperty,langProperty,bannerTextProperty,bannerImgProperty,bannerUrlProperty};

  @Override
  public final Number getAutoIncrementingId(GiftBanner model) {
    return model.id;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GiftBanner model,
      int start) {
    // With start 0, these fill the five placeholders of getInsertStatementQuery; with start 1, as
    // from bindToStatement, they fill placeholders 2 to 6.
    statement.bindLong(start + 1, model.getGiftId());
    statement.bindStringOrNull(start + 2, model.getLang());
    statement.bindStringOrNull(start + 3, model.getBannerText());
    statement.bindStringOrNull(start + 4, model.getBannerImg());
    statement.bindStringOrNull(start + 5, model.getBannerUrl());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, GiftBanner model) {
    statement.bindLong(1, model.id);
    // The id takes placeholder 1, so the getter-backed fields start at offset 1 for the six-column
    // compiled insert.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, GiftBanner model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, GiftBanner model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.getGiftId());
    statement.bindStringOrNull(3, model.getLang());
    statement.bindStringOrNull(4, model.getBannerText());
    statement.bindStringOrNull(5, model.getBannerImg());
    statement.bindStringOrNull(6, model.getBannerUrl());
    // The id is bound for SET at placeholder 1 and again for WHERE at placeholder 7, so the row
    // keeps its key.
    statement.bindLong(7, model.id);
  }

  @Override
  public final void updateAutoIncrement(GiftBanner model, Number id) {
    // Stores the key that SQLite assigned after a plain insert, so later update, delete and exists
    // calls can target the row.
    model.id = id.longValue();
  }

  @Override
  public final void bindToContentValues(ContentValues values, GiftBanner model) {
    values.put("`id`", model.id);
    // The id goes in first here; bindToInsertValues leaves id out, so a plain insert lets SQLite
    // choose it.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, GiftBanner model) {
    values.put("`giftId`", model.getGiftId());
    values.put("`lang`", model.getLang());
    values.put("`banner_text`", model.getBannerText());
    values.put("`banner_img`", model.getBannerImg());
    values.put("`banner_url`", model.getBannerUrl());
  }

  @Override
  public final boolean exists(GiftBanner model, DatabaseWrapper wrapper) {
    // Unsaved banners have an id of 0 or less and short-circuit to false; a positive id still
    // needs a matching row to count as existing.
    return model.id > 0 && SQLite.select()
      .from(GiftBanner.class)
      .where(getPrimaryConditionClause(model))
      .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(GiftBanner model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idProperty.eq(model.id));
    return clause;
  }

  @Override
  public final Class<GiftBanner> getModelClass() {
    return GiftBanner.class;
  }

  @Override
  public final String getTableName() {
    return "`GiftBanner`";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `GiftBanner`(`giftId`,`lang`,`banner_text`,`banner_img`,`banner_url`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `GiftBanner`(`id`,`giftId`,`lang`,`banner_text`,`banner_img`,`banner_url`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `GiftBanner` SET `id`=?,`giftId`=?,`lang`=?,`banner_text`=?,`banner_img`=?,`banner_url`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `GiftBanner` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT keeps SQLite from reusing the ids of deleted banners.
    return "CREATE TABLE IF NOT EXISTS `GiftBanner`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `giftId` INTEGER, `lang` TEXT, `banner_text` TEXT, `banner_img` TEXT, `banner_url` TEXT)";
  }

  @Override
  public final ModelCache<GiftBanner> createModelCache() {
    return new SimpleMapCache<>();
  }

  @Override
  public final void loadFromCursor(FlowCursor reader, GiftBanner model) {
    model.id = reader.getLongOrDefault("id");
    // The setters receive the column values, and a missing or null column yields the cursor's
    // default value for its type.
    model.setGiftId(reader.getLongOrDefault("giftId"));
    model.setLang(reader.getStringOrDefault("lang"));
    model.setBannerText(reader.getStringOrDefault("banner_text"));
    model.setBannerImg(reader.getStringOrDefault("banner_img"));
    model.setBannerUrl(reader.getStringOrDefault("banner_url"));
  }

  @Override
  public final GiftBanner newInstance() {
    return new GiftBanner();
  }

  public GiftBannerAdapter(DatabaseDefinition databaseHolder) {
    super(databaseHolder);
  }
}
