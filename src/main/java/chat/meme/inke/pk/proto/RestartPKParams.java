/*
 * Restart request with only the base mode and stream id; mode stays 0 unless set.
 */
package chat.meme.inke.pk.proto;

public class RestartPKParams extends BaseParams {
}
