/*
 * Empty class with no fields or methods of its own.
 */
package chat.meme.inke.emoji.database;

public class DbModelBase {
}
