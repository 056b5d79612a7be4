package chat.meme.inke.gift.db;

/**
 * The gift database that the gift tables (GiftDesc, GiftDownload...) name in their @Table; the
 * DBFlow stand-in keeps every database's tables in the app's one SQLite file.
 */
public final class GiftDatabase {
}
