package bizdata;

/**
 * Base of the Gson data beans of the game panels, red packs and party seats.
 */
public class BaseMessager {
}
