package app.model;

/**
 * Posted after a sign-in gift is claimed.
 */
public class GiftSignInEvent {
}
