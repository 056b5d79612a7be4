package model;

/**
 * Posted when a gift panel page is selected.
 */
public class PageSelectedEvent {
}
